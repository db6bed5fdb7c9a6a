package com.telrenex.common.utils.sign;

/**
 * Base64 (standard alphabet, no line breaks).
 */
public class Base64 {

    private Base64() {
    }

    /**
     * The Base64 text of the bytes; null for null.
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        return java.util.Base64.getEncoder().encodeToString(binaryData);
    }
}
