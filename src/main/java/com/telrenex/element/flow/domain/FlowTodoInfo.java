/*
 * MyBatis-Plus entity mapped to table FLOW_TODO_INFO. Each row is one to-do and approval record,
 * holding the handler's URI and name, the YES/NO result, a remark, the handling time and a
 * processed flag. The row is tied to a flow instance, a data id and type, an approval form id and
 * a node code. The class holds only plain accessors, and its id comes from BaseIdModel.
 */
package com.telrenex.element.flow.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * 待办及审批信息对象 flow_todo_info
 *
 */

@TableName("FLOW_TODO_INFO")
@ApiModel(value = "FlowTodoInfo对象", description = "待办及审批信息表")
public class FlowTodoInfo extends BaseIdModel {
    private static final long serialVersionUID = 1L;

    /** 处理人用户uri */
    @ApiModelProperty("处理人用户uri")
    private String dealUserUri;

    /** 处理人姓名 */
    @ApiModelProperty("处理人姓名")
    private String dealUserName;

    /** 审批意见：YES 通过，NO 驳回 */
    @ApiModelProperty("审批意见：YES 通过，NO 驳回, required = true")
    private String dealResult;

    /** 流程id，每个流程一个id */
    @ApiModelProperty(value = "流程id，每个流程一个id")
    private String flowInstanceId;


    /** 处理人意见 */
    @ApiModelProperty("处理人意见")
    private String dealRemark;

    /** 主数据id */
    @ApiModelProperty("主数据id")
    private String dataId;


    /** 处理时间 */
    @ApiModelProperty("处理时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date dealTime;

    /** 数据类型 */
    @ApiModelProperty("数据类型：区分是哪种数据")
    private String dataType;

    /** 申请单 */
    @ApiModelProperty("申请单")
    private String approveId;

    /** 处理结果：1 已处理，2：待处理 */
    @ApiModelProperty("处理结果：1 已处理，2：待处理")
    private String dealFlag;

    /** 流程所属节点 */
    @ApiModelProperty("流程所属节点")
    private String nodeCode;

    public String getDealUserUri() {
        return dealUserUri;
    }

    public String getDealUserName() {
        return dealUserName;
    }

    /**
     * Documented as YES or NO, matching DeptFlowElementConstants.ACCESS_YES and ACCESS_NO; the
     * field is a free String, so other values are not rejected here.
     */
    public String getDealResult() {
        return dealResult;
    }

    /**
     * Documented as one id per flow run, so records of the same run share this value.
     */
    public String getFlowInstanceId() {
        return flowInstanceId;
    }

    public String getDealRemark() {
        return dealRemark;
    }

    public String getDataId() {
        return dataId;
    }

    /**
     * Returns the stored Date object itself; a caller that mutates it changes this entity too.
     */
    public Date getDealTime() {
        return dealTime;
    }

    public String getDataType() {
        return dataType;
    }

    public String getApproveId() {
        return approveId;
    }

    /**
     * "1" means processed and "2" means pending, as in DeptFlowElementConstants.DEAL_YES and
     * DEAL_NO.
     */
    public String getDealFlag() {
        return dealFlag;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setDealUserUri(String dealUserUri) {
        this.dealUserUri = dealUserUri;
    }

    public void setDealUserName(String dealUserName) {
        this.dealUserName = dealUserName;
    }

    public void setDealResult(String dealResult) {
        this.dealResult = dealResult;
    }

    public void setFlowInstanceId(String flowInstanceId) {
        this.flowInstanceId = flowInstanceId;
    }

    public void setDealRemark(String dealRemark) {
        this.dealRemark = dealRemark;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    /**
     * The annotation also governs JSON input: "yyyy-MM-dd HH:mm:ss" text is read in GMT+8, so a
     * time of 08:00:00 becomes 00:00 UTC.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    public void setDealTime(Date dealTime) {
        this.dealTime = dealTime;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setApproveId(String approveId) {
        this.approveId = approveId;
    }

    /**
     * Stored without checking that the value is one of the two documented flags.
     */
    public void setDealFlag(String dealFlag) {
        this.dealFlag = dealFlag;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }
}
