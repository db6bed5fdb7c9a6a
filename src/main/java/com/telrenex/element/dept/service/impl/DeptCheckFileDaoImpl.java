/*
 * Download permission checks and file resolution for the "dept" module. checkFile requires a
 * logged-in user and a document, found by dataId, that has the requested stored file among its
 * file links. On success it returns the document's security level; otherwise it returns NO_LOGIN
 * or NO_CHECK. getDefaultFile follows a document's "DOUBlE_DECK" link to its stored file.
 * checkDocFileDownLoadFrom always returns false, and logSaveOperate does nothing.
 */
package com.telrenex.element.dept.service.impl;

import com.telrenex.common.core.domain.Result;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.file.domain.dto.FileCheckDto;
import com.telrenex.file.domain.dto.FileDownloadDto;
import com.telrenex.file.enums.FileExceptionEnum;
import com.telrenex.file.service.FileDownloadCheckService;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DeptCheckFileDaoImpl implements FileDownloadCheckService {

    private static final Logger log = LoggerFactory.getLogger(DeptCheckFileDaoImpl.class);


    /**
     * This single name is the value that moduleName reports for this checker.
     */
    private static final String MODEL_NAME = "dept";

    private final DeptDocumentService deptDocumentService;

    private final DeptDocumentFileService deptDocumentFileService;

    private final DzzwFileService dzzwFileService;

    @Override
    public Result<String> checkFile(FileCheckDto fileDto) {
        // The login check runs before any database lookup.
        if (Objects.isNull(fileDto.getLoginUser())){
            return Result.buildResult(FileExceptionEnum.NO_LOGIN);
        }
        // An empty dataId skips the query and leads to the not-found log and NO_CHECK.
        DeptDocument document = StringUtils.isEmpty(fileDto.getDataId()) ? null : deptDocumentService.getById(fileDto.getDataId());
        if (document != null) {
            // 检查当前文件是否在对应文档之下
            List<EleDocumentFile> documentFileList = deptDocumentFileService.getDocumentFileListByDocId(document.getId());
            log.info("documentFileList:"+documentFileList.size());
            // 若没有权限 则返回无权限下载异常
            documentFileList = documentFileList.stream().filter(d->Objects.equals(d.getFileId(),fileDto.getDzzwFile().getId())).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(documentFileList)){
                // The success payload is the document's security level, not a message.
                return Result.ok(document.getSecLevel());
            }
            log.info("文件ID没有访问权限：{}，userId:{}",fileDto.getDzzwFile().getId(),fileDto.getUserUri());
        }else {
            log.info("文不存在:{}",fileDto.getDataId());
        }
        // Both a missing document and a file not linked to it end here with the same NO_CHECK
        // result.
        return Result.buildResult(FileExceptionEnum.NO_CHECK);
    }

    @Override
    public String[] moduleName() {
        return new String[]{MODEL_NAME};
    }

    @Override
    public DzzwFile getDefaultFile(FileDownloadDto fileDto) {
        // The type string must match the one ChangeAnalysisServiceImpl writes when it creates the
        // standard-library link.
        EleDocumentFile documentFile = deptDocumentFileService.getFileByDocId(fileDto.getDataId(), "DOUBlE_DECK");
        log.info(" dataid:===================================={}",fileDto.getDataId());
        log.info(" documentFile 是null?"+ (documentFile==null));
        DzzwFile result = null;
        if (null != documentFile){
            result = dzzwFileService.getById(documentFile.getFileId());
            log.info("文件可以查的到================"+(result == null ? null : result.getFilePath()));
        }
        // The result is null when the document has no such link or the linked stored file is not
        // found.
        return result;
    }

    @Override
    public boolean checkDocFileDownLoadFrom(FileDownloadDto fileDownloadDto, HttpServletResponse httpServletResponse) {
        return false;
    }

    @Override
    public void logSaveOperate(FileCheckDto fileDto) {
    }

    public DeptCheckFileDaoImpl(DeptDocumentService deptDocumentService, DeptDocumentFileService deptDocumentFileService, DzzwFileService dzzwFileService) {
        this.deptDocumentService = deptDocumentService;
        this.deptDocumentFileService = deptDocumentFileService;
        this.dzzwFileService = dzzwFileService;
    }
}
