/*
 * Request body for batch-editing department records with a required ID list. Its other fields
 * match DeptBatchUpdateDocDTO's in name and type: sharing, security level, visibility scope,
 * document type and approvers.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class DeptBatchUpdateRecordDTO {
    @ApiModelProperty(value = "公文ID" , required = true)
    private List<String> ids;

    @ApiModelProperty(value = "共享权限")
    private String shareAuthority;

    @ApiModelProperty(value = "密级")
    private String secLevel;

    @ApiModelProperty(value = "知悉范围")
    private List<DeptDocumentAuthDTO> authList;

    @ApiModelProperty(value = "公文类型")
    private String docType;

    @ApiModelProperty(value = "审批人信息")
    private List<DeptDocumentAccessUserDTO> accessUserList;
}
