/*
 * Binds the dept_document_extra table with MyBatis-Plus. It adds department-specific columns to
 * those of EleDocumentExtra: copy and print offices, publishing level, annex details,
 * computer-file facts, and signing and packaging data. Every addition is a plain String, Integer
 * or Date with no default, so an unset field stays null. Lombok generates the accessors, and an
 * equals that also compares the inherited fields.
 */
package com.telrenex.element.dept.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.element.common.domain.modle.EleDocumentExtra;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * Extended attributes of a department document; its id is the document's id. The field names
 * match DeptDocumentForCheckAllDTO, the save DTOs and the OCR field names, which are copied in by
 * name.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("dept_document_extra")
@ApiModel(value = "DeptDocumentExtra对象", description = "部门公文扩展表")
public class DeptDocumentExtra extends EleDocumentExtra {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "抄送机关")
    private String copyOffice;

    @ApiModelProperty(value = "份号")
    private String copyCode;

    @ApiModelProperty(value = "附件说明")
    private String description;

    @ApiModelProperty(value = "附注")
    private String remark;

    @ApiModelProperty(value = "印发机关")
    private String printOffice;

    @ApiModelProperty(value = "发布层次")
    private String publishLevel;

    @ApiModelProperty(value = "公文标识")
    private String publishNature;

    @ApiModelProperty(value = "附件标题")
    private String annexTitle;

    /**
     * An Integer rather than an int, so a row without a value stays null instead of quietly
     * reading as 0.
     */
    @ApiModelProperty(value = "是否转发")
    private Integer forwardFlag;

    @ApiModelProperty(value = "计算机文件格式")
    private String computerFileFormat;

    @ApiModelProperty(value = "计算机文件名")
    private String computerFileName;

    /**
     * Stored as text, not a number, so it keeps whatever size string is copied in; no unit or
     * format is fixed here.
     */
    @ApiModelProperty(value = "计算机文件大小")
    private String computerFileSize;

    /**
     * Unlike the size and name fields, this is a real Date, so the copied-in value must already be
     * a date, not text.
     */
    @ApiModelProperty(value = "计算机文件形成时间")
    private Date computerFileCreateTime;

    @ApiModelProperty(value = "计算机文件属性")
    private String computerFileNature;

    @ApiModelProperty(value = "电子文件号")
    private String eleFileNumber;

    @ApiModelProperty(value = "签章时间")
    private Date signTime;

    @ApiModelProperty(value = "签章人")
    private String signer;

    @ApiModelProperty(value = "封装时间")
    private Date packageTime;

    @ApiModelProperty(value = "封装人")
    private String packagePeople;

    @ApiModelProperty(value = "封装类型")
    private String packageType;

    @ApiModelProperty(value = "原告类型")
    private String plaintiffType;
}
