/*
 * Pairs a numeric code with a message text for list answers; each constant fixes both when built
 * and exposes them read-only.
 */
package com.telrenex.common.enums;

/**
 * Codes and texts of list answers.
 */
public enum ExceptionOldSystemEnum {
    SUCCESS(200, "查询成功");

    private final int code;

    private final String info;

    ExceptionOldSystemEnum(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
