/*
 * Registers the files produced for one document by an outside conversion. The original stored file
 * is linked to the document as an "ORGI" record, reusing any link that already exists. The
 * converted file is then saved as a "DOUBlE_DECK" record, the document takes its file name, and
 * follow-up OCR and text sync jobs are queued. The original is resolved first because the
 * converted record copies its id and secret. `getType` supplies the key under which the handler is
 * looked up in `SyncConvertHandleServiceImpl`.
 */
package com.telrenex.element.dept.service.impl;

import com.telrenex.element.common.constant.DataHandleEnums;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.dept.config.OcrProperties;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.HandleConvertFileService;
import com.telrenex.element.system.model.SyncOcrDTO;
import com.telrenex.element.system.model.SyncTxtDTO;
import com.telrenex.element.system.service.SyncOcrService;
import com.telrenex.element.system.service.SyncTxtService;
import com.telrenex.framework.config.mybatis.MybatisIdGenerator;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class OutsideConvertFileServiceImpl implements HandleConvertFileService {

    @Autowired
    private OcrProperties ocrProperties;

    @Autowired
    private DzzwFileService dzzwFileService;
    
    @Autowired
    private DeptDocumentFileService deptDocumentFileService;
    

    @Autowired
    private SyncOcrService syncOcrService;
    
    @Autowired
    private SyncTxtService syncTxtService;

    @Autowired
    private MybatisIdGenerator idGenerator;
    
    @Autowired
    private DeptDocumentService deptDocumentService;

	@Override
	public String getType() {
		// This code is the key in the dispatcher's handler map, so it must match the handle mark
		// stored on a `SyncConvert` for this handler to be reached.
		return DataHandleEnums.outsideFileHandle.getCode();
	}

	@Override
	public void putFile2Property(String documentId, String newFileId, String originFileId) {
		//将老文件到文件库
		DzzwFile dzzwFile = dzzwFileService.getById(originFileId);
		// Stays null when the original file id is not found in the file table; the converted
		// record is then saved without the md5 and secret copied from it.
		DeptDocumentFile orginDocumentFile = null;
		if (Objects.nonNull(dzzwFile)) {
			// Reuses an existing "ORGI" link for this document and file, so a repeated call does
			// not insert a second original record for the same pair.
			orginDocumentFile = deptDocumentFileService.getFileByFileIdAndDocId(documentId, originFileId, "ORGI");
			if (Objects.isNull(orginDocumentFile)) {
				orginDocumentFile = new DeptDocumentFile();
                orginDocumentFile.setId(idGenerator.nextUUID(null));
                orginDocumentFile.setDocumentId(documentId);
                orginDocumentFile.setFileType("ORGI");
                orginDocumentFile.setFileId(originFileId);
                orginDocumentFile.setFileName(dzzwFile.getFileName());
                // Size is read from the stored path on disk and kept as a string by concatenation,
                // for example 2048 becomes "2048".
                int fileSize = FileUtils.getFileSize(dzzwFile.getFilePath());
                orginDocumentFile.setFileSize(fileSize+"");
                orginDocumentFile.setMd5(FileUtils.getMd5(orginDocumentFile.getFileName(), 16));
    			deptDocumentFileService.save(orginDocumentFile);
			}
        }
		
		// When the converted file id is not in the file table, nothing below runs: no record, no
		// rename and no sync jobs, and the method returns without error.
		DzzwFile newFile = dzzwFileService.getById(newFileId);
        if (Objects.nonNull(newFile)) {
            DeptDocumentFile doubleFileDTO = new DeptDocumentFile();
            doubleFileDTO.setId(idGenerator.nextUUID(null));
            doubleFileDTO.setDocumentId(documentId);
            doubleFileDTO.setFileType("DOUBlE_DECK");
            doubleFileDTO.setFileId(newFileId);
            doubleFileDTO.setFileName(newFile.getFileName());
            int doubleFileSize = FileUtils.getFileSize(newFile.getFilePath());
            doubleFileDTO.setFileSize(doubleFileSize+"");
            if (Objects.nonNull(orginDocumentFile)) {
            	// The converted record's md5 field receives the original record's id, which ties
            	// the two records for the same document together.
            	doubleFileDTO.setMd5(orginDocumentFile.getId());
            	doubleFileDTO.setSecret(orginDocumentFile.getSecret());
			}
            deptDocumentFileService.save(doubleFileDTO);
            
            // Only the id and file name are populated on this entity, so the update is meant to
            // change just the document's file name.
            DeptDocument deptDocument = new DeptDocument();
            deptDocument.setId(documentId);
            deptDocument.setFileName(doubleFileDTO.getFileName());
            deptDocumentService.updateById(deptDocument);

            // The OCR job is keyed on the new `DeptDocumentFile` record id and is only queued when
            // OCR is switched on in `OcrProperties`.
            if (ocrProperties.isOnOff()) {
                SyncOcrDTO syncOcrDTO = new SyncOcrDTO();
                syncOcrDTO.setFileId(doubleFileDTO.getId());
                syncOcrDTO.setDocumentId(documentId);
                // Each queued job starts with an error count of zero.
                syncOcrDTO.setErrorCount(0);
                syncOcrService.insertSyncOcr(syncOcrDTO);
			}
            
            SyncTxtDTO syncTxtDTO = new SyncTxtDTO();
            syncTxtDTO.setDocumentId(documentId);
            // Unlike the OCR job, the text job uses the stored file id `newFileId` and not the
            // document-file record id, and it is always queued.
            syncTxtDTO.setFileId(newFileId);
            syncTxtDTO.setErrorCount(0);
            syncTxtService.insertSyncTxt(syncTxtDTO);
        }
	}

}
