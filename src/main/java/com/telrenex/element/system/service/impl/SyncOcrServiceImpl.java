/*
 * Manages SyncOcr rows. It lists them with optional document, file and error-count filters,
 * updates one by id, inserts one built from a DTO, and deletes all rows of a file. Listing runs a
 * single query ordered by create time and then id.
 */
package com.telrenex.element.system.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.system.domain.SyncOcr;
import com.telrenex.element.system.mapper.SyncOcrMapper;
import com.telrenex.element.system.model.SyncOcrDTO;
import com.telrenex.element.system.service.SyncOcrService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class SyncOcrServiceImpl extends ServiceImpl<SyncOcrMapper, SyncOcr> implements SyncOcrService {

    @Override
    public List<SyncOcr> getSyncOcrList(SyncOcrDTO dto) {
        LambdaQueryWrapper<SyncOcr> query = Wrappers.lambdaQuery(SyncOcr.class);
        if (dto != null) {
            // Each eq applies only when its value is not empty, so a DTO without ids matches all
            // rows on those columns.
            query.eq(StringUtils.isNotEmpty(dto.getDocumentId()), SyncOcr::getDocumentId, dto.getDocumentId())
                    .eq(StringUtils.isNotEmpty(dto.getFileId()), SyncOcr::getFileId, dto.getFileId());
            int limit = dto.getErrorCount();
            // A limit of 2 keeps rows whose error count is null, 0 or 1; a limit of 0 or less adds
            // no condition.
            if (limit > 0) {
                query.and(w -> w.isNull(SyncOcr::getErrorCount).or().lt(SyncOcr::getErrorCount, limit));
            }
        }
        query.orderByAsc(SyncOcr::getCreateTime).orderByAsc(SyncOcr::getId);
        List<SyncOcr> list = list(query);
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public void updateSyncOcr(SyncOcr syncOcr) {
        // A row without an id cannot be targeted, so the update is skipped.
        if (syncOcr != null && StringUtils.isNotEmpty(syncOcr.getId())) {
            updateById(syncOcr);
        }
    }

    @Override
    public void insertSyncOcr(SyncOcrDTO dto) {
        // Only document id, file id and error count are copied from the DTO; other columns keep
        // their defaults on save.
        SyncOcr syncOcr = new SyncOcr();
        syncOcr.setDocumentId(dto.getDocumentId());
        syncOcr.setFileId(dto.getFileId());
        syncOcr.setErrorCount(dto.getErrorCount());
        save(syncOcr);
    }

    @Override
    public void deletByFileId(String fileId) {
        // An empty file id is ignored rather than matched against rows.
        if (StringUtils.isNotEmpty(fileId)) {
            remove(Wrappers.lambdaQuery(SyncOcr.class).eq(SyncOcr::getFileId, fileId));
        }
    }
}
