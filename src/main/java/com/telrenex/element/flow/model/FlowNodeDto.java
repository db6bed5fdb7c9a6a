/*
 * Carries one flow node's data between the flow starter and a node handler: user info, main data
 * id, document and approval ids, approval type, the node's config row, deal result and remark, a
 * per-flow instance id and the approval result; Lombok @Data generates the accessors.
 */
package com.telrenex.element.flow.model;

import com.telrenex.element.flow.domain.DataFlowConfig;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * DTO 流程处理结点传輸类
 *
 */
@Data
public class FlowNodeDto {

    @ApiModelProperty(value = "用户信息")
    private UserInfoDto userInfoDto;

    @ApiModelProperty(value = "主数据id，同一个处理节点共有一个dateId")
    private String dataId;

    @ApiModelProperty(value = "公文Id")
    private String documentId;

    @ApiModelProperty(value = "审批业务Id")
    private String approveId;

    @ApiModelProperty(value = "审批业务类型")
    private String approveType;

    @ApiModelProperty(value = "节点信息")
    private DataFlowConfig nodeInfo;

    @ApiModelProperty(value = "处理结果")
    private String dealResult;

    @ApiModelProperty(value = "处理建议")
    private String dealRemark;

    @ApiModelProperty(value = "流程id，每个流程一个id")
    private String flowInstanceId;

    /**
     * The archive handler's createNode fails when this is null for ACCESS_ARCHIVE.
     */
    @ApiModelProperty(value = "审批结果VO")
    private FlowAccessApplyNoteDTO flowAccessApplyNoteDTO;

}
