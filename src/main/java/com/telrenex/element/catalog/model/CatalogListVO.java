/*
 * Row view of a catalog in the overview and subscribed lists. Dictionary-coded fields are paired
 * with @DictInfo label fields, and subState, subBeginTime and subEndTime describe where the asking
 * unit stands with this catalog.
 */
package com.telrenex.element.catalog.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.telrenex.common.annotation.DictInfo;
import lombok.Data;

import java.util.Date;

/**
 * A catalog of the overview and subscribed lists, with the asking unit's state towards it
 * (subState: main own, published, sub_yes subscribed (with the period), sub_apply, sub_no,
 * sub_need).
 */
@Data
public class CatalogListVO {

    private String id;

    private String name;

    private String code;

    private String type;

    private String parentId;

    private String pathIdAll;

    private String pathNameAll;

    private String secLevel;

    /**
     * Label of secLevel in dictionary SYS_SEC_LEVEL; shareAuthorityName and dataTypeName below
     * work the same way.
     */
    @DictInfo(dictType = "SYS_SEC_LEVEL", valueField = "secLevel")
    private String secLevelName;

    private String shareAuthority;

    @DictInfo(dictType = "SYS_SHARE_AUTHORITY", valueField = "shareAuthority")
    private String shareAuthorityName;

    private String dataType;

    @DictInfo(dictType = "ELE_DATA_TYPE", valueField = "dataType")
    private String dataTypeName;

    private String publishState;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date publishTime;

    private String allPublish;

    private String sort;

    private String deptId;

    private String companyId;

    private String companyName;

    private String maintainName;

    private String remark;

    private String resourceKeyword;

    /**
     * The creator's identifier; createName below is the name shown for display.
     */
    private String createUri;

    private String createName;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * main, published, sub_yes, sub_apply, sub_no or sub_need.
     */
    private String subState;

    /**
     * Start and end of the subscription period, which goes with subState sub_yes.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date subBeginTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date subEndTime;
}
