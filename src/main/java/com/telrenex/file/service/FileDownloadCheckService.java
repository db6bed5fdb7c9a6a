package com.telrenex.file.service;

import com.telrenex.common.core.domain.Result;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.file.domain.dto.FileCheckDto;
import com.telrenex.file.domain.dto.FileDownloadDto;
import com.telrenex.system.domain.DzzwFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.springframework.core.env.Environment;

/**
 * The download check of one module (moduleName): may the caller have the file, which file is the
 * default one of a record, and the reversible encoding of ids handed to browsers.
 */
public interface FileDownloadCheckService {

    /** The setting whose value seeds the AES key of the default id encoding. */
    String ID_KEY_SEED_PROPERTY = "htwa.encrypt.idKeySeed";

    /** ok (data: the record's security level, when known) or the reason for refusing. */
    Result<String> checkFile(FileCheckDto fileCheckDto);

    void logSaveOperate(FileCheckDto fileCheckDto);

    /** The modules this check serves. */
    String[] moduleName();

    /** The record's default file; null when it has none. */
    DzzwFile getDefaultFile(FileDownloadDto fileDownloadDto);

    /** True when the module wrote the response itself. */
    boolean checkDocFileDownLoadFrom(FileDownloadDto fileDownloadDto, HttpServletResponse response);

    /**
     * URL-safe Base64 (no padding) of the AES encryption of the text; null or "" unchanged.
     */
    default String encryptBase64(String data) throws CustomException {
        if (StringUtils.isEmpty(data)) {
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, idKey());
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(encrypted);
        } catch (Exception e) {
            throw new CustomException("加密数据错误", e);
        }
    }

    /**
     * The text encryptBase64 encoded (standard or URL-safe Base64 accepted); null or "" unchanged.
     */
    default String decryptBase64(String enData) throws CustomException {
        if (StringUtils.isEmpty(enData)) {
            return enData;
        }
        try {
            String urlSafe = enData.trim().replace('+', '-').replace('/', '_').replace("=", "");
            byte[] encrypted = Base64.getUrlDecoder().decode(urlSafe);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, idKey());
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new CustomException("解密数据错误", e);
        }
    }

    private static SecretKeySpec idKey() throws Exception {
        String seed = SpringUtils.getBean(Environment.class).getRequiredProperty(ID_KEY_SEED_PROPERTY);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
