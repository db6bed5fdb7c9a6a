package com.telrenex.element.approval.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Query of the access-application lists (mapper AccessApplyMainMapper.queryList /
 * queryAccessFlowList). The controllers fill type, isSecurity, accessType and the caller; the
 * service fills the level and state constants the SQL compares with.
 */
@Data
@ApiModel(value = "AccessApplyMainDTO对象", description = "资源访问申请查询参数")
public class AccessApplyMainDTO {

    @ApiModelProperty("查询类型：APPLY 已申请，APPROVAL 待审核，ACCESSED 已审核")
    private String type;

    @ApiModelProperty("是否涉密：true 涉密(MJ01/MJ02)，false 非涉密，不传则不区分")
    private Boolean isSecurity;

    @ApiModelProperty("公文预览:ACCESS_DOCUMENT 档案借阅：ACCESS_ARCHIVE")
    private String accessType;

    @ApiModelProperty("关键字（标题）")
    private String keyword;

    @ApiModelProperty("标题，模糊查询")
    private String title;

    @ApiModelProperty(value = "当前用户uri", hidden = true)
    private String userUri;

    @ApiModelProperty(value = "当前用户密级", hidden = true)
    private String userSecLevel;

    @ApiModelProperty(value = "申请状态：WAITING 待审核，YES 通过，NO 驳回")
    private String state;

    /** The level code that splits classified (below it: MJ01, MJ02) from other applications. */
    @ApiModelProperty(hidden = true)
    private String secLevel04;

    @ApiModelProperty(hidden = true)
    private String stateWaiting;

    @ApiModelProperty(hidden = true)
    private String stateYes;

    @ApiModelProperty(hidden = true)
    private String stateNo;
}
