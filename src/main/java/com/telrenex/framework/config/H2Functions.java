package com.telrenex.framework.config;

import java.math.BigDecimal;

/**
 * Oracle functions the mapper SQL uses that H2 lacks; registered by schema.sql (CREATE ALIAS).
 */
public final class H2Functions {

    private H2Functions() {
    }

    /** TO_NUMBER(text): the number the text holds, null for null or blank text. */
    public static BigDecimal toNumber(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return new BigDecimal(value.trim());
    }
}
