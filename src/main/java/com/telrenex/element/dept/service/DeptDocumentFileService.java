/*
 * MyBatis-Plus service contract for DeptDocumentFile index rows belonging to documents. Reads come
 * back as the common EleDocumentFile model, as DeptDocumentFile entities, or as DzzwFile for the
 * main file. Writes take a DeptDocumentFileDTO and report through Result<String>, and bulk
 * deletions take lists of document ids.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.common.core.domain.Result;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.model.DeptDocumentFileDTO;
import com.telrenex.element.dept.model.DeptDocumentFileVO;
import com.telrenex.system.domain.DzzwFile;

import java.util.List;

/**
 * <p>
 * indoc(I)文件索引 服务类
 * </p>
 *
 */
public interface DeptDocumentFileService extends IService<DeptDocumentFile> {

    Result<String> insertDeptDocumentFile(DeptDocumentFileDTO dto);

    List<EleDocumentFile> getDocumentFileListByDocId(String docId);

    /**
     * Looks up by document id plus security level; getFileByFileId below takes the same security
     * level but is keyed by file id instead.
     */
    EleDocumentFile getFileByDocId(String docId, String docSecLevel);

    EleDocumentFile getFileByFileId(String fileId, String docSecLevel);

    Result<String> updDeptDocumentFile(DeptDocumentFileDTO dto);

    List<DeptDocumentFileVO> getListByCondition(DeptDocumentFileDTO deptDocumentFileDTO);

    void batchDeleteByDocIds(List<String> docIdList);

    /**
     * Same list-of-ids input as batchDeleteByDocIds, as a separate variant excluding txt files.
     */
    void batchDeleteExceptTxtByDocIds(List<String> docIdList);

    void batchDeleteTaskByDocIds(List<String> docIdList);

    DzzwFile getMainFileInfo(String docId);

    List<EleDocumentFile> getAnnexFileByDocId(String docId);

    List<DeptDocumentFile> getDocFileListByDocIdAndSecLevel(String docId, String docSecLevel);

    DeptDocumentFile getFileByFileIdAndDocId(String fileId, String docId, String indexSecLevel);

    void dealAnnexFiles(List<DzzwFile> annexList, String docId);

    void deleteFileByDocIdAndFileType(String docId, List<String> fileTypes);

}
