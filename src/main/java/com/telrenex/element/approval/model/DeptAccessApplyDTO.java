/*
 * Carries a resource access request from the client, with accessors generated by Lombok. Jackson
 * reads both dates in yyyy-MM-dd form as midnight of that day in GMT+8. No checks run in this
 * class, so a null or empty authList is left to its users.
 */
package com.telrenex.element.approval.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

import lombok.Data;

@ApiModel(value = "AccessApplyDTO对象", description = "资源申请参数")
@Data
public class DeptAccessApplyDTO {

    /**
     * required only marks the Swagger docs; a missing id still binds as null.
     */
    @ApiModelProperty(value = "公文id", required = true)
    private String documentId;

    @ApiModelProperty("申请原因")
    private String reason;

    @ApiModelProperty("用户申请权限：AUTH_SEARCH 查看权限，AUTH_DOWNLOAD 下载权限， AUTH_PRINT 打印权限")
    private List<String> authList;

    /**
     * Nullable Integer: nothing here ties it to a print entry in authList.
     */
    @ApiModelProperty("打印份数，申请权限为打印权限时需传此参数")
    private Integer printNumber;

    @ApiModelProperty("公文时限开始日期，格式为yyyy-MM-dd")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date docBeginLimit;

    @ApiModelProperty("公文时限截止日期，格式为yyyy-MM-dd")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date docEndLimit;
}
