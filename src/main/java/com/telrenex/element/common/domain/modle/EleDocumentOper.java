/*
 * Records one flow step of a document as a row: the state reached, the kind of operation, its
 * source system and time, and the operator's account, name, unit, department and security level
 * stored alongside. Lombok supplies the accessors, and equality includes the BaseIdModel fields.
 */
package com.telrenex.element.common.domain.modle;

import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * One step of a document's flow (流转记录): who did what to the document and when.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EleDocumentOper extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "公文id")
    private String documentId;

    /**
     * state holds a code of the ELE_OPERATOR_STATUS dictionary, not display text.
     */
    @ApiModelProperty(value = "处理状态（ELE_OPERATOR_STATUS）")
    private String state;

    @ApiModelProperty(value = "操作类型：SYS系统操作")
    private String operType;

    @ApiModelProperty(value = "采集系统标识：LOCAL本机系统")
    private String collectType;

    /**
     * showType lets a step stay recorded while being left out of the flow list.
     */
    @ApiModelProperty(value = "是否在流转列表展示：yes/no")
    private String showType;

    @ApiModelProperty(value = "操作时间")
    private Date operTime;

    @ApiModelProperty(value = "操作人账号")
    private String operId;

    @ApiModelProperty(value = "操作人")
    private String operName;

    @ApiModelProperty(value = "操作人单位id")
    private String companyId;

    @ApiModelProperty(value = "操作人单位名称")
    private String companyName;

    @ApiModelProperty(value = "操作人部门id")
    private String deptId;

    @ApiModelProperty(value = "操作人部门名称")
    private String deptName;

    @ApiModelProperty(value = "操作人密级")
    private String secLevel;
}
