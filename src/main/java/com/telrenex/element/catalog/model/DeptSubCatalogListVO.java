/*
 * One row of a subscription list: the subscription's own fields (id, state, period, applicant)
 * joined with the fields of the catalog it is for, with dictionary names beside the codes and
 * every date rendered as text in GMT+8.
 */
package com.telrenex.element.catalog.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.telrenex.common.annotation.DictInfo;
import lombok.Data;

import java.util.Date;

/**
 * A subscription (id) with the catalog it is for (catalogId, name, paths, owner companyId ...).
 */
@Data
public class DeptSubCatalogListVO {

    /**
     * The subscription's id, not the catalog's; the catalog is catalogId.
     */
    private String id;

    private String catalogId;

    private String name;

    private String code;

    private String type;

    private String parentId;

    private String pathIdAll;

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

    private String allPublish;

    private String remark;

    /** the catalog's owner */
    private String companyId;

    /** SUB_APPLY_PENDING / SUB_YES / SUB_NO / SUB_RECALL */
    private String state;

    /**
     * Label of the state code from dictionary ELE_CATALOG_SUB_STATES.
     */
    @DictInfo(dictType = "ELE_CATALOG_SUB_STATES", valueField = "state")
    private String stateName;

    /**
     * The applying unit, as opposed to companyId, which owns the catalog.
     */
    private String createCompanyId;

    private String createCompanyName;

    /**
     * Start and end of the subscribed period, written by Jackson with a time part in GMT+8.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date startTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date endTime;

    private String createUri;

    private String createBy;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
}
