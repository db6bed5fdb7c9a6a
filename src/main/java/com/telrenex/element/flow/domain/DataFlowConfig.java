/*
 * MyBatis-Plus entity mapped to table DATA_FLOW_CONFIG, where each row describes one node of a
 * configured flow. A row gives the flow and node codes, the node type, an order number, a role, a
 * handler name, a secLevel string and a route description as JSON. The class holds only plain
 * accessors with no checks; the id and shared fields come from BaseIdModel.
 */
package com.telrenex.element.flow.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 新流程配置对象 data_flow_config
 */

@TableName("DATA_FLOW_CONFIG")
@ApiModel(value = "DataFlowConfig对象", description = "流程配置表")
public class DataFlowConfig extends BaseIdModel
{
    private static final long serialVersionUID = 1L;

    /** 序号 */
    @ApiModelProperty(value = "序号")
    private Integer orderNum;

    /** 路由描述，json 描述跳转到哪里;{"同意："下一节点code","拒绝":"end"} */
    @ApiModelProperty(value = "路由描述，json 描述跳转到哪里;{\"同意：\"下一节点code\",\"拒绝\":\"end\"}")
    private String routeConfig;

    /** 处理类 */
    @ApiModelProperty(value = "处理类")
    private String delService;

    /** 节点角色 */
    @ApiModelProperty(value = "对应的角色名称")
    private String roleKey;

    /** 流程code */
    @ApiModelProperty(value = "流程code")
    private String flowCode;

    /** 节点code */
    @ApiModelProperty(value = "节点code")
    private String nodeCode;

    /** 节点类型 */
    @ApiModelProperty(value = "节点类型：start，node，end")
    private String flowType;

    /** 密级 */
    @ApiModelProperty(value = "密级集合")
    private String secLevel;

    /** 节点名称 */
    @ApiModelProperty(value = "节点名称")
    private String name;

    /**
     * orderNum is a boxed Integer and can be null when the column is empty.
     */
    public Integer getOrderNum() {
        return orderNum;
    }

    /**
     * Returns the route description exactly as stored; no JSON parsing or validation happens here.
     */
    public String getRouteConfig() {
        return routeConfig;
    }

    /**
     * The handler is kept as a plain string; nothing in this class resolves it.
     */
    public String getDelService() {
        return delService;
    }

    public String getRoleKey() {
        return roleKey;
    }

    public String getFlowCode() {
        return flowCode;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    /**
     * Documented values are start, node and end, but any string is accepted and stored.
     */
    public String getFlowType() {
        return flowType;
    }

    /**
     * Documented as a set of levels, yet held as one String; splitting it is up to the caller.
     */
    public String getSecLevel() {
        return secLevel;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters assign as given, with no null or range checks.
     */
    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public void setRouteConfig(String routeConfig) {
        this.routeConfig = routeConfig;
    }

    public void setDelService(String delService) {
        this.delService = delService;
    }

    public void setRoleKey(String roleKey) {
        this.roleKey = roleKey;
    }

    public void setFlowCode(String flowCode) {
        this.flowCode = flowCode;
    }

    /**
     * nodeCode uses the same name as FlowTodoInfo.nodeCode, which records the node a to-do belongs
     * to.
     */
    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public void setSecLevel(String secLevel) {
        this.secLevel = secLevel;
    }

    public void setName(String name) {
        this.name = name;
    }
}
