/*
 * Spring bean implementing DataCollectConfigService that declares no methods of its own.
 */
package com.telrenex.element.system.service.impl;

import com.telrenex.element.system.service.DataCollectConfigService;
import org.springframework.stereotype.Service;

@Service
public class DataCollectConfigServiceImpl implements DataCollectConfigService {
}
