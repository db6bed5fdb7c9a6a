/*
 * MyBatis-Plus service for process records, with one extra operation. That operation deletes a
 * file's process records that have no arch id yet. Records already tied to an arch id are kept.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.element.dept.domain.ProcessRecord;
import com.telrenex.element.dept.mapper.ProcessRecordMapper;
import com.telrenex.element.dept.service.ProcessRecordService;

import jodd.util.StringUtil;

import org.springframework.stereotype.Service;

@Service
public class ProcessRecordServiceImpl extends ServiceImpl<ProcessRecordMapper, ProcessRecord> implements ProcessRecordService {


    @Override
    public void deleteProcessRecordByFileId(String fileId) {
         // A null or empty file id deletes nothing, so no unfiltered or null-matching delete is
         // ever issued.
         if(StringUtil.isNotEmpty(fileId)){
             // The `isNull(archId)` condition limits deletion to unarchived records; a record with
             // an arch id survives even when its file id matches.
             LambdaQueryWrapper<ProcessRecord> queryWrapper = new LambdaQueryWrapper<ProcessRecord>().eq(ProcessRecord::getFileId, fileId).isNull(ProcessRecord::getArchId);
             this.remove(queryWrapper);
         }
    }
}
