/*
 * Reads and deletes batch file records through MyBatis-Plus. Listing returns one user's records
 * for one run-service type, ordered by most recent update. Deletion is scoped to the calling user
 * and runs in one transaction rolled back on any exception. It removes each record's extracted
 * directory, its uploaded file, the records themselves, and their BatchDataInfo child rows.
 */
package com.telrenex.element.batch.service.impl;

import cn.hutool.core.io.FileUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.batch.domain.BatchDataInfo;
import com.telrenex.element.batch.domain.BatchFileInfo;
import com.telrenex.element.batch.mapper.BatchFileInfoMapper;
import com.telrenex.element.batch.service.BatchDataInfoService;
import com.telrenex.element.batch.service.BatchFileInfoService;
import com.telrenex.element.common.modle.IdsInfoDto;
import com.telrenex.system.service.DzzwFileService;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BatchFileInfoServiceImpl extends ServiceImpl<BatchFileInfoMapper, BatchFileInfo> implements BatchFileInfoService {

    private final static Logger log = LoggerFactory.getLogger(BatchFileInfoServiceImpl.class);

    private final BatchDataInfoService batchDataInfoService;
    private final DzzwFileService dzzwFileService;

    public BatchFileInfoServiceImpl(BatchDataInfoService batchDataInfoService, DzzwFileService dzzwFileService) {
        this.batchDataInfoService = batchDataInfoService;
        this.dzzwFileService = dzzwFileService;
    }

    @Override
    public List<BatchFileInfo> listUserData(String userUri, String type) {
        LambdaQueryWrapper<BatchFileInfo> query = Wrappers.lambdaQuery(BatchFileInfo.class).eq(BatchFileInfo::getUserUri, userUri)
                .eq(BatchFileInfo::getRunService, type)
                .orderByDesc(BatchFileInfo::getUpdateTime);
        // Filters on both user and run-service type, so records of other types are not returned.
        return list(query);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deleteBatchFileInfo(String userUri, IdsInfoDto idsInfoDto) {

        // An empty id list returns without querying.
        if(CollectionUtils.isEmpty(idsInfoDto.getIdList())){
            return;
        }
        // 物理删除关联数据
        LambdaQueryWrapper<BatchFileInfo> query = Wrappers.lambdaQuery(BatchFileInfo.class).eq(BatchFileInfo::getUserUri, userUri)
                .in(BatchFileInfo::getId, idsInfoDto.getIdList());

        // The query also matches on userUri, so ids that belong to other users are silently
        // skipped.
        List<BatchFileInfo> list = this.list(query);
        if (list.isEmpty()) {
            return;
        }
        for (BatchFileInfo batchFileInfo : list) {
            // Hutool's FileUtil.del removes a directory with its contents. Disk deletions happen
            // before the database deletes, and a transaction rollback does not restore them.
            if (StringUtils.isNotEmpty(batchFileInfo.getDecomPath())) {
                File file = new File(batchFileInfo.getDecomPath());
                FileUtil.del(file);
            }
        }
        for (BatchFileInfo batchFileInfo : list) {
            dzzwFileService.deleteFileById(batchFileInfo.getFileId());
        }
        // Only ids that passed the user filter are deleted here and used to remove child rows.
        List<String> idList = list.stream().map(BatchFileInfo::getId).collect(Collectors.toList());
        removeByIds(idList);
        // 删除所有的数据
        batchDataInfoService.remove(Wrappers.lambdaQuery(BatchDataInfo.class).in(BatchDataInfo::getBatchFileId, idList));
    }
}
