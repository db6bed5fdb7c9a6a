package com.telrenex.common.utils;

/**
 * Exception helpers.
 */
public class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * The message of the innermost cause. When that cause has no message, its class name is given
     * instead, so the result is never empty for a non-null exception.
     */
    public static String getRootErrorMessage(Exception e) {
        if (e == null) {
            return "";
        }
        Throwable root = e;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        String message = root.getMessage();
        if (StringUtils.isBlank(message)) {
            return root.getClass().getName();
        }
        return message;
    }
}
