/*
 * Node types of organisation units; getCode gives the value held in node_type, which
 * CenExchangeInfoServiceImpl compares and filters on.
 */
package com.telrenex.element.system.enums;

/**
 * 组织机构节点类型 (dzzw_exchange.node_type)
 */
public enum ExchangeNodeType {

    COMPANY("company", "单位"),

    DEPT("dept", "部门");

    private final String code;

    private final String name;

    ExchangeNodeType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
