/*
 * Manages SyncTxt rows. It lists them with optional document, file and error-count filters,
 * updates one by id, inserts one built from a DTO, and deletes all rows of a file. Listing runs a
 * single query ordered by create time and then id.
 */
package com.telrenex.element.system.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.system.domain.SyncTxt;
import com.telrenex.element.system.mapper.SyncTxtMapper;
import com.telrenex.element.system.model.SyncTxtDTO;
import com.telrenex.element.system.service.SyncTxtService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class SyncTxtServiceImpl extends ServiceImpl<SyncTxtMapper, SyncTxt> implements SyncTxtService {

    @Override
    public List<SyncTxt> getSyncTxtList(SyncTxtDTO dto) {
        LambdaQueryWrapper<SyncTxt> query = Wrappers.lambdaQuery(SyncTxt.class);
        if (dto != null) {
            // Each eq applies only when its value is not empty, so a DTO without ids matches all
            // rows on those columns.
            query.eq(StringUtils.isNotEmpty(dto.getDocumentId()), SyncTxt::getDocumentId, dto.getDocumentId())
                    .eq(StringUtils.isNotEmpty(dto.getFileId()), SyncTxt::getFileId, dto.getFileId());
            int limit = dto.getErrorCount();
            // A limit of 2 keeps rows whose error count is null, 0 or 1; a limit of 0 or less adds
            // no condition.
            if (limit > 0) {
                query.and(w -> w.isNull(SyncTxt::getErrorCount).or().lt(SyncTxt::getErrorCount, limit));
            }
        }
        query.orderByAsc(SyncTxt::getCreateTime).orderByAsc(SyncTxt::getId);
        List<SyncTxt> list = list(query);
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public void updateSyncOcr(SyncTxt syncTxt) {
        // A row without an id cannot be targeted, so the update is skipped.
        if (syncTxt != null && StringUtils.isNotEmpty(syncTxt.getId())) {
            updateById(syncTxt);
        }
    }

    @Override
    public void insertSyncTxt(SyncTxtDTO dto) {
        // Only document id, file id and error count are copied from the DTO; other columns keep
        // their defaults on save.
        SyncTxt syncTxt = new SyncTxt();
        syncTxt.setDocumentId(dto.getDocumentId());
        syncTxt.setFileId(dto.getFileId());
        syncTxt.setErrorCount(dto.getErrorCount());
        save(syncTxt);
    }

    @Override
    public void deleteByFileId(String fileId) {
        // An empty file id is ignored rather than matched against rows.
        if (StringUtils.isNotEmpty(fileId)) {
            remove(Wrappers.lambdaQuery(SyncTxt.class).eq(SyncTxt::getFileId, fileId));
        }
    }
}
