/*
 * One approver entry in the batch-update requests' accessUserList, holding a URI, a name and a
 * type that is org for a division or personal for an individual.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel(value = "DeptDocumentAccessUserDTO对象", description = "部门公文审批用户表")
@Data
public class DeptDocumentAccessUserDTO {

    @ApiModelProperty(value = "审批人URI")
    private String accessUserUri;

    @ApiModelProperty(value = "审批人URI")
    private String accessUserName;

    @ApiModelProperty(value = "审批人类型：org处室，personal个人")
    private String accessUserType;

}
