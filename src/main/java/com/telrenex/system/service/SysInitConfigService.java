package com.telrenex.system.service;

/**
 * The node's settings (sys_init_config); keys in SysconfigEnum.
 */
public interface SysInitConfigService {

    /** The value of the setting; null when it is not set. */
    String queryValueByKey(String key);
}
