package com.telrenex.element.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.system.domain.SyncTxt;
import com.telrenex.element.system.model.SyncTxtDTO;

import java.util.List;

/**
 * 正文识别队列 (job ocrJobTask)
 */
public interface SyncTxtService extends IService<SyncTxt> {

    /** The queued entries matching the query, oldest first. */
    List<SyncTxt> getSyncTxtList(SyncTxtDTO syncTxtDTO);

    /** Queues a file. */
    void insertSyncTxt(SyncTxtDTO syncTxtDTO);

    /** Saves an entry's changes (its error count). */
    void updateSyncOcr(SyncTxt syncTxt);

    /** Takes the entries of a file (dzzw_file id) off the queue. */
    void deleteByFileId(String fileId);
}
