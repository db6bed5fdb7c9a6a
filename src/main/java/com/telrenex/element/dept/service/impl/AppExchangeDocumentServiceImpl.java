/*
 * Exchange receive callback bean that inherits the whole receive flow and only supplies its own
 * exchange type string.
 */
package com.telrenex.element.dept.service.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AppExchangeDocumentServiceImpl extends AbstractExchangeDocumentService{
    private static final Logger log = LoggerFactory.getLogger(AppExchangeDocumentServiceImpl.class);

    public String exchangeType() {
        return "app_receive_callback";
    }

}
