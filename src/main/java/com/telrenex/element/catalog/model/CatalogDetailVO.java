/*
 * Response view of one catalog's detail. Each @DictInfo field carries the dictionary label for the
 * code in the field named by valueField; for example secLevelName gets the SYS_SEC_LEVEL label of
 * secLevel. parentName and companyName add readable names for parentId and companyId, and
 * extraList carries the catalog's extra metadata items.
 */
package com.telrenex.element.catalog.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.telrenex.common.annotation.DictInfo;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 目录详情: the catalog with its dictionary labels, parent and company names, and its extra
 * metadata items.
 */
@Data
public class CatalogDetailVO {

    private String id;

    private String name;

    private String code;

    private String type;

    private String nodeType;

    private String parentId;

    /**
     * Display name of the node with id parentId.
     */
    private String parentName;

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

    private String resourceClassify;

    @DictInfo(dictType = "ELE_CATALOG_RESOURCE", valueField = "resourceClassify")
    private String resourceClassifyName;

    private String publishState;

    @DictInfo(dictType = "ELE_CATALOG_PUBLISH_STATES", valueField = "publishState")
    private String publishStateName;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date publishTime;

    private String allPublish;

    /**
     * Number of documents hung on the catalog; any value above 0 means the catalog is in use.
     */
    private Integer useState;

    /**
     * Sort order, held as text.
     */
    private String sort;

    private String codeSort;

    private String deptId;

    private String companyId;

    /**
     * Display name of the unit with id companyId.
     */
    private String companyName;

    private String maintainName;

    private String remark;

    private String resourceKeyword;

    /**
     * The creator's user name.
     */
    private String createUri;

    private String withdrawReason;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * Extra metadata items linked through catalog_orgi_extra, each with that item's own fields.
     */
    private List<CatalogOrgiExtraVO> extraList;
}
