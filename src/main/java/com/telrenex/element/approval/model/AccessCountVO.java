package com.telrenex.element.approval.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * The caller's approval figures: open to-dos, and the applications the caller approved / rejected.
 */
@Data
@ApiModel(value = "AccessCountVO对象", description = "待办、已办数字信息")
public class AccessCountVO {

    @ApiModelProperty("待办数量")
    private long todoCount;

    @ApiModelProperty("已通过数量")
    private String applyCount;

    @ApiModelProperty("已驳回数量")
    private String rejectCount;
}
