package com.telrenex.element.trans.dto;

import com.telrenex.element.common.domain.modle.EleDocument;
import com.telrenex.element.common.domain.modle.EleDocumentAuth;
import com.telrenex.element.common.domain.modle.EleDocumentExtra;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.common.domain.modle.EleDocumentOper;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A document gathered for its detail view: the document and its extra fields, the original file,
 * the file with the stamp layer (eleDocumentFile), the main text, the annexes, the
 * authorisations, the classification ids and the operation records.
 */
@Data
public class DocumentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private EleDocument eleDocument;

    private EleDocumentExtra eleDocumentExtra;

    private EleDocumentFile orgiDocumentFile;

    private EleDocumentFile eleDocumentFile;

    private EleDocumentFile mainText;

    private List<EleDocumentFile> eleAnnexFile;

    private List<EleDocumentAuth> documentAuthList;

    private List<String> documentClassify;

    private List<EleDocumentOper> operatorList;
}
