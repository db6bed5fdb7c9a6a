/*
 * Carries one row of the department's resource collection document list. Most code fields, such as
 * data source, data type, security level, share authority, main status and document type, have a
 * paired name field. That name field's @DictInfo gives a dictionary type and the code field it
 * reads. Lombok @Data generates the accessors, equals, hashCode and toString, and the Swagger
 * annotations describe each field in the API docs.
 */
package com.telrenex.element.dept.model;

import com.telrenex.common.annotation.DictInfo;
import com.telrenex.element.common.modle.DocumentClassifyVO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
@ApiModel(value = "DeptDocumentListVO对象", description = "资源采集列表查询对象")
public class DeptDocumentListVO {

    @ApiModelProperty("公文ID")
    private String id;

    @ApiModelProperty("文件名称")
    private String fileName;

    /**
     * The Swagger label gives this field two meanings: a document title, or a person's name.
     */
    @ApiModelProperty("公文标题-姓名")
    private String title;

    @ApiModelProperty("文件来源")
    private String dataSource;

    @ApiModelProperty("文件来源名称")
    @DictInfo(dictType = "ELE_DATA_SOURCE", valueField = "dataSource")
    private String dataSourceName;

    @ApiModelProperty("数据类型/所属资源库")
    private String dataType;

    @DictInfo(dictType = "DOC_DATA_TYPE", valueField = "dataType")
    @ApiModelProperty("数据类型/所属资源库")
    private String dataTypeName;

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

    @ApiModelProperty("采集时间")
    private Date collectionTime;

    @ApiModelProperty("部门审核时间")
    private Date deptExamineTime;

    @ApiModelProperty("中心审核时间")
    private Date centerExamineTime;

    @ApiModelProperty("主状态")
    private String mainStates;

    @ApiModelProperty("主状态名称")
    @DictInfo(dictType = "ELE_DOC_STATUS", valueField = "mainStates")
    private String mainStatesName;

    @ApiModelProperty("所属部门id")
    private String deptId;

    @ApiModelProperty("所属部门名称")
    private String deptName;

    @ApiModelProperty("主题分类")
    private List<DocumentClassifyVO> classifyList;

    @ApiModelProperty("是否有附件")
    private Boolean annexFlag;

    /**
     * Labeled with two meanings: the document's dispatch number, or a citizen ID number.
     */
    @ApiModelProperty("发文字号-公民身份证号码")
    private String sendCode;

    @ApiModelProperty("公文摘要")
    private String summaryText;

    /**
     * hidden = true keeps this raw code out of the Swagger docs, while docTypeName below stays
     * visible.
     */
    @ApiModelProperty(value = "公文类型", hidden = true)
    private String docType;

    @ApiModelProperty("公文类型名称")
    @DictInfo(dictType = "SYS_TEXT_TYPE", valueField = "docType")
    private String docTypeName;

    @ApiModelProperty("性别名称")
    @DictInfo(dictType = "sys_user_sex", valueField = "docType")
    private String sexName;

    @ApiModelProperty("文件信息")
    private List<DocumentFileVO> files;

    /**
     * Labeled with two meanings: the signing issuer, or an ethnicity.
     */
    @ApiModelProperty("签发人-民族")
    private String signPeople;

    /**
     * Held as a String, not a Boolean; per the label, "true" means sent to pre-archiving and
     * "false" means not sent.
     */
    @ApiModelProperty("是否送预归档标识: true:已送预归档，false:未送")
    private String preArch;

}
