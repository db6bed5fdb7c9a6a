package com.telrenex.element.trans.dto;

import com.telrenex.element.common.domain.modle.EleDocument;
import com.telrenex.element.common.domain.modle.EleDocumentAuth;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.common.domain.modle.EleDocumentOper;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.Date;
import java.util.List;

/**
 * The detail view of a document: the document's own fields (inherited), its workflow states, the
 * extra fields, its files, authorisations, classifications, operation records and readers, the
 * name of its region, and (when a file was prepared for it) filePath and state.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class EleDocumentUpdateInfoVO extends EleDocument {

    private static final long serialVersionUID = 1L;

    private String mainStates;

    private String deptStates;

    private String docStates;

    private String docFrom;

    private String checkResult;

    private String checkResultMessage;

    private String returnReason;

    private Date printDate;

    private String regionName;

    private String filePath;

    private String state;

    private EleDocumentFile orgiDocumentFile;

    private EleDocumentFile eleDocumentFile;

    private EleDocumentFile mainText;

    private List<EleDocumentFile> eleAnnexFile;

    private List<EleDocumentAuth> documentAuthList;

    private List<String> documentClassify;

    private List<EleDocumentOper> operatorList;

    private List<DeptDocumentAccessUserVO> accessUserList;
}
