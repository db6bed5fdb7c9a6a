/*
 * Holds string constants for ofdRw tokens: the security-policy source, the token endpoint path and
 * a Redis key name.
 */
package com.telrenex.element.dept.constant;

public class OfdRwConstants {
    /**
     * ofdRw安全策略来源
     */
    public static final String OFD_RW_SRC = "GWZYK";
    /**
     * 获取Token方法
     */
    public static final String OFD_TOKEN_URL = "/ofd/external/systemAuthentication";
    /**
     * Redis中缓存ofdRw token的键
     */
    public static final String REDIS_OFD_RW_TOKEN = "ofdRwToken";
}
