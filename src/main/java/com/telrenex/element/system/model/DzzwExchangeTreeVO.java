/*
 * One node of the organisation tree that getExchangeTree builds. Children holds the nested nodes,
 * and parentId is an empty string when the unit has no parent.
 */
package com.telrenex.element.system.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 组织机构树节点
 */
@Data
public class DzzwExchangeTreeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    /** 名称 */
    private String label;

    private String parentId;

    /** 节点类型: company or dept */
    private String nodeType;

    private List<DzzwExchangeTreeVO> children;
}
