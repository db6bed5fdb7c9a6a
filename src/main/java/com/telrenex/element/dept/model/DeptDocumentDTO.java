/*
 * Carries a department document's attributes as flat fields between the upload and OCR code and
 * the DeptDocument entity. Every field is a String, including statuses, flags, the secret level
 * and the deletion mark, so these values travel as codes. No field has a default, so any field a
 * caller does not set stays null.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * A department document as built by the upload and OCR paths; copied by name onto DeptDocument
 * for insert and update (null fields are left alone on update).
 */
@Data
@ApiModel(value = "DeptDocumentDTO对象", description = "部门公文对象")
public class DeptDocumentDTO {

    @ApiModelProperty("公文id")
    private String id;

    @ApiModelProperty("文件名称")
    private String fileName;

    @ApiModelProperty("标题")
    private String title;

    @ApiModelProperty("数据类型")
    private String dataType;

    @ApiModelProperty("文件来源")
    private String dataSource;

    @ApiModelProperty("资源目录id")
    private String directoryId;

    @ApiModelProperty("密级")
    private String secLevel;

    @ApiModelProperty("紧急程度")
    private String instAncy;

    @ApiModelProperty("文种")
    private String docType;

    @ApiModelProperty("共享权限")
    private String shareAuthority;

    /**
     * A String rather than a boolean, so the value is a code and no true/false conversion happens
     * here.
     */
    @ApiModelProperty("是否仅本人查看")
    private String selfLook;

    @ApiModelProperty("涉密打印")
    private String smPrint;

    @ApiModelProperty("行政区划代码")
    private String regionCode;

    @ApiModelProperty("所属单位id")
    private String companyId;

    @ApiModelProperty("所属单位名称")
    private String companyName;

    @ApiModelProperty("所属部门id")
    private String deptId;

    @ApiModelProperty("所属部门名称")
    private String deptName;

    @ApiModelProperty("创建人账号")
    private String createUri;

    /**
     * The main, department and document states are three independent codes; setting one leaves the
     * others unchanged.
     */
    @ApiModelProperty("主状态")
    private String mainStates;

    @ApiModelProperty("部门状态")
    private String deptStates;

    @ApiModelProperty("文档状态")
    private String docStates;

    @ApiModelProperty("公文来源方式")
    private String docFrom;

    @ApiModelProperty("OCR识别状态")
    private String ocrType;

    /**
     * checkResult holds the outcome code, while the two message fields below hold the text for the
     * general check and the sensitive-word check.
     */
    @ApiModelProperty("校验结果")
    private String checkResult;

    @ApiModelProperty("校验结果信息")
    private String checkResultMessage;

    @ApiModelProperty("敏感数据校验结果信息")
    private String sensitiveCheckResultMessage;

    @ApiModelProperty("删除标记")
    private String delFlag;
}
