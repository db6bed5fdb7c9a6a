/*
 * Service for batch data records that adds a lookup of every record belonging to one batch file
 * id.
 */
package com.telrenex.element.batch.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.batch.domain.BatchDataInfo;

import java.util.List;

public interface BatchDataInfoService extends IService<BatchDataInfo> {

    List<BatchDataInfo> listByBatchFileId(String batchFileId);

}
