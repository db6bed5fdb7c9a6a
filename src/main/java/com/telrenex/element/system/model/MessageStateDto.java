package com.telrenex.element.system.model;

import lombok.Data;

import java.io.Serializable;

/**
 * 消息状态: a recipient's message of one business item changes state (status "1": 已处理).
 */
@Data
public class MessageStateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 业务id */
    private String businessId;

    /** 接收人账号 */
    private String recvUserId;

    /** 状态: 0 未处理, 1 已处理 */
    private String status;
}
