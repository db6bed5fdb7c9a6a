/*
 * Contract for a batch executor. executeFile turns a stored batch file into data records,
 * executeData handles one record of that file, and filBatchFileInfo works on the file record
 * itself. Each of these may throw CustomException. serviceCode returns an identifier string, and
 * the three constants are code values declared beside it.
 */
package com.telrenex.element.batch.service;

import com.telrenex.common.exception.CustomException;
import com.telrenex.element.batch.domain.BatchDataInfo;
import com.telrenex.element.batch.domain.BatchFileInfo;

import java.util.List;

public interface BatchExecuteService {

    /**
     * These codes are plain string values that sit beside serviceCode().
     */
    String ZZB_SERVICE_CODE = "zzbArch";
    String OUT_NET_CODE = "outNet";
    String COLLECT_ARCH = "collectArch";

    List<BatchDataInfo> executeFile(BatchFileInfo dbBatchFile) throws CustomException;

    void executeData(BatchFileInfo dbBatchFile, BatchDataInfo batchDataInfo) throws CustomException;

    void filBatchFileInfo(BatchFileInfo dbBatchFile) throws CustomException;

    String serviceCode();
}
