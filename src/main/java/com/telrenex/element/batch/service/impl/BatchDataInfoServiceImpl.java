/*
 * Database service for batch data rows, built on MyBatis-Plus ServiceImpl, which supplies saving
 * and listing. listByBatchFileId returns all rows stored for one batch file, as saved during the
 * spreadsheet import.
 */
package com.telrenex.element.batch.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.batch.domain.BatchDataInfo;
import com.telrenex.element.batch.mapper.BatchDataInfoMapper;
import com.telrenex.element.batch.service.BatchDataInfoService;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BatchDataInfoServiceImpl extends ServiceImpl<BatchDataInfoMapper, BatchDataInfo> implements BatchDataInfoService {

    private static final Logger log = LoggerFactory.getLogger(BatchDataInfoServiceImpl.class);


    @Override
    public List<BatchDataInfo> listByBatchFileId(String batchFileId){
        if(StringUtils.isEmpty(batchFileId)){
            return Collections.emptyList();
        }
        return list(Wrappers.lambdaQuery(BatchDataInfo.class)
                .eq(BatchDataInfo::getBatchFileId,batchFileId)
        );
    }

}
