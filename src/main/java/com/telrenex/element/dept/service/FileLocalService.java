/*
 * Contract for handling a document's files: local and remote handling of main, annex and record
 * files, re-handling, a check callback, saving content text, OFD to PNG conversion and saving an
 * uploaded main file. Most handlers take a file id, document id and source system and report
 * through Result, while remoteFileHandle instead returns a DeptDocumentDTO.
 */
package com.telrenex.element.dept.service;

import com.telrenex.common.core.domain.Result;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.model.DeptDocumentDTO;
import com.telrenex.element.dept.model.DeptDocumentFileVO;
import com.telrenex.element.dept.model.DeptOfdToPngVO;
import com.telrenex.system.domain.DzzwFile;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface FileLocalService {

    Result<String> localFileHandle(String fileId, String docId, String fromSys, String fileType);

    /**
     * Takes the existing DeptDocument, the security level and an isXian flag in addition to the
     * usual ids, and returns a DeptDocumentDTO rather than a Result.
     */
    DeptDocumentDTO remoteFileHandle(String fileId, String docId, String fromSys, String fileType, String userId, DeptDocument olddoc, String docSecLevel, Boolean isXian);

    Result<DeptDocumentFileVO> annexHandle(String fileId, String docId, String fromSys);

    String sendGetFile(DzzwFile dzzwFile);

    Result<String> localFileHandleAgain(String fileId, String docId);

    Result<String> blockLocalFileHandleAgain(String fileId, String docId);

    /**
     * Receives the check outcome as strings: bol, msg, file and organization all arrive as text,
     * not typed values.
     */
    Result<String> callbackCheckFromFy(String docId, String fileId, String bol, String msg, String file, String organization);

    DzzwFile saveFileFromFy(String docId, String organization);

    String sendFileToContent(DzzwFile dzzwFile);

    DzzwFile saveContentTxt(String docId);

    void receiveAnnexListHandle(List<DzzwFile> dzzwFileList, String docId);

    void saveMain(String docId, MultipartFile file, String userId);

    Result<String> delAnnexFile(String fileId, String docId);

    List<EleDocumentFile> getAnnexFileByDocId(String docId);

    String ofdToPng(DeptOfdToPngVO vo);

    Result<String> recordHandle(String fileId, String docId, String fromSys, String isQrPrefix);

    void handleAllFolderPersonDossier(String userName);

    Result<String> localRegionFileHandle(String fileId, String docId, String fromSys, String stationid, String xmlVersion);

    Result<DeptDocumentFileVO> mainFileHandle(String fileId, String docId, String fromSys);
}
