package com.telrenex.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.system.domain.DzzwFile;

/**
 * Stored files (dzzw_file).
 */
public interface DzzwFileService extends IService<DzzwFile> {

    /** Marks the file deleted (del_flag '1'); the row and the content stay for other references. */
    void deleteFileById(String fileId);

    /** Marks the file in use again (del_flag '0'). */
    void addFileById(String fileId);
}
