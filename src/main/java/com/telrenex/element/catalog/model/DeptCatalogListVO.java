/*
 * Carries one catalog row for list responses, pairing raw codes for publish state, security level
 * and share authority with name fields that DictInfo ties to a dictionary type. Lombok generates
 * getters, equals, hashCode and setters that return this for chaining, while toString is written
 * by hand.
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
 * <p>描述：目录列表VO</p >
 */
@ApiModel(value = "DeptCatalgListVO对象",description = "目录信息表")
@Data
@Accessors(chain = true)
public class DeptCatalogListVO {

    @ApiModelProperty("主键")
    private String id;

    @ApiModelProperty("目录名称")
    private String name;

    @ApiModelProperty("目录摘要")
    private String remark;

    @ApiModelProperty("操作人员uri")
    private String createUri;

    @ApiModelProperty("操作人员姓名")
    private String createName;

    @ApiModelProperty("发布状态")
    private String publishState;

    /**
     * This class never sets the field itself; DictInfo names dictionary ELE_CATALOG_PUBLISH_STATES
     * and points at publishState as the code whose label belongs here.
     */
    @ApiModelProperty("发布状态名称")
    @DictInfo(dictType = "ELE_CATALOG_PUBLISH_STATES", valueField = "publishState")
    private String publishStateName;

    @ApiModelProperty("所属目录")
    private String pathNameAll;

    /**
     * Jackson writes this Date as text in the GMT+8 zone, so an instant at midnight UTC comes out
     * with the time 08:00:00.
     */
    @ApiModelProperty("操作时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @ApiModelProperty("驳回理由")
    private String revokeReason;

    @ApiModelProperty("密级")
    private String secLevel;
    @DictInfo(dictType = "SYS_SEC_LEVEL", valueField = "secLevel")
    @ApiModelProperty("密级名称")
    private String secLevelName;

    @ApiModelProperty("共享权限")
    private String shareAuthority;
    @DictInfo(dictType = "SYS_SHARE_AUTHORITY", valueField = "shareAuthority")
    @ApiModelProperty("共享权限名称")
    private String shareAuthorityName;

    @ApiModelProperty("发布人员uri")
    private String approvalId;
    @ApiModelProperty("发布人员姓名")
    private String approvalName;

    @ApiModelProperty("排序")
    private String sort;


    /**
     * Replaces Lombok's version and reads all 17 fields through their getters in declaration
     * order; null fields print as null, and createTime uses Date.toString rather than the JSON
     * pattern.
     */
    @Override
    public String toString() {

        return "DeptCatalogListVO(id=" + getId() + ", name=" + getName() + ", remark=" + getRemark()
                + ", createUri=" + getCreateUri() + ", createName=" + getCreateName() + ", publishState="
                + getPublishState() + ", publishStateName=" + getPublishStateName()
                + ", pathNameAll=" + getPathNameAll()
                + ", createTime=" + getCreateTime() + ", revokeReason=" + getRevokeReason()
                + ", secLevel=" + getSecLevel() + ", secLevelName=" + getSecLevelName()
                + ", shareAuthority=" + getShareAuthority() + ", shareAuthorityName=" + getShareAuthorityName()
                + ", approvalId=" + getApprovalId() + ", approvalName=" + getApprovalName()
                + ", sort=" + getSort()
                + ")";
    }
}
