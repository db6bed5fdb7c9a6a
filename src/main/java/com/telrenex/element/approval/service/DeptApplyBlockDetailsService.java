/*
 * Declares how block details are stored as DeptApplyBlockDetails rows through MyBatis-Plus
 * IService, saved from a decision bean together with its application main record and a department
 * document file.
 */
package com.telrenex.element.approval.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.domain.DeptApplyBlockDetails;
import com.telrenex.element.approval.model.DeptAccessApplyNoteSaveDTO;
import com.telrenex.element.dept.domain.DeptDocumentFile;

public interface DeptApplyBlockDetailsService extends IService<DeptApplyBlockDetails> {


    void saveApplyBlockFile(DeptAccessApplyNoteSaveDTO saveDto, AccessApplyMain applyMain, DeptDocumentFile deptDocumentFile);
}
