package com.telrenex.element.system.model;

import lombok.Data;

import java.io.Serializable;

/**
 * 数据发送范围: one data item (e.g. a catalog) and the node it is published to, sent to the center
 * with the catalogScopeFrom command.
 */
@Data
public class DataSendScopeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 数据id */
    private String dataId;

    /** 数据类型, e.g. catalog */
    private String dataType;

    /** 来源配置id */
    private String fromConfigId;

    /** 目标配置id (单位id, or ALL) */
    private String toConfigId;

    /** 状态, e.g. PUB_YES, PUB_RECALL, SUB_YES */
    private String state;
}
