package com.telrenex.element.trans.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A document authorisation (who may search, download or print a document, and until when), as it
 * travels between nodes.
 */
@Data
public class DocumentAuthDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String documentId;

    private String userUri;

    private String userName;

    /** personal / org */
    private String userType;

    private String authType;

    private String searchAuth;

    private String downloadAuth;

    private String printAuth;

    private Integer printNumber;

    private Date docBeginLimit;

    private Date docEndLimit;

    private Integer readDuration;

    private String durationUnit;

    private String useState;

    private String operUri;

    private String operName;

    private Date createTime;

    private Date updateTime;
}
