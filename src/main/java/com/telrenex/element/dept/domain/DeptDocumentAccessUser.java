/*
 * Approval-user row that links a document, by documentId, to an approver given by URI, name and
 * type. Lombok supplies chained accessors, and equals/hashCode that include the inherited
 * BaseIdModel fields.
 */
package com.telrenex.element.dept.domain;

import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * <p>
 * DeptDocumentAccessUser对象
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ApiModel(value="DeptDocumentAccessUser对象", description="部门公文审批用户表")
public class DeptDocumentAccessUser extends BaseIdModel {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "公文id")
    private String documentId;

    @ApiModelProperty(value = "审批人URI")
    private String accessUserUri;

    @ApiModelProperty(value = "审批人URI")
    private String accessUserName;

    /**
     * Stored as a plain String, so values other than org or personal are not rejected here.
     */
    @ApiModelProperty(value = "审批人类型：org处室，personal个人")
    private String accessUserType;
}
