package com.telrenex.element.trans.exservice.impl;

import com.telrenex.element.trans.dto.DocumentDTO;
import com.telrenex.element.trans.dto.EleDocumentUpdateInfoVO;
import com.telrenex.element.trans.exservice.DocumentDetailService;

import java.util.ArrayList;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * Builds the detail view of a document from what was gathered for it: the document's fields (and
 * its workflow states when it is a department document), the print date of its extra fields, its
 * files, authorisations, classifications and operation records.
 */
@Service
public class DocumentDetailServiceImpl implements DocumentDetailService {

    @Override
    public EleDocumentUpdateInfoVO getDocumentUpdateInfo(DocumentDTO documentDTO) {
        if (documentDTO == null || documentDTO.getEleDocument() == null) {
            return null;
        }
        EleDocumentUpdateInfoVO infoVO = new EleDocumentUpdateInfoVO();
        BeanUtils.copyProperties(documentDTO.getEleDocument(), infoVO);
        if (documentDTO.getEleDocumentExtra() != null) {
            infoVO.setPrintDate(documentDTO.getEleDocumentExtra().getPrintDate());
        }
        infoVO.setOrgiDocumentFile(documentDTO.getOrgiDocumentFile());
        infoVO.setEleDocumentFile(documentDTO.getEleDocumentFile());
        infoVO.setMainText(documentDTO.getMainText());
        infoVO.setEleAnnexFile(documentDTO.getEleAnnexFile() == null ? new ArrayList<>() : documentDTO.getEleAnnexFile());
        infoVO.setDocumentAuthList(documentDTO.getDocumentAuthList() == null ? new ArrayList<>() : documentDTO.getDocumentAuthList());
        infoVO.setDocumentClassify(documentDTO.getDocumentClassify() == null ? new ArrayList<>() : documentDTO.getDocumentClassify());
        infoVO.setOperatorList(documentDTO.getOperatorList() == null ? new ArrayList<>() : documentDTO.getOperatorList());
        return infoVO;
    }
}
