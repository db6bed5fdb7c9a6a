/*
 * Contract repeating two update signatures from DocumentCheckService, one taking a single document
 * DTO and one a batch DTO.
 */
package com.telrenex.element.dept.service;

import com.telrenex.element.dept.model.DeptBatchUpdateDocDTO;
import com.telrenex.element.dept.model.DeptDocumentSaveDTO;

public interface DocumentRealService {

    void updateDocumentInfo(DeptDocumentSaveDTO deptDocumentSaveDTO);

    void batchUpdateDocument(DeptBatchUpdateDocDTO deptBatchUpdateDocDTO);
}
