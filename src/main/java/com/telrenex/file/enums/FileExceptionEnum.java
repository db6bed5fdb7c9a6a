/*
 * Download errors, each a message with a numeric code (4001–4003), exposed through
 * CustomExceptionInterface.
 */
package com.telrenex.file.enums;

import com.telrenex.common.exception.CustomExceptionInterface;

/**
 * Errors of file download and file handling.
 */
public enum FileExceptionEnum implements CustomExceptionInterface {
    /**
     * Sent when moduleName matches no check.
     */
    NO_CHECKSERVICE("未找到对应的文件处理服务！", 4001),

    NO_LOGIN("用户未登录，不能访问文件！", 4002),

    /**
     * Sent when a module's checkFile returns null.
     */
    NO_CHECK("没有访问该文件的权限！", 4003);

    /** 错误提示 */
    private final String info;

    /** 错误码 */
    private final int code;

    /**
     * Every constant has the empty string here.
     */
    private final String type;

    FileExceptionEnum(String info, int code) {
        this.info = info;
        this.code = code;
        this.type = "";
    }

    @Override
    public String getInfo() {
        return info;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getType() {
        return type;
    }
}
