/*
 * Result of a job run, carrying an int code, a message and typed content. One constructor sets a
 * code and a message; the other sets the content and code 200. The shared SUCCESS and FAIL
 * instances have no message or content.
 */
package com.telrenex.xxlcore.biz.model;

import java.io.Serializable;

/**
 * Answer of a job run: a code (200 success, 500 failure), a message and an optional content.
 */
public class ReturnT<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SUCCESS_CODE = 200;

    public static final int FAIL_CODE = 500;

    /**
     * Returned by HtwaJobExecutor for handlers whose method does not return a ReturnT: code 200,
     * null message and null content.
     */
    public static final ReturnT<String> SUCCESS = new ReturnT<>(null);

    /**
     * Code 500 with a null message; HtwaJobExecutor builds its own failures with a message
     * instead.
     */
    public static final ReturnT<String> FAIL = new ReturnT<>(FAIL_CODE, null);

    private int code;

    private String msg;

    private T content;

    /**
     * Leaves code 0 and the other fields null until the setters are called.
     */
    public ReturnT() {
    }

    public ReturnT(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ReturnT(T content) {
        this.code = SUCCESS_CODE;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ReturnT [code=" + code + ", msg=" + msg + ", content=" + content + "]";
    }
}
