/*
 * Registers converted attachment files against a document. putFile2Property makes sure the
 * original attachment has one ANNEX_ORGI record for the document, creating it with size and md5
 * value only when none exists yet. It then records the converted file as a new ANNEX entry, which
 * carries the original record's id and secret when that record is available.
 */
package com.telrenex.element.dept.service.impl;

import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.common.constant.DataHandleEnums;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.HandleConvertFileService;
import com.telrenex.framework.config.mybatis.MybatisIdGenerator;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 附件类型的转换
 */
@Service
public class AnnexConvertFileServiceImpl implements HandleConvertFileService {
    private static final Logger log = LoggerFactory.getLogger(AnnexConvertFileServiceImpl.class);
    @Autowired
    private DzzwFileService dzzwFileService;

    @Autowired
    private DeptDocumentFileService deptDocumentFileService;

    @Autowired
    private MybatisIdGenerator idGenerator;

    /**
     * The returned code identifies this handler's type among the HandleConvertFileService
     * implementations.
     */
    @Override
    public String getType() {
        return DataHandleEnums.annexFileHandle.getCode();
    }

    /**
     * 保存ANNEX_ORGI 转换后文件
     *
     * @param documentId
     * @param newFileId
     */
    @Override
    public void putFile2Property(String documentId, String newFileId, String originFileId) {
        // An unknown original file skips the ANNEX_ORGI step and leaves orginDocumentFile null, so
        // the converted entry below gets no link to it.
        DzzwFile orginDzzwFile = dzzwFileService.getById(originFileId);
        DeptDocumentFile orginDocumentFile = null;
        if (Objects.nonNull(orginDzzwFile)) {
            orginDocumentFile = deptDocumentFileService.getFileByFileIdAndDocId(documentId, originFileId, "ANNEX_ORGI");
            //原始文件，不需要重复生成
            if (Objects.isNull(orginDocumentFile)) {
                orginDocumentFile = new DeptDocumentFile();
                orginDocumentFile.setId(idGenerator.nextUUID(null));
                orginDocumentFile.setDocumentId(documentId);
                orginDocumentFile.setFileType("ANNEX_ORGI");
                orginDocumentFile.setFileId(originFileId);
                orginDocumentFile.setFileName(orginDzzwFile.getFileName());
                // Sizes are stored as text; a size of 2048, for example, becomes "2048".
                int fileSize = FileUtils.getFileSize(orginDzzwFile.getFilePath());
                orginDocumentFile.setFileSize(fileSize + "");
                orginDocumentFile.setMd5(FileUtils.getMd5(orginDocumentFile.getFileName(), 16));
                deptDocumentFileService.save(orginDocumentFile);
            }
        }
        // No existing ANNEX record is looked up, so each call with the same ids adds another row.
        // An empty newFileId or an unknown file id saves nothing here.
        if (StringUtils.isNotEmpty(newFileId)) {
            DzzwFile dzzwFile = dzzwFileService.getById(newFileId);
            if (Objects.nonNull(dzzwFile)) {
                DeptDocumentFile documentFile = new DeptDocumentFile();
                String deptFileId = idGenerator.nextUUID(null);
                documentFile.setId(deptFileId);
                documentFile.setDocumentId(documentId);
                documentFile.setFileType("ANNEX");
                documentFile.setFileId(newFileId);
                documentFile.setFileName(dzzwFile.getFileName());
                int doubleFileSize = FileUtils.getFileSize(dzzwFile.getFilePath());
                documentFile.setFileSize(doubleFileSize + "");
                if (Objects.nonNull(orginDocumentFile)) {
                    documentFile.setMd5(orginDocumentFile.getId());
                    documentFile.setSecret(orginDocumentFile.getSecret());
                }
                deptDocumentFileService.save(documentFile);
            }
        }
    }
}
