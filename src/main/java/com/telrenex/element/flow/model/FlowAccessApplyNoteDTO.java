/*
 * Carries an approver's decision on a request to use archive data resources, tied to a to-do
 * record and an application. Lombok's @Data supplies the accessors, equals, hashCode and toString.
 * Jackson reads the two document time-limit dates as yyyy-MM-dd in GMT+8. Every new instance
 * starts with checkUserSecLevel set to true, so a request that leaves the field out keeps the
 * check on.
 */
package com.telrenex.element.flow.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 档案数据资源利用审批回写实体类
 *
 */
@Data
public class FlowAccessApplyNoteDTO {
    /**
     *（待办及审批信息表主键）
     */
    @ApiModelProperty("待办及审批信息表主键")
    private String flowToDoInfoId;

    @ApiModelProperty("申请主表id")
    private String applyId;

    /**
     * 用户申请权限：
     *  AUTH_SEARCH 查看权限，
     *  AUTH_DOWNLOAD 下载权限， 
     *  AUTH_PRINT 打印权限
     */
    @ApiModelProperty("用户申请权限：AUTH_SEARCH 查看权限，AUTH_DOWNLOAD 下载权限， AUTH_PRINT 打印权限")
    private List<String> authList;

    /**
     * 打印份数，申请权限为打印权限时需传此参数
     */
    @ApiModelProperty("打印份数，申请权限为打印权限时需传此参数")
    private Integer printNumber;

    /**
     * Swagger's required flag only marks the field in the API docs; nothing in this class rejects
     * a missing or unexpected value, so callers must check for YES or NO themselves.
     */
    @ApiModelProperty(value = "审批意见：YES 通过，NO 驳回", required = true)
    private String status;

    @ApiModelProperty("审核原因")
    private String reason;

    /**
     * 遮挡的文件url
     */
    @ApiModelProperty("遮挡的文件url")
    private String blockFileUrl;

    /**
     * 公文时限开始日期，格式为yyyy-MM-dd，审核同意可传，不传则无期限
     */
    @ApiModelProperty("公文时限开始日期，格式为yyyy-MM-dd，审核同意可传，不传则无期限")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date docBeginLimit;

    /**
     * 公文时限截止日期，格式为yyyy-MM-dd，审核同意可传，不传则无期限
     */
    @ApiModelProperty("公文时限截止日期，格式为yyyy-MM-dd，审核同意可传，不传则无期限")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date docEndLimit;

    /**
     * 是否校验当前人密级
     */
    @ApiModelProperty("是否校验当前人密级")
    private Boolean checkUserSecLevel = true;

    /**
     * 阅读时长
     */
    @ApiModelProperty("阅读时长")
    private Integer readDuration;

    /**
     * 时长单位:DURATION_UNIT 分钟：UNIT_MIN  小时：UNIT_HOUR 天：UNIT_DAY
     */
    @ApiModelProperty("时长单位:DURATION_UNIT 分钟：UNIT_MIN  小时：UNIT_HOUR 天：UNIT_DAY")
    private String durationUnit;

    /**
     * 公文预览:ACCESS_DOCUMENT 档案借阅：ACCESS_ARCHIVE
     */
    @ApiModelProperty("公文预览:ACCESS_DOCUMENT 档案借阅：ACCESS_ARCHIVE")
    private String accessType;

}
