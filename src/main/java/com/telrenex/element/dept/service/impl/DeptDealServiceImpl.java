/*
 * Applies a status update received for a dept document. When the DTO carries both an id and a
 * status, the document's main state and center examine time are set. A "CENTER_NO" status also
 * stores the return reason, sets docFrom to CENTER_RETURN and docStates to COLLECT_NO, and, after
 * the save, runs the document check again. Separately, an attached operation record is copied into
 * a DeptDocumentOper and saved if its document exists.
 */
package com.telrenex.element.dept.service.impl;

import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.common.domain.modle.EleDocumentOper;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentOper;
import com.telrenex.element.dept.service.DeptDealService;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.trans.dto.EleSendStatusDTO;
import com.telrenex.framework.service.TokenService;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeptDealServiceImpl implements DeptDealService {

    @Autowired
    DeptDocumentService deptDocumentService;

    @Autowired
    DeptDocumentOperService deptDocumentOperService;

    @Autowired
    DocumentCheckService documentCheckService;

    @Autowired
    TokenService tokenService;


    @Override
    public void dealStatus(EleSendStatusDTO dto) throws CustomException {
        // A null DTO is ignored, with no error.
        if (dto!=null){
            if (StringUtils.isNotEmpty(dto.getId()) && StringUtils.isNotEmpty(dto.getStatus())){
                DeptDocument deptDocument = deptDocumentService.getById(dto.getId());
                if (deptDocument!=null){
                    deptDocument.setMainStates(dto.getStatus());
                    // The examine time is stamped for every status, not only for returns.
                    deptDocument.setCenterExamineTime(DateUtils.getNowDate());

                    if ("CENTER_NO".equals(dto.getStatus())){
                        deptDocument.setReturnReason(dto.getReturnReason());
                        deptDocument.setDocFrom("CENTER_RETURN");
                        deptDocument.setDocStates("COLLECT_NO");
                    }
                    // The update is written before againCheckDocument runs, and that call is given
                    // only the document id.
                    deptDocumentService.updateById(deptDocument);

                    if ("CENTER_NO".equals(dto.getStatus())){
                        documentCheckService.againCheckDocument(deptDocument.getId());
                    }
                }
            }
            // The operation part runs even when the status part was skipped for a missing id or
            // status.
            EleDocumentOper documentOper = dto.getDocumentOper();
            if (documentOper!=null && StringUtils.isNotEmpty(documentOper.getDocumentId())){
                DeptDocument deptDocument = deptDocumentService.getById(documentOper.getDocumentId());
                if (deptDocument!=null){
                    DeptDocumentOper deptDocumentOper = new DeptDocumentOper();
                    // Spring's copyProperties copies properties with matching names from the
                    // incoming operation into the new entity.
                    BeanUtils.copyProperties(documentOper,deptDocumentOper);
                    // The document is loaded only to confirm it exists; it is not changed here.
                    deptDocumentOperService.save(deptDocumentOper);
                }
            }
        }
    }
}
