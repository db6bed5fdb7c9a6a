/*
 * Request body for batch-editing department documents. The required ID list picks the documents,
 * and the other fields carry values for the sending office, sharing, security level, visibility
 * scope, topic classification, document type, secrecy term and approvers. Lombok @Data generates
 * the accessors.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class DeptBatchUpdateDocDTO {

    @ApiModelProperty(value = "公文ID", required = true)
    private List<String> ids;

    @ApiModelProperty("发文机关编码")
    private String sendOfficeCode;

    @ApiModelProperty("发文机关主键")
    private String sendOffice;

    @ApiModelProperty("发件机关名称")
    private String sendPieceOffice;

    @ApiModelProperty("共享权限")
    private String shareAuthority;

    @ApiModelProperty("密级")
    private String secLevel;

    /**
     * Single approver URI, kept alongside accessUserList, which holds structured
     * DeptDocumentAccessUserDTO entries.
     */
    @ApiModelProperty("审批人uri")
    private String accessUserUri;

    @ApiModelProperty("知悉范围")
    private List<DeptDocumentAuthDTO> authList;

    @ApiModelProperty("主题分类id集合")
    private List<String> classifyIdList;

    @ApiModelProperty("公文类型")
    private String docType;

    @ApiModelProperty("保密期限")
    private String sercLimit;

    @ApiModelProperty("审批人信息")
    private List<DeptDocumentAccessUserDTO> accessUserList;

}
