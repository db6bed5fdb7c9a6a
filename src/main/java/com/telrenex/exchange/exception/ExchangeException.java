package com.telrenex.exchange.exception;

/**
 * A package could not be sent to, or taken from, the exchange platform.
 */
public class ExchangeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ExchangeException(String message) {
        super(message);
    }

    public ExchangeException(String message, Throwable cause) {
        super(message, cause);
    }
}
