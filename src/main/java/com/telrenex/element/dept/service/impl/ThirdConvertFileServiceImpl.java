/*
 * Attaches a converted file to a document. The original file is recorded once as an "ORGI"
 * attachment, and the converted file is added as a "DOUBlE_DECK" attachment. The document's file
 * name is then set to the converted file's name, and the converted file is queued for text
 * recognition. getType returns the thirdFileHandle code that identifies this handler.
 */
package com.telrenex.element.dept.service.impl;

import com.telrenex.element.common.constant.DataHandleEnums;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.HandleConvertFileService;
import com.telrenex.element.system.model.SyncTxtDTO;
import com.telrenex.element.system.service.SyncTxtService;
import com.telrenex.framework.config.mybatis.MybatisIdGenerator;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 第三方转版文件处理
 */
@Service
public class ThirdConvertFileServiceImpl implements HandleConvertFileService {

    private static final Logger log = LoggerFactory.getLogger(ThirdConvertFileServiceImpl.class);
    @Autowired
    private DzzwFileService dzzwFileService;
    @Autowired
    private DeptDocumentFileService deptDocumentFileService;
    @Autowired
    private SyncTxtService syncTxtService;
    @Autowired
    private MybatisIdGenerator idGenerator;

    @Autowired
    private DeptDocumentService deptDocumentService;

    @Override
    public String getType() {
        return DataHandleEnums.thirdFileHandle.getCode();
    }

    @Override
    public void putFile2Property(String documentId, String newFileId, String originFileId) {
        //保存原文件
        DzzwFile dzzwFile = dzzwFileService.getById(originFileId);
        DeptDocumentFile orginDocumentFile = null;
        // An original row is created only when the source file exists and no "ORGI" row links it
        // to this document. An existing row is reused, so its id and secret flow into the
        // converted row below.
        if(Objects.nonNull(dzzwFile)) {
            //原文件
             orginDocumentFile = deptDocumentFileService.getFileByFileIdAndDocId(documentId, originFileId, "ORGI");
            if (Objects.isNull(orginDocumentFile)) {
                orginDocumentFile = new DeptDocumentFile();
                orginDocumentFile.setId(idGenerator.nextUUID(null));
                orginDocumentFile.setDocumentId(documentId);
                orginDocumentFile.setFileType("ORGI");
                orginDocumentFile.setFileId(originFileId);
                orginDocumentFile.setFileName(dzzwFile.getFileName());
                // Size is read from the stored file path and saved as a string.
                int fileSize = FileUtils.getFileSize(dzzwFile.getFilePath());
                orginDocumentFile.setFileSize(fileSize + "");
                orginDocumentFile.setMd5(FileUtils.getMd5(orginDocumentFile.getFileName(), 16));
                deptDocumentFileService.save(orginDocumentFile);
            }

        }
        //文档版
        DzzwFile newFile = dzzwFileService.getById(newFileId);
        // A null or unknown new id, as passed after a failed conversion, skips everything below:
        // no converted row, no rename and no queue entry.
        if(Objects.nonNull(newFile) ) {
            // No existence check is made here, so each call with the same ids adds another
            // converted row.
            DeptDocumentFile doubleFile = new DeptDocumentFile();
            doubleFile.setId(idGenerator.nextUUID(null));
            doubleFile.setDocumentId(documentId);
            doubleFile.setFileType("DOUBlE_DECK");
            doubleFile.setFileId(newFileId);
            doubleFile.setFileName(newFile.getFileName());
            int doubleFileSize = FileUtils.getFileSize(newFile.getFilePath());
            doubleFile.setFileSize(doubleFileSize + "");
            if(Objects.nonNull(orginDocumentFile)){
                // The MD5 field of the converted row holds the original attachment's row id.
                // Without an original row, that field and the secret stay unset.
                doubleFile.setMd5(orginDocumentFile.getId());
                doubleFile.setSecret(orginDocumentFile.getSecret());
            }
            deptDocumentFileService.save(doubleFile);
            // Only id and file name are set, so the update is meant to change just the document's
            // file name.
            DeptDocument deptDocument = new DeptDocument();
            deptDocument.setId(documentId);
            deptDocument.setFileName(doubleFile.getFileName());
            deptDocumentService.updateById(deptDocument);

            //插入文字识别队列
            SyncTxtDTO syncTxtDTO = new SyncTxtDTO();
            syncTxtDTO.setDocumentId(documentId);
            syncTxtDTO.setFileId(newFileId);
            // The recognition queue entry starts with an error count of 0.
            syncTxtDTO.setErrorCount(0);
            syncTxtService.insertSyncTxt(syncTxtDTO);
            log.info("写入正文识别job表，documentId="+documentId+",fileId="+newFileId);
        }
    }
}
