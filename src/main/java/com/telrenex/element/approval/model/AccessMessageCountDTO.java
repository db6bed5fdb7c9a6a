/*
 * Reports how many unread access-application messages a user has of one message type, with that
 * type's code and display name.
 */
package com.telrenex.element.approval.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 访问申请消息统计: the unread messages of one type.
 */
@Data
@ApiModel("访问申请消息统计")
public class AccessMessageCountDTO {

    @ApiModelProperty("未读数量")
    private int count;

    @ApiModelProperty("消息类型code")
    private String type;

    @ApiModelProperty("消息类型名称")
    private String typeName;
}
