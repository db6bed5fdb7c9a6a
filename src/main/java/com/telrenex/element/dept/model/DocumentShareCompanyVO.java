/*
 * Carries one record of a document shared with a company: the sharer, the document, its security
 * level, the share authority, the sharing company and department, and the receiving company.
 * Lombok's @Data generates the accessors, equals, hashCode and toString, and the id comes from
 * BaseIdModel. The two name fields carry @DictInfo, which ties each one to its code field through
 * valueField under the dictionary types SYS_SEC_LEVEL and SYS_SHARE_AUTHORITY.
 */
package com.telrenex.element.dept.model;

import com.telrenex.common.annotation.DictInfo;
import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * DocumentShareCompany对象
 *
 */
@Data
@ApiModel(value = "DocumentShareCompany对象", description = "单位分享表")
public class DocumentShareCompanyVO extends BaseIdModel {

    /**
     * Pins the serialization version, so changing this value makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 分享人id
     */
    @ApiModelProperty("分享人id")
    private String userId;


    /**
     * 分享人名称
     */
    @ApiModelProperty("分享人名称")
    private String userName;


    /**
     * 分享文件id
     */
    @ApiModelProperty("分享文件id")
    private String documentId;


    /**
     * 分享文件名称
     */
    @ApiModelProperty("分享文件名称")
    private String documentName;


    /**
     * 密级
     */
    @ApiModelProperty("密级")
    private String secLevel;

    /**
     * 密级名称
     */
    @DictInfo(dictType = "SYS_SEC_LEVEL", valueField = "secLevel")
    @ApiModelProperty("密级名称")
    private String secLevelName;


    /**
     * 共享权限
     */
    @ApiModelProperty("共享权限")
    private String shareAuthority;


    /**
     * 共享权限名称
     */
    @DictInfo(dictType = "SYS_SHARE_AUTHORITY", valueField = "shareAuthority")
    @ApiModelProperty("共享权限名称")
    private String shareAuthorityName;

    /**
     * 单位
     */
    @ApiModelProperty("单位")
    private String companyId;


    /**
     * 单位名称
     */
    @ApiModelProperty("单位名称")
    private String companyName;


    /**
     * 是否查看
     */
    @ApiModelProperty("是否查看")
    private String isCheck;


    /**
     * 被分享单位id
     */
    @ApiModelProperty("被分享单位id")
    private String toCompanyId;

    /**
     * 被分享单位名称
     */
    @ApiModelProperty("被分享单位名称")
    private String toCompanyName;


    /**
     * 所属部门id
     */
    @ApiModelProperty("所属部门id")
    private String deptId;


    /**
     * 所属部门名称
     */
    @ApiModelProperty("所属部门名称")
    private String deptName;


    /**
     * 备注
     */
    @ApiModelProperty("备注")
    private String remark;


}
