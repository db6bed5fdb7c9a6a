/*
 * Contract for the document checking workflow: a paged check list, detail and tree views, single
 * and batch updates, mounting, collection confirmation, record saving, plate-file creation and
 * removal, and check results. Unlike most services here it does not extend IService, so it exposes
 * no generic CRUD methods.
 */
package com.telrenex.element.dept.service;

import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.model.ConfirmCollectionDTO;
import com.telrenex.element.dept.model.DeptBatchUpdateDTO;
import com.telrenex.element.dept.model.DeptBatchUpdateDocDTO;
import com.telrenex.element.dept.model.DeptBatchUpdateRecordDTO;
import com.telrenex.element.dept.model.DeptDocumentForCheckAllDTO;
import com.telrenex.element.dept.model.DeptDocumentSaveDTO;
import com.telrenex.element.dept.model.DeptTxtDocumentDTO;
import com.telrenex.element.dept.model.DocumentCheckDTO;
import com.telrenex.element.dept.model.DocumentCheckListVO;
import com.telrenex.element.dept.model.DocumentCheckResultVO;
import com.telrenex.element.dept.model.DocumentRecordSaveDTO;
import com.telrenex.element.system.model.DzzwExchangeTreeVO;
import com.telrenex.element.trans.dto.EleDocumentUpdateInfoVO;

import java.util.List;

public interface DocumentCheckService {

    /**
     * Returns one page of results wrapped in TableDataInfo, driven by the filters in
     * DocumentCheckDTO.
     */
    TableDataInfo<List<DocumentCheckListVO>> getDocumentCheckList(DocumentCheckDTO checkDTO);

    EleDocumentUpdateInfoVO getDocumentDetail(String docId);

    void updateDocumentInfo(DeptDocumentSaveDTO deptDocumentSaveDTO);

    void saveTxtDocument(DeptTxtDocumentDTO deptTxtDocumentDTO);

    /**
     * Overloaded: this form takes a list of per-document DTOs, while the later batchUpdateDocument
     * takes a single DeptBatchUpdateDocDTO.
     */
    void batchUpdateDocument(List<DeptBatchUpdateDTO> batchUpdateDTOList);

    void batchMount(List<DeptBatchUpdateDTO> batchUpdateDTOList);

    void batchOperator(ConfirmCollectionDTO confirmCollectionDTO);

    List<DzzwExchangeTreeVO> getDocumentTree(String docId);

    DocumentCheckResultVO getContentCheckResult(String docId);

    void batchUpdateDocument(DeptBatchUpdateDocDTO deptBatchUpdateDocDTO);

    String saveDocumentRecord(DocumentRecordSaveDTO documentRecordSaveDTO);

    DeptDocument getByParentId(String parentId);

    void batchMakePlateFile(List<String> docIds, String userId);

    void batchDeleteMakePlateFile(List<String> docIds);

    void batchUpdateRecordDetails(DeptBatchUpdateRecordDTO dto);

    /**
     * Unlike getContentCheckResult, which takes only the document id, this form also receives a
     * DeptDocumentForCheckAllDTO alongside the id.
     */
    DocumentCheckResultVO getDocumentCheckResult(String docId, DeptDocumentForCheckAllDTO deptDocument);

    void againCheckDocument(String docId);
}
