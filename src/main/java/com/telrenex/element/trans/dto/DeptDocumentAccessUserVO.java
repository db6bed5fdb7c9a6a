package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * Who may read a document: a person (accessUserType "personal", accessUserUri the login name) or a
 * unit ("org", the unit id), with its display name.
 */
@Data
public class DeptDocumentAccessUserVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String documentId;

    private String accessUserUri;

    private String accessUserName;

    private String accessUserType;
}
