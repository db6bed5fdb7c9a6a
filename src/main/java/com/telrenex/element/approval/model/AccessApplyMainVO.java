/*
 * Carries one row of the lists from AccessApplyMainMapper.queryList and queryAccessFlowList: the
 * application's own columns, the approver's name, unit and opinion, and for the to-do lists the
 * caller's to-do with its node and handling result. Each @DictInfo field is a name paired with a
 * code field (valueField) and a dictionary type, meant to hold that code's label. The @JsonFormat
 * fields are written as text in GMT+8: the reading window as dates only, the event times with
 * seconds.
 */
package com.telrenex.element.approval.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.telrenex.common.annotation.DictInfo;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * A row of the access-application lists: the application, and for the to-do / done lists the
 * caller's to-do it was joined with (todoId is what /dept/flowTodoInfo/batchAccess takes).
 */
@Data
@ApiModel(value = "AccessApplyMainVO对象", description = "资源访问申请列表")
public class AccessApplyMainVO {

    @ApiModelProperty("申请主键")
    private String id;

    /**
     * Holds an archive id instead of a document id when accessType is ACCESS_ARCHIVE.
     */
    @ApiModelProperty("公文id（档案借阅时为档案id）")
    private String documentId;

    @ApiModelProperty("公文所属单位")
    private String documentCompanyId;

    @ApiModelProperty("标题")
    private String title;

    @ApiModelProperty("文件名称")
    private String fileName;

    @ApiModelProperty("密级")
    private String secLevel;

    /**
     * Meant for the label of the secLevel code in dictionary SYS_SEC_LEVEL.
     */
    @DictInfo(dictType = "SYS_SEC_LEVEL", valueField = "secLevel")
    @ApiModelProperty("密级名称")
    private String secLevelName;

    @ApiModelProperty("公文预览:ACCESS_DOCUMENT 档案借阅：ACCESS_ARCHIVE")
    private String accessType;

    @ApiModelProperty("申请状态：WAITING 待审核，YES 通过，NO 驳回")
    private String state;

    @DictInfo(dictType = "FLOW_APPLY_STATUS", valueField = "state")
    @ApiModelProperty("申请状态名称")
    private String stateName;

    @ApiModelProperty("申请人uri")
    private String createUri;

    @ApiModelProperty("申请人姓名")
    private String createName;

    @ApiModelProperty("查看权限")
    private String searchAuth;

    @ApiModelProperty("下载权限")
    private String downloadAuth;

    @ApiModelProperty("打印权限")
    private String printAuth;

    @ApiModelProperty("打印份数")
    private Integer printNumber;

    @ApiModelProperty("阅读时长")
    private Integer readDuration;

    @ApiModelProperty("时长单位")
    private String durationUnit;

    @DictInfo(dictType = "DURATION_UNIT", valueField = "durationUnit")
    @ApiModelProperty("时长单位名称")
    private String durationUnitName;

    /**
     * Serialized as yyyy-MM-dd in GMT+8, so the time of day does not appear in the JSON.
     */
    @ApiModelProperty("公文时限开始日期")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date docBeginLimit;

    @ApiModelProperty("公文时限截止日期")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date docEndLimit;

    @ApiModelProperty("审批时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date accessTime;

    @ApiModelProperty("申请时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * The contact number of the document's owning department or unit, not of the applicant.
     */
    @ApiModelProperty("联系电话（公文所属部门/单位）")
    private String phoneNumber;

    @ApiModelProperty("双层章文件id")
    private String fileId;

    @ApiModelProperty("审批人姓名")
    private String userName;

    @ApiModelProperty("审批单位名称")
    private String companyName;

    @ApiModelProperty("审批意见")
    private String reason;

    @ApiModelProperty("待办主键（待审核、已审核列表）")
    private String todoId;

    @ApiModelProperty("待办所属节点")
    private String nodeCode;

    /**
     * dealFlag is 1 when handled and 2 when waiting; dealFlagName and dealResultName below both
     * take their labels from FLOW_APPLY_STATUS, the same dictionary as state.
     */
    @ApiModelProperty("处理状态：1 已处理，2 待处理")
    private String dealFlag;

    @DictInfo(dictType = "FLOW_APPLY_STATUS", valueField = "dealFlag")
    @ApiModelProperty("处理状态名称")
    private String dealFlagName;

    @ApiModelProperty("处理结果：YES 通过，NO 驳回")
    private String dealResult;

    @DictInfo(dictType = "FLOW_APPLY_STATUS", valueField = "dealResult")
    @ApiModelProperty("处理结果名称")
    private String dealResultName;

    @ApiModelProperty("处理意见")
    private String dealRemark;

    @ApiModelProperty("处理时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date dealTime;
}
