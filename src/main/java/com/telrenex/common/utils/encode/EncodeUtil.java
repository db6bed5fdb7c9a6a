package com.telrenex.common.utils.encode;

import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.spring.SpringUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.core.env.Environment;

/**
 * Encryption of stored files at rest, and plain file IO.
 * <p>
 * Encrypted form: the 8 ASCII bytes {@code TRXENC01}, a random 16-byte IV, then the content
 * encrypted with AES/CBC/PKCS5Padding under the key of the setting {@value #KEY_SEED_PROPERTY}
 * (128 bits, the first 16 bytes of SHA-256 of its value).
 * {@link #encryptFile(byte[])} leaves bytes that already carry that header unchanged, and
 * {@link #decryptFile(byte[])} returns bytes without it unchanged, so files can be encrypted in
 * place more than once and plain files read back the same way as encrypted ones.
 */
public class EncodeUtil {

    private static final String KEY_SEED_PROPERTY = "htwa.encrypt.fileKeySeed";

    private static final byte[] MAGIC = "TRXENC01".getBytes(StandardCharsets.US_ASCII);

    private static final int IV_LENGTH = 16;

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final SecureRandom RANDOM = new SecureRandom();

    private EncodeUtil() {
    }

    public static byte[] readFile(String filePath) throws IOException {
        return Files.readAllBytes(Paths.get(filePath));
    }

    /**
     * Writes the bytes to the file, creating parent folders. The bytes go to a temporary file in the
     * same folder first, which then replaces the target, so rewriting a file in place never leaves
     * it half written.
     *
     * @throws CustomException when the file cannot be written
     */
    public static void writeFile(String filePath, byte[] bytes) {
        Path target = Paths.get(filePath).toAbsolutePath();
        try {
            Path parent = target.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            Path tmp = Files.createTempFile(parent, ".write", ".tmp");
            try {
                Files.write(tmp, bytes == null ? new byte[0] : bytes);
                try {
                    Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                } catch (AtomicMoveNotSupportedException e) {
                    Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING);
                }
            } finally {
                Files.deleteIfExists(tmp);
            }
        } catch (IOException e) {
            throw new CustomException("文件写入失败：" + filePath, e);
        }
    }

    /**
     * The encrypted form of the bytes; null for null, unchanged when empty (an empty file stays empty,
     * so size checks still see it) or already encrypted.
     */
    public static byte[] encryptFile(byte[] bytes) {
        if (bytes == null || bytes.length == 0 || isEncrypted(bytes)) {
            return bytes;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(bytes);
            byte[] result = new byte[MAGIC.length + IV_LENGTH + encrypted.length];
            System.arraycopy(MAGIC, 0, result, 0, MAGIC.length);
            System.arraycopy(iv, 0, result, MAGIC.length, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, MAGIC.length + IV_LENGTH, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new CustomException("文件加密失败", e);
        }
    }

    /**
     * The plain bytes; null for null, unchanged when not in the encrypted form.
     *
     * @throws CustomException when encrypted bytes cannot be decrypted (damaged file)
     */
    public static byte[] decryptFile(byte[] bytes) {
        if (bytes == null || !isEncrypted(bytes)) {
            return bytes;
        }
        try {
            byte[] iv = Arrays.copyOfRange(bytes, MAGIC.length, MAGIC.length + IV_LENGTH);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(iv));
            int offset = MAGIC.length + IV_LENGTH;
            return cipher.doFinal(bytes, offset, bytes.length - offset);
        } catch (GeneralSecurityException e) {
            throw new CustomException("文件解密失败", e);
        }
    }

    /**
     * True when the bytes carry the encrypted-form header and at least one cipher block.
     */
    public static boolean isEncrypted(byte[] bytes) {
        if (bytes == null || bytes.length < MAGIC.length + IV_LENGTH + 16
                || (bytes.length - MAGIC.length - IV_LENGTH) % 16 != 0) {
            return false;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (bytes[i] != MAGIC[i]) {
                return false;
            }
        }
        return true;
    }

    private static SecretKeySpec key() {
        String seed = SpringUtils.getBean(Environment.class).getRequiredProperty(KEY_SEED_PROPERTY);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
