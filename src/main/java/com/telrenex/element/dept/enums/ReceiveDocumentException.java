/*
 * Error constants for document receiving, each exposing a message and a numeric code through
 * CustomExceptionInterface. Every constant uses the two-argument constructor, so type is empty for
 * all of them.
 */
package com.telrenex.element.dept.enums;

import com.telrenex.common.exception.CustomExceptionInterface;

/**
 * @Description: 收文相关错误提示
 */

public enum ReceiveDocumentException implements CustomExceptionInterface{
    NO_DATA("参数不能为空！", 1001),

    SEC_WRONG("密级错误！", 1002),

    SYSTEMID_WRONG("对接系统标识错误！", 1002),

    SAVEFILE_WRONG("保存文件错误！", 1003);


    /*------------------------以下是固定格式-------------------------*/
    /** 错误提示*/
    private String info;

    /** 错误码*/
    private int code;

    private String type;

    ReceiveDocumentException(String info, int code) {
        this.info = info;
        this.code = code;
        // Setting the empty string instead of null means getType never returns null for these
        // constants.
        this.type="";
    }

    ReceiveDocumentException(String info, int code, String type) {
        this.info = info;
        this.code = code;
        this.type=type;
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
