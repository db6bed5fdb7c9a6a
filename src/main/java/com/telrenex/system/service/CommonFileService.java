package com.telrenex.system.service;

import org.springframework.web.multipart.MultipartFile;

/**
 * Storing uploads: each is written under the file folder (sys_init_config filePath, then a
 * yyyy/MM/dd folder) and recorded as one dzzw_file row, whose id is returned.
 */
public interface CommonFileService {

    /** Stores the upload encrypted with EncodeUtil. */
    String uploadFile(MultipartFile file);

    /**
     * Stores the upload; encrypt false keeps the bytes as they come (for content that is already
     * encrypted).
     */
    String uploadFileCustom(MultipartFile file, boolean encrypt);

    /**
     * The masked (遮挡) copy of a stored file, fetched from blockUrl (http(s), or a path inside the
     * file folder), named after the stored file; null when there is nothing there.
     */
    MultipartFile getBlockFile(String fileId, String blockUrl);

    /** Stores the masked copy of the file fileId as a new file, named after it; its id. */
    String uploadBlockFile(String fileId, MultipartFile blockFile);
}
