/*
 * A catalog template as shown to the caller: each code field has a companion name field whose
 * DictInfo annotation gives the dictionary type and the code field it is labelled from, and
 * createTime is rendered as text.
 */
package com.telrenex.element.catalog.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.telrenex.common.annotation.DictInfo;
import lombok.Data;

import java.util.Date;

/**
 * A catalog template with its dictionary labels.
 */
@Data
public class DeptCatalogUmaskVO {

    private String id;

    private String name;

    private String resourceClassify;

    @DictInfo(dictType = "ELE_CATALOG_RESOURCE", valueField = "resourceClassify")
    private String resourceClassifyName;

    private String dataType;

    @DictInfo(dictType = "ELE_DATA_TYPE", valueField = "dataType")
    private String dataTypeName;

    private String remark;

    private String secLevel;

    @DictInfo(dictType = "SYS_SEC_LEVEL", valueField = "secLevel")
    private String secLevelName;

    private String shareAuthority;

    @DictInfo(dictType = "SYS_SHARE_AUTHORITY", valueField = "shareAuthority")
    private String shareAuthorityName;

    private String resourceKeyword;

    private String maintainName;

    private String useState;

    /**
     * Jackson writes this as year-month-day hours:minutes:seconds in GMT+8, whatever the server's
     * own zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
