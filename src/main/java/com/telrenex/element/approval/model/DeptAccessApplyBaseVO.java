/*
 * Lombok generates the accessors, equals, hashCode and toString. Chained setters return this, so
 * new DeptAccessApplyBaseVO().setApproveId(a).setApproveName(b) builds one value.
 */
package com.telrenex.element.approval.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.experimental.Accessors;

@ApiModel(value = "AccessApplyBaseVO对象", description = "资源访问申请base信息")
@Data
@Accessors(chain = true)
public class DeptAccessApplyBaseVO {

    @ApiModelProperty("审批人id")
    private String approveId;

    @ApiModelProperty("审批人name")
    private String approveName;

    /**
     * Plain String: nothing limits it to the two documented values.
     */
    @ApiModelProperty("审批单位or审批人；单位 Company；人 person")
    private String companyOrPerson;

    @ApiModelProperty("电话号")
    private String phoneNumber;
}
