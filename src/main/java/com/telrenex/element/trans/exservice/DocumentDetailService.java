package com.telrenex.element.trans.exservice;

import com.telrenex.element.trans.dto.DocumentDTO;
import com.telrenex.element.trans.dto.EleDocumentUpdateInfoVO;

/**
 * The detail view of a document.
 */
public interface DocumentDetailService {

    /**
     * The detail view of the gathered document; null when no document is given.
     */
    EleDocumentUpdateInfoVO getDocumentUpdateInfo(DocumentDTO documentDTO);
}
