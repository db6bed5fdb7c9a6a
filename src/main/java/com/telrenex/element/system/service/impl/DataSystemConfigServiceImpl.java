/*
 * Spring bean implementing DataSystemConfigService that declares no methods of its own.
 */
package com.telrenex.element.system.service.impl;

import com.telrenex.element.system.service.DataSystemConfigService;
import org.springframework.stereotype.Service;

@Service
public class DataSystemConfigServiceImpl implements DataSystemConfigService {
}
