/*
 * Holds the data of an archived official document pushed in for saving: identifying and
 * classification fields, issuing and receiving bodies, title and notes, creation and print dates,
 * year, and a list of flow records. Lombok's @Data supplies getters, setters, equals, hashCode and
 * toString over every field. The class has no logic or validation of its own, so any field may be
 * null.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 *<p>
 * DocumentRecordRecvDTO对象
 * </p>
 *
 */
@Data
@ApiModel(value = "DocumentRecordRecvDTO对象", description = "公文归档推送信息保存对象")
public class DocumentRecordRecvDTO {
    @ApiModelProperty(value = "公文id")
    private String id;

    @ApiModelProperty(value = "公文标识")
    private String publishNature;

    @ApiModelProperty(value = "文种")
    private String docType;

    @ApiModelProperty(value = "份号")
    private String copyCode;

    @ApiModelProperty(value = "密级")
    private String secLevel;

    @ApiModelProperty(value = "保密期限")
    private String sercLimit;

    @ApiModelProperty(value = "紧急程度")
    private String instAncy;

    @ApiModelProperty(value = "发文机关标志")
    private String sendOfficeCode;

    @ApiModelProperty(value = "发文字号")
    private String sendCode;

    @ApiModelProperty(value = "签发人")
    private String signPeople;

    @ApiModelProperty(value = "标题")
    private String title;

    @ApiModelProperty(value = "主送机关")
    private String mainSendOffice;

    @ApiModelProperty(value = "附件说明")
    private String description;

    @ApiModelProperty(value = "发文机关或签发人署名")
    private String sendOffice;

    @ApiModelProperty(value = "成文日期")
    private Date createFileDate;

    @ApiModelProperty(value = "附注")
    private String remark;

    @ApiModelProperty(value = "抄送机关")
    private String copyOffice;

    @ApiModelProperty(value = "印发机关")
    private String printOffice;

    @ApiModelProperty(value = "印发日期")
    private Date printDate;

    @ApiModelProperty(value = "发布层次")
    private String publishLevel;

    /**
     * Year is kept as text rather than a number, so no range or format is enforced here.
     */
    @ApiModelProperty(value = "年度")
    private String year;

    /**
     * The list may be null or empty; the generated equals, hashCode and toString include it, so
     * they also visit each entry.
     */
    @ApiModelProperty(value = "流转信息")
    private List<DeptDocumentOperDTO> operList;
}
