/*
 * Reads and updates SyncChange rows. getSyncChangeList builds one query from the optional filters
 * in the DTO and returns matching rows oldest first. updateSyncChange writes a row back by its id.
 */
package com.telrenex.element.system.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.system.domain.SyncChange;
import com.telrenex.element.system.mapper.SyncChangeMapper;
import com.telrenex.element.system.model.SyncChangeDTO;
import com.telrenex.element.system.service.SyncChangeService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class SyncChangeServiceImpl extends ServiceImpl<SyncChangeMapper, SyncChange> implements SyncChangeService {

    @Override
    public List<SyncChange> getSyncChangeList(SyncChangeDTO dto) {
        LambdaQueryWrapper<SyncChange> query = Wrappers.lambdaQuery(SyncChange.class);
        if (dto != null) {
            // Each eq applies only when its value is not empty, so a missing document id or file
            // id leaves that column unfiltered.
            query.eq(StringUtils.isNotEmpty(dto.getDocumentId()), SyncChange::getDocumentId, dto.getDocumentId())
                    .eq(StringUtils.isNotEmpty(dto.getFileId()), SyncChange::getFileId, dto.getFileId());
            Integer limit = dto.getErrorCount();
            // errorCount works as a retry limit: with 3, rows whose error count is null, 0, 1 or 2
            // are returned; null, 0 or less adds no limit.
            if (limit != null && limit > 0) {
                query.and(w -> w.isNull(SyncChange::getErrorCount).or().lt(SyncChange::getErrorCount, limit));
            }
        }
        // Ordering by id after create time keeps rows with equal create times in a fixed order.
        query.orderByAsc(SyncChange::getCreateTime).orderByAsc(SyncChange::getId);
        List<SyncChange> list = list(query);
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public void updateSyncChange(SyncChange syncChange) {
        // Without an id there is no row to target, so the call does nothing.
        if (syncChange != null && StringUtils.isNotEmpty(syncChange.getId())) {
            updateById(syncChange);
        }
    }
}
