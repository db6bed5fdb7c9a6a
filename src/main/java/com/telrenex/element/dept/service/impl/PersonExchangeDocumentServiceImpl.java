/*
 * Exchange-document handler bound to the "person_receive_callback" type; everything else is
 * inherited.
 */
package com.telrenex.element.dept.service.impl;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class PersonExchangeDocumentServiceImpl extends AbstractExchangeDocumentService {

	@Override
	public String exchangeType() {
		return "person_receive_callback";
	}
}
