/*
 * Department-level document record that extends the shared EleDocument with workflow states,
 * validation results, review timestamps and several flags, with Swagger annotations describing
 * each field. Lombok generates the accessors, setters that return this so calls can be chained,
 * and equals/hashCode that also compare the inherited EleDocument fields.
 */
package com.telrenex.element.dept.domain;

import com.telrenex.element.common.domain.modle.EleDocument;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import java.util.Date;

/**
 * <p>
 * DeptDocument对象
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ApiModel(value="DeptDocument对象", description="部门公文表（按照中心公文表创建）")
public class DeptDocument extends EleDocument {

    /**
     * Fixed at 1L; changing it stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The main status and the department status are separate plain strings, so this class does not
     * restrict their allowed values.
     */
    @ApiModelProperty(value = "主状态")
    private String mainStates;

    @ApiModelProperty(value = "部门状态")
    private String deptStates;


    @ApiModelProperty(value = "校验结果")
    private String checkResult;

    @ApiModelProperty(value = "校验结果信息")
    private String checkResultMessage;

    @ApiModelProperty(value = "敏感数据校验结果信息")
    private String sensitiveCheckResultMessage;

    @ApiModelProperty(value = "文档状态")
    private String docStates;

    @ApiModelProperty(value = "OCR识别状态")
    private String ocrType;

    @ApiModelProperty(value = "公文来源")
    private String docFrom;

    @ApiModelProperty(value = "退回原因")
    private String returnReason;

    /**
     * These Date fields are mutable, and Lombok getters hand out the stored instance itself.
     */
    @ApiModelProperty(value = "采集时间")
    private Date collectionTime;

    @ApiModelProperty(value = "部门审核时间")
    private Date deptExamineTime;

    @ApiModelProperty(value = "中心审核时间")
    private Date centerExamineTime;

    @ApiModelProperty(value = "删除标记：0未删除，1已删除")
    private String delFlag;

    /**
     * Takes the same org/personal values as accessUserType on DeptDocumentAccessUser.
     */
    @ApiModelProperty(value = "审批人类型：org处室，personal个人")
    private String accessUserType;

    @ApiModelProperty(value = "是否送预归档标识，1：已送，其他：未送")
    private String preArch;

    @ApiModelProperty(value = "数据标识符，判重使用，其他地方不使用")
    private String dataSignCode;
}
