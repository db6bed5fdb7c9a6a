package com.telrenex.element.trans.dto;

import com.telrenex.element.common.domain.modle.EleDocument;
import com.telrenex.element.common.domain.modle.EleDocumentAuth;
import com.telrenex.element.common.domain.modle.EleDocumentClassify;
import com.telrenex.element.common.domain.modle.EleDocumentExtra;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.common.domain.modle.EleDocumentOper;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A document with everything that belongs to it, as the department sends it up to the center:
 * the document, its extra fields, its files, operation records, authorisations and classifications.
 */
@Data
public class EleSendDataDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private EleDocument eleDocument;

    private EleDocumentExtra eleDocumentExtra;

    private List<EleDocumentFile> eleDocumentFile;

    private List<EleDocumentOper> eleDocumentOper;

    private List<EleDocumentAuth> eleDocumentAuth;

    private List<EleDocumentClassify> eleDocumentClassify;
}
