package com.telrenex.element.dept.service;

import com.telrenex.common.core.domain.Result;
import com.telrenex.element.dept.domain.SyncConvert;

/**
 * Handles files newly added when OFD conversion results are synced from the intermediate table.
 */
public interface SyncConvertHandleService {

    /**
     * 处理ofd中间表转换结果同步时新增的文件
     * @param syncConvert
     * @param fileId
     * @param openType   打开类型
     */
    Result<String> handleInfoDeptDocumentFromNewFile(SyncConvert syncConvert, String fileId, String openType);
}
