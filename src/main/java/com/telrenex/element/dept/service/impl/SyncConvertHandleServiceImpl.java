/*
 * Routes a finished conversion to a handler chosen by the `SyncConvert`'s handle mark. At startup,
 * `afterPropertiesSet` indexes each injected `HandleConvertFileService` by its `getType` value.
 * `handleInfoDeptDocumentFromNewFile` then looks up the handler for the mark and has it record the
 * new and original files against the document. An unknown mark raises `NO_CHECKSERVICE`, so
 * failures reach the caller as exceptions and never as a failed `Result`.
 */
package com.telrenex.element.dept.service.impl;

import com.telrenex.common.core.domain.Result;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.dept.domain.SyncConvert;
import com.telrenex.element.dept.service.HandleConvertFileService;
import com.telrenex.element.dept.service.SyncConvertHandleService;
import com.telrenex.element.system.service.SyncChangeService;
import com.telrenex.file.enums.FileExceptionEnum;
import com.telrenex.system.service.CommonFileService;
import com.telrenex.system.service.DzzwFileService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class SyncConvertHandleServiceImpl implements SyncConvertHandleService , InitializingBean {
    @Autowired
    CommonFileService commonFileService;

    @Autowired
    DzzwFileService dzzwFileService;

    @Autowired
    SyncChangeService syncChangeService;
    @Autowired
    List<HandleConvertFileService> handleConvertFileServices;
    private Map<String, HandleConvertFileService> moduleCheckService = new HashMap<>(); // 在 afterPropertiesSet 中按类型注册处理服务

    @Override
    public void afterPropertiesSet() {

        // With no handlers injected, the map stays empty and every dispatch fails with
        // `NO_CHECKSERVICE`.
        if (CollectionUtils.isNotEmpty(handleConvertFileServices)) {
            for (HandleConvertFileService handleOcrResService : handleConvertFileServices) {
                // Two handlers reporting the same type overwrite each other, and the one later in
                // the injected list wins.
                moduleCheckService.put(handleOcrResService.getType(), handleOcrResService);
            }
        }

    }

    @Override
    public Result<String> handleInfoDeptDocumentFromNewFile(SyncConvert syncConvert, String newFileId, String originFileId) {
        String useHandleClass = syncConvert.getHandleMark();
        getFileHandleService(useHandleClass, syncConvert.getDocumentId(), newFileId, originFileId);
        // The result is always ok; any handler failure propagates as an exception instead.
        return Result.ok();
    }

    /**
     * Besides looking up the handler, this method runs it; the returned handler is ignored by its
     * only caller.
     */
    private HandleConvertFileService getFileHandleService(String useHandleClass, String documentId, String newFileId, String originFileId) {
        HandleConvertFileService handleConvertFileService = moduleCheckService.get(useHandleClass);
        if (handleConvertFileService == null) {
            throw new CustomException(FileExceptionEnum.NO_CHECKSERVICE);
        }
        handleConvertFileService.putFile2Property(documentId, newFileId, originFileId);
        return handleConvertFileService;
    }

}
