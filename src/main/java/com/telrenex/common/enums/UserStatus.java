/*
 * Maps each user status to the string code stored for it plus a display text; compare stored
 * values with getCode(), not names.
 */
package com.telrenex.common.enums;

/**
 * Values of sys_user.status.
 */
public enum UserStatus {
    OK("0", "正常"),
    DISABLE("1", "停用"),
    DELETED("2", "删除");

    private final String code;

    private final String info;

    UserStatus(String code, String info) {
        this.code = code;
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
