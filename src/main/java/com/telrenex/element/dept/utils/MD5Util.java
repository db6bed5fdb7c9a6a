package com.telrenex.element.dept.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests in lower-case hex.
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Util() {
    }

    /**
     * MD5 of the string's UTF-8 bytes, 32 lower-case hex characters. Null is hashed as "".
     */
    public static String getMD5String(String s) {
        return getMD5String((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * MD5 of the bytes, 32 lower-case hex characters.
     */
    public static String getMD5String(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(bytes == null ? new byte[0] : bytes);
            char[] chars = new char[md5.length * 2];
            for (int i = 0; i < md5.length; i++) {
                chars[i * 2] = HEX[(md5[i] >> 4) & 0xF];
                chars[i * 2 + 1] = HEX[md5[i] & 0xF];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
