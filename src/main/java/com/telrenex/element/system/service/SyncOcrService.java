package com.telrenex.element.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.system.domain.SyncOcr;
import com.telrenex.element.system.model.SyncOcrDTO;

import java.util.List;

/**
 * OCR识别队列 (job ocrJobTask)
 */
public interface SyncOcrService extends IService<SyncOcr> {

    /** The queued entries matching the query, oldest first. */
    List<SyncOcr> getSyncOcrList(SyncOcrDTO syncOcrDTO);

    /** Saves an entry's changes (its error count). */
    void updateSyncOcr(SyncOcr syncOcr);

    /** Queues a document file. */
    void insertSyncOcr(SyncOcrDTO syncOcrDTO);

    /** Takes the entries of a document file (dept_document_file id) off the queue. */
    void deletByFileId(String fileId);
}
