/*
 * Holds one catalog entry for API output. Plain fields keep stored codes and ids, and each paired
 * "Name" field is marked with DictInfo, which names a dictionary type and the code field it
 * describes. Lombok generates getters and setters, and chain = true makes each setter return this
 * object, so calls can be chained, e.g. new DeptCatalogInfoVO().setId(a).setName(b).
 */
package com.telrenex.element.catalog.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.telrenex.common.annotation.DictInfo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.Date;

/**
 * <p>
 * 描述：目录信息表模型
 * </p>
 */
@Data
@Accessors(chain = true)
@ApiModel(value = "DeptCatalogInfoVO对象", description = "目录信息表")
public class DeptCatalogInfoVO {


    @ApiModelProperty(value = "主键")
    private String id;

    @ApiModelProperty(value = "目录名称")
    private String name;

    @ApiModelProperty(value = "资源分类")
    private String resourceClassify;

    /**
     * This class never fills this field itself; the annotation pairs it with resourceClassify
     * under the ELE_CATALOG_RESOURCE dictionary type.
     */
    @DictInfo(dictType = "ELE_CATALOG_RESOURCE", valueField = "resourceClassify")
    @ApiModelProperty(value = "资源分类名称")
    private String resourceClassifyName;

    @ApiModelProperty(value = "上级目录Id")
    private String parentId;

    @ApiModelProperty(value = "上级目录")
    private String parentName;

    @ApiModelProperty(value = "目录类型")
    private String dataType;

    @DictInfo(dictType = "ELE_DATA_TYPE", valueField = "dataType")
    @ApiModelProperty(value = "目录类型名称")
    private String dataTypeName;

    @ApiModelProperty(value = "分类代码")
    private String code;

    /**
     * Stored as text, so any text comparison orders "10" before "9".
     */
    @ApiModelProperty(value = "排序")
    private String sort;

    @ApiModelProperty(value = "目录分类")
    private String pathNameAll;

    @ApiModelProperty(value = "资源提供方")
    private String companyId;

    @ApiModelProperty(value = "资源提供方name")
    private String companyName;

    /**
     * Jackson reads and writes this as yyyy-MM-dd HH:mm:ss in GMT+8, whatever the server's zone.
     */
    @ApiModelProperty(value = "发布日期")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date publishTime;

    @ApiModelProperty(value = "目录摘要")
    private String remark;

    @ApiModelProperty(value = "密级")
    private String secLevel;

    /**
     * Same pairing: the secLevel code under the SYS_SEC_LEVEL dictionary type.
     */
    @ApiModelProperty(value = "密级名称")
    @DictInfo(dictType = "SYS_SEC_LEVEL", valueField = "secLevel")
    private String secLevelName;

    @ApiModelProperty(value = "共享权限")
    private String shareAuthority;

    @ApiModelProperty(value = "共享权限名称")
    @DictInfo(dictType = "SYS_SHARE_AUTHORITY", valueField = "shareAuthority")
    private String shareAuthorityName;

    @ApiModelProperty(value = "资源关键字")
    private String resourceKeyword;

    @ApiModelProperty(value = "维护单位名称")
    private String maintainName;

}
