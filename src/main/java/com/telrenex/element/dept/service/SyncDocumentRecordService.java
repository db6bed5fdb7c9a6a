/*
 * MyBatis-Plus service for SyncDocumentRecord entities that adds a list query returning the
 * records archived to files, taking a SyncDocumentRecordDTO as its query object.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.dept.domain.SyncDocumentRecord;
import com.telrenex.element.dept.model.SyncDocumentRecordDTO;

import java.util.List;

public interface SyncDocumentRecordService extends IService<SyncDocumentRecord> {

    /**
     * 获取归档到文件的记录
     */
    List<SyncDocumentRecord> getSyncDocumentRecordList(SyncDocumentRecordDTO tSyncDocumentRecord);

}
