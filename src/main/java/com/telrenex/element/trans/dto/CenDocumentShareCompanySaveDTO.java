package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A document shared by one unit with another, as it is sent to the center.
 */
@Data
public class CenDocumentShareCompanySaveDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String userId;

    private String userName;

    private String companyId;

    private String companyName;

    private String deptId;

    private String deptName;

    private String documentId;

    private String documentName;

    private String secLevel;

    private String shareAuthority;

    private String toCompanyId;

    private String toCompanyName;

    private String isCheck;

    private String remark;
}
