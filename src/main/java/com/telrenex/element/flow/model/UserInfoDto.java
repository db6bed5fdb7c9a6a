package com.telrenex.element.flow.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * The user behind a token of the open approval API (FlowUserService.createUserInfoDto).
 */
@Data
@ApiModel(value = "UserInfoDto对象", description = "审批人员信息")
public class UserInfoDto {

    @ApiModelProperty("用户账号")
    private String username;

    @ApiModelProperty("部门id")
    private String deptId;

    @ApiModelProperty("单位id")
    private String companyId;

    @ApiModelProperty("用户密级")
    private String secLevel;
}
