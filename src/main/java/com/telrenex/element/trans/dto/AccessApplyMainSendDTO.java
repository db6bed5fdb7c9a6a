package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * An access application the center hands down to the department that holds the document (or the
 * archive): the application's fields and userType, the role of the receiving side ("APPROVAL":
 * the department approves it).
 */
@Data
public class AccessApplyMainSendDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String documentId;

    private String documentCompanyId;

    private String title;

    private String fileName;

    private String secLevel;

    /** ACCESS_DOCUMENT / ACCESS_ARCHIVE */
    private String accessType;

    private String state;

    private String createUri;

    private String createName;

    private Date docBeginLimit;

    private Date docEndLimit;

    private String searchAuth;

    private String downloadAuth;

    private String printAuth;

    private Integer printNumber;

    private Integer readDuration;

    private String durationUnit;

    private Date accessTime;

    private Date createTime;

    private Date updateTime;

    private String userType;
}
