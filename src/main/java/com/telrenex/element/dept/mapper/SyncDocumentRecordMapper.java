/*
 * Mapper for sync operation records that adds one condition query to the inherited CRUD.
 */
package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.SyncDocumentRecord;
import com.telrenex.element.dept.model.SyncDocumentRecordDTO;

import java.util.List;

/**
 * <p>
 * 同步档案操作 Mapper 接口
 * </p>
 */
public interface SyncDocumentRecordMapper extends BaseMapper<SyncDocumentRecord> {

    /**
     * The DTO carries the filter criteria, and matching rows come back as SyncDocumentRecord
     * entities.
     */
    List<SyncDocumentRecord> getListByCondition(SyncDocumentRecordDTO syncDocumentRecordDTO);
}
