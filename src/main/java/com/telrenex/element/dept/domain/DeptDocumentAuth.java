package com.telrenex.element.dept.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.element.common.domain.modle.EleDocumentAuth;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * A grant on a department document: "know" grants (知悉范围) given when the document is edited,
 * and time-limited grants written when an access application is approved.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("dept_document_auth")
@ApiModel(value = "DeptDocumentAuth对象", description = "部门公文权限表")
public class DeptDocumentAuth extends EleDocumentAuth {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "人员/单位名称")
    private String userName;

    @ApiModelProperty(value = "权限类型：know知悉范围，apply申请")
    private String authType;

    @ApiModelProperty(value = "下载权限：Y/N")
    private String downloadAuth;

    @ApiModelProperty(value = "打印权限：Y/N")
    private String printAuth;

    @ApiModelProperty(value = "可打印次数")
    private Integer printNumber;

    @ApiModelProperty(value = "阅读开始时间")
    private Date docBeginLimit;

    @ApiModelProperty(value = "阅读截止时间")
    private Date docEndLimit;

    @ApiModelProperty(value = "阅读时长")
    private Integer readDuration;

    @ApiModelProperty(value = "时长单位（DURATION_UNIT）")
    private String durationUnit;

    @ApiModelProperty(value = "使用状态")
    private String useState;

    @ApiModelProperty(value = "授权人账号")
    private String operUri;

    @ApiModelProperty(value = "授权人")
    private String operName;
}
