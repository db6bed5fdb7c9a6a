package com.telrenex.element.system.service;

/**
 * 对接系统配置. The department side reads third-party systems through DataOtherSystemService and
 * its own settings through SysInitConfigService; nothing is read here.
 */
public interface DataSystemConfigService {
}
