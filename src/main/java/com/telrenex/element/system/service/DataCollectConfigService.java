package com.telrenex.element.system.service;

/**
 * 采集配置. The departments a collection covers are kept by DataCollectConfigDeptService; the
 * department side reads nothing else of the configuration.
 */
public interface DataCollectConfigService {
}
