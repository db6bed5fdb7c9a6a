package com.telrenex.common.utils.encode;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AES for the files third-party systems send encrypted with their secret key:
 * AES/ECB/PKCS5Padding, the key being the UTF-8 bytes of the secret (16, 24 or 32 bytes).
 */
public class AESUtil {

    private static final Logger log = LoggerFactory.getLogger(AESUtil.class);

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AESUtil() {
    }

    /**
     * The decrypted bytes, or null when the content or key is missing or wrong (not a valid key
     * length, or content not encrypted with that key).
     */
    public static byte[] Decrypt(byte[] content, String key) {
        if (content == null || key == null) {
            log.error("AES解密失败：内容或密钥为空");
            return null;
        }
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
            log.error("AES解密失败：密钥长度{}字节，应为16、24或32字节", keyBytes.length);
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(content);
        } catch (Exception e) {
            log.error("AES解密失败", e);
            return null;
        }
    }
}
