package com.telrenex.element.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.system.domain.SyncChange;
import com.telrenex.element.system.model.SyncChangeDTO;

import java.util.List;

/**
 * 标准库转换队列 (job standardTask)
 */
public interface SyncChangeService extends IService<SyncChange> {

    /** The queued entries matching the query, oldest first. */
    List<SyncChange> getSyncChangeList(SyncChangeDTO syncChangeDTO);

    /** Saves an entry's changes (its error count). */
    void updateSyncChange(SyncChange syncChange);
}
