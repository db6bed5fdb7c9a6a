/*
 * Maps one row of access_apply_note: one approver's decision on an access application, linked to
 * AccessApplyMain through applyId, with the approver's identity and unit, the result, the opinion
 * and the time it was given.
 */
package com.telrenex.element.approval.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * One approval step of an access application (applyId = AccessApplyMain.id), in noteOrder.
 */
@Data
@TableName("access_apply_note")
@ApiModel(value = "AccessApplyNote对象", description = "公文访问申请审批记录表")
public class AccessApplyNote implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned a UUID by MyBatis-Plus on insert when left null.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    @ApiModelProperty("申请id")
    private String applyId;

    @ApiModelProperty("审批结果")
    private String status;

    @ApiModelProperty("审批意见")
    private String reason;

    /**
     * noteOrder is held as text, not as a number, so any ordering by it compares strings.
     */
    @ApiModelProperty("审批顺序")
    private String noteOrder;

    @ApiModelProperty("审批人id")
    private String userId;

    @ApiModelProperty("审批人")
    private String userName;

    @ApiModelProperty("审批人单位id")
    private String companyId;

    @ApiModelProperty("审批人单位名称")
    private String companyName;

    @ApiModelProperty("审批时间")
    private Date auditTime;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;
}
