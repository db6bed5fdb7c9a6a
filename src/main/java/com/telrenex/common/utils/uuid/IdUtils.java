package com.telrenex.common.utils.uuid;

import cn.hutool.core.util.IdUtil;

/**
 * Id generators.
 */
public class IdUtils {

    private IdUtils() {
    }

    /**
     * Random UUID with dashes (36 characters).
     */
    public static String fastUUID() {
        return IdUtil.fastUUID();
    }

    /**
     * Random UUID without dashes (32 characters).
     */
    public static String fastSimpleUUID() {
        return IdUtil.fastSimpleUUID();
    }

    /**
     * A unique, increasing numeric id (snowflake) as text.
     */
    public static String getNextIdString() {
        return IdUtil.getSnowflakeNextIdStr();
    }
}
