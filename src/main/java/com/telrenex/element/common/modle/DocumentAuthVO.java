/*
 * Carries one document grant out to a caller. It records who holds the grant (a person or a unit),
 * what it allows (viewing, downloading, printing with a copy count), the period and reading time
 * it is limited to, and who granted it. durationUnitName is linked by DictInfo to the
 * DURATION_UNIT dictionary entry of durationUnit, so it carries the unit's display name next to
 * the raw code.
 */
package com.telrenex.element.common.modle;

import com.telrenex.common.annotation.DictInfo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * A document grant as shown to the user (copied from the grant rows).
 */
@Data
@ApiModel(value = "DocumentAuthVO对象", description = "公文授权信息")
public class DocumentAuthVO {

    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("公文id")
    private String documentId;

    @ApiModelProperty("人员/单位URI")
    private String userUri;

    @ApiModelProperty("人员/单位名称")
    private String userName;

    @ApiModelProperty("人员类型：personal个人，org单位")
    private String userType;

    @ApiModelProperty("授权类型：know知悉，owner所有")
    private String authType;

    @ApiModelProperty("查看权限：Y有权限，N无权限")
    private String searchAuth;

    @ApiModelProperty("下载权限：Y有权限，N无权限")
    private String downloadAuth;

    @ApiModelProperty("打印权限：Y有权限，N无权限")
    private String printAuth;

    @ApiModelProperty("打印份数")
    private Integer printNumber;

    /**
     * Together with docEndLimit this bounds when the document may be used under this grant.
     */
    @ApiModelProperty("公文时限开始日期")
    private Date docBeginLimit;

    @ApiModelProperty("公文时限截止日期")
    private Date docEndLimit;

    /**
     * Counted in the unit given by durationUnit, so 2 with UNIT_HOUR means two hours.
     */
    @ApiModelProperty("阅读时长")
    private Integer readDuration;

    @ApiModelProperty("时长单位：UNIT_MIN、UNIT_HOUR、UNIT_DAY")
    private String durationUnit;

    @ApiModelProperty("时长单位名称")
    @DictInfo(dictType = "DURATION_UNIT", valueField = "durationUnit")
    private String durationUnitName;

    @ApiModelProperty("使用状态")
    private String useState;

    @ApiModelProperty("授权人URI")
    private String operUri;

    @ApiModelProperty("授权人")
    private String operName;

    @ApiModelProperty("创建时间")
    private Date createTime;
}
