package com.telrenex.framework.config.mybatis;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.symmetric.SM4;
import cn.hutool.crypto.symmetric.SymmetricCrypto;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * SM4 encryption of database fields (see {@link EncryptTypeHandler}). The key (16 characters) is
 * the setting {@value #KEY_PROPERTY}; without it, the placeholder default key
 * ({@value #DEFAULT_KEY}). It is read when the application context starts, before any bean that
 * reaches the database is created.
 * <p>
 * Stored form: {@value #PREFIX} followed by the Base64 of a random 16-byte IV and the SM4 (CBC,
 * PKCS5 padding) encryption of the UTF-8 text under it, so equal texts are stored differently.
 * Values written before that, {@value #ECB_PREFIX} and the Base64 of the SM4 (ECB) encryption, are
 * still read. Text without a prefix is clear text, written before the field was encrypted.
 */
@Component
public class FieldEncryptor implements BeanFactoryPostProcessor, EnvironmentAware {

    public static final String KEY_PROPERTY = "htwa.encrypt.fieldKey";

    public static final String DEFAULT_KEY = "PLACEHOLDER-KEY!";

    public static final String PREFIX = "{SM4-CBC}";

    public static final String ECB_PREFIX = "{SM4}";

    private static final int IV_LENGTH = 16;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile SymmetricCrypto sm4;

    @Override
    public void setEnvironment(Environment environment) {
        init(environment.getProperty(KEY_PROPERTY, DEFAULT_KEY));
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // nothing: a BeanFactoryPostProcessor is created before every other bean, so the key is set first
    }

    static void init(String key) {
        byte[] bytes = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        if (bytes.length != 16) {
            throw new IllegalStateException(KEY_PROPERTY + " must be 16 bytes (SM4 key), got " + bytes.length);
        }
        sm4 = SmUtil.sm4(bytes);
    }

    private static SymmetricCrypto crypto() {
        SymmetricCrypto crypto = sm4;
        if (crypto == null) {
            throw new IllegalStateException("field encryption key not set yet (" + KEY_PROPERTY + ")");
        }
        return crypto;
    }

    /** True when the text is in the stored encrypted form and decrypts with the key. */
    public static boolean isEncrypted(String text) {
        return decryptOrNull(text) != null;
    }

    /** The stored form of the text; null stays null, text already encrypted stays as it is. */
    public static String encrypt(String text) {
        if (text == null || isEncrypted(text)) {
            return text;
        }
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        byte[] encrypted = new SM4(Mode.CBC, Padding.PKCS5Padding, crypto().getSecretKey(), iv).encrypt(text, StandardCharsets.UTF_8);
        byte[] stored = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
        return PREFIX + Base64.getEncoder().encodeToString(stored);
    }

    /** The clear text of a stored value; clear text (no prefix, or not decryptable) is returned as it is. */
    public static String decrypt(String stored) {
        String clear = decryptOrNull(stored);
        return clear == null ? stored : clear;
    }

    private static String decryptOrNull(String stored) {
        if (stored == null || !stored.startsWith(PREFIX) && !stored.startsWith(ECB_PREFIX)) {
            return null;
        }
        try {
            if (stored.startsWith(ECB_PREFIX)) {
                return crypto().decryptStr(stored.substring(ECB_PREFIX.length()), StandardCharsets.UTF_8);
            }
            byte[] bytes = Base64.getDecoder().decode(stored.substring(PREFIX.length()));
            SM4 cbc = new SM4(Mode.CBC, Padding.PKCS5Padding, crypto().getSecretKey(), Arrays.copyOf(bytes, IV_LENGTH));
            return cbc.decryptStr(Arrays.copyOfRange(bytes, IV_LENGTH, bytes.length), StandardCharsets.UTF_8);
        } catch (IllegalStateException e) {
            throw e;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
