package com.telrenex.element.system.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 消息: one message pushed to the BCP message server (业务协同平台), with its recipients.
 */
@Data
public class MessageInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 业务id */
    private String businessId;

    /** 消息分类标识 */
    private String msgTypeCode;

    /** 标题 */
    private String title;

    /** 内容 */
    private String content;

    /** 处理地址 */
    private String uri;

    /** 发送人账号 */
    private String sendUserId;

    /** 发送人姓名 */
    private String sendUserName;

    /** 发送单位编码 */
    private String sendOrgCode;

    /** 发送单位名称 */
    private String sendOrgName;

    /** 接收人 */
    private List<MessageRecvUserInfoDto> recvUserInfo;
}
