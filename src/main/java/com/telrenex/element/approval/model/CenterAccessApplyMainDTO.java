package com.telrenex.element.approval.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Query of the open approval API (/openApi/deptcenter): the list query and the caller's token.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "CenterAccessApplyMainDTO对象", description = "审批开放接口查询参数")
public class CenterAccessApplyMainDTO extends AccessApplyMainDTO {

    @ApiModelProperty(value = "用户令牌", required = true)
    private String token;
}
