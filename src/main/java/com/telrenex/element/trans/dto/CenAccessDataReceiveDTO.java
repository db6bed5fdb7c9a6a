package com.telrenex.element.trans.dto;

import com.telrenex.common.core.domain.model.LoginUser;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * The decision on an access application, as it travels between the department node and the
 * center: the application's fields, its approval note, the authorisation it granted (if any), the
 * approving user, the document's title and data type, and (archives) the record number.
 */
@Data
public class CenAccessDataReceiveDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String documentId;

    private String documentCompanyId;

    private String title;

    private String fileName;

    private String secLevel;

    /** ACCESS_DOCUMENT / ACCESS_ARCHIVE */
    private String accessType;

    /** WAITING / YES / NO */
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

    private String dataType;

    private String recordNum;

    private AccessApplyNoteDTO accessApplyNote;

    private DocumentAuthDTO documentAuth;

    private LoginUser user;
}
