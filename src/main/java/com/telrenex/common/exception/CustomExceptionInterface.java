package com.telrenex.common.exception;

/**
 * Error enums implement this: a message, a code and a type.
 */
public interface CustomExceptionInterface {

    String getInfo();

    int getCode();

    String getType();
}
