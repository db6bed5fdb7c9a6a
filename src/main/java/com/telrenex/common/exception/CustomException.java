package com.telrenex.common.exception;

/**
 * Business error. The message is meant for the user; the code is set only when the error
 * comes from an error enum.
 */
public class CustomException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private Integer code;

    public CustomException(String message) {
        super(message);
    }

    public CustomException(String message, Exception e) {
        super(message, e);
    }

    public CustomException(CustomExceptionInterface e) {
        super(e.getInfo());
        this.code = e.getCode();
    }

    public Integer getCode() {
        return code;
    }
}
