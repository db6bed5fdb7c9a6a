/*
 * Lists sync records of one record type, oldest first by create time. Record id and error count
 * narrow the list only when supplied.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.dept.domain.SyncDocumentRecord;
import com.telrenex.element.dept.mapper.SyncDocumentRecordMapper;
import com.telrenex.element.dept.model.SyncDocumentRecordDTO;
import com.telrenex.element.dept.service.SyncDocumentRecordService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 要素提取信息同步记录接口
 *
 */
@Service
public class SyncDocumentRecordServiceImpl extends ServiceImpl<SyncDocumentRecordMapper, SyncDocumentRecord> implements SyncDocumentRecordService {

    @Override
    @Transactional
    public List<SyncDocumentRecord> getSyncDocumentRecordList(SyncDocumentRecordDTO recordDTO) {
        LambdaQueryWrapper<SyncDocumentRecord> queryWrapper = new LambdaQueryWrapper<>();
        // Record type is always applied as a condition. Record id applies only when not empty, and
        // error count only when non-null, so an error count of 0 still filters for rows holding 0.
        queryWrapper
                .eq(SyncDocumentRecord::getRecordType, recordDTO.getRecordType())
                .eq(StringUtils.isNotEmpty(recordDTO.getRecordId()), SyncDocumentRecord::getRecordId, recordDTO.getRecordId())
                .eq(recordDTO.getErrorCount()!=null, SyncDocumentRecord::getErrorCount, recordDTO.getErrorCount())
                .orderByAsc(SyncDocumentRecord::getCreateTime);

        // Rows come back in ascending create time, so callers see the earliest records first.
        List<SyncDocumentRecord> documentRecordList = baseMapper.selectList(queryWrapper);
        return documentRecordList;
    }

}
