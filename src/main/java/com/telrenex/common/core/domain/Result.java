/*
 * Wraps every REST answer as a code, a message and data. The factories fill in either the
 * constants 200 with "操作成功" or 500 with "操作失败", or the values the caller passes. Only ok(T) sets
 * data; every other factory leaves it null.
 */
package com.telrenex.common.core.domain;

import com.telrenex.common.exception.CustomExceptionInterface;
import lombok.Data;

import java.io.Serializable;

/**
 * Answer body of the REST endpoints: a code (200 on success), a message and the data.
 */
@Data
public class Result<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SUCCESS_CODE = 200;

    public static final int ERROR_CODE = 500;

    public static final String SUCCESS_MSG = "操作成功";

    public static final String ERROR_MSG = "操作失败";

    private int code;

    private String msg;

    private T data;

    /**
     * This no-argument constructor lets JSON mapping build an empty Result and fill it through the
     * Lombok setters.
     */
    public Result() {
    }

    public Result(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> Result<T> ok() {
        return new Result<>(SUCCESS_CODE, SUCCESS_MSG, null);
    }

    public static <T> Result<T> ok(T data) {
        return new Result<>(SUCCESS_CODE, SUCCESS_MSG, data);
    }

    public static <T> Result<T> error() {
        return new Result<>(ERROR_CODE, ERROR_MSG, null);
    }

    public static <T> Result<T> error(String msg) {
        return new Result<>(ERROR_CODE, msg, null);
    }

    /**
     * The code is used as given and is not checked against SUCCESS_CODE or ERROR_CODE.
     */
    public static <T> Result<T> error(int code, String msg) {
        return new Result<>(code, msg, null);
    }

    /**
     * Answer carrying the code and text of an error enum.
     */
    public static <T> Result<T> buildResult(CustomExceptionInterface e) {
        // Both code and message come from the enum, so a null e ends in a NullPointerException
        // here.
        return new Result<>(e.getCode(), e.getInfo(), null);
    }
}
