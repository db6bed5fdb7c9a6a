/*
 * The detail of one subscription: its state, period and applying unit together with the subscribed
 * catalog's descriptive fields, each code with its dictionary label and every date written as text
 * in GMT+8.
 */
package com.telrenex.element.catalog.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.telrenex.common.annotation.DictInfo;
import lombok.Data;

import java.util.Date;

/**
 * 订阅详情: the subscription and its catalog; companyId / companyName: the catalog's owner.
 */
@Data
public class DeptSubInfolVO {

    private String id;

    /**
     * Id of the subscribed catalog; id is the subscription's.
     */
    private String catalogId;

    private String catalogName;

    private String code;

    private String pathNameAll;

    private String secLevel;

    @DictInfo(dictType = "SYS_SEC_LEVEL", valueField = "secLevel")
    private String secLevelName;

    private String shareAuthority;

    @DictInfo(dictType = "SYS_SHARE_AUTHORITY", valueField = "shareAuthority")
    private String shareAuthorityName;

    private String dataType;

    @DictInfo(dictType = "ELE_DATA_TYPE", valueField = "dataType")
    private String dataTypeName;

    private String remark;

    private String resourceKeyword;

    private String maintainName;

    private String companyId;

    private String companyName;

    private String state;

    /**
     * Label for state from dictionary ELE_CATALOG_SUB_STATES.
     */
    @DictInfo(dictType = "ELE_CATALOG_SUB_STATES", valueField = "state")
    private String stateName;

    /**
     * The applying unit, distinct from companyId, the catalog's owner.
     */
    private String createCompanyId;

    private String createCompanyName;

    /**
     * Start of the subscribed period; endTime ends it.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date startTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date endTime;

    private String createUri;

    private String createBy;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
