package com.telrenex.element.system.model;

import lombok.Data;

import java.io.Serializable;

/**
 * 消息接收方: a user, or a whole unit when only the org code is set.
 */
@Data
public class MessageRecvUserInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 接收人账号 */
    private String recvUserId;

    /** 接收人姓名 */
    private String recvUserName;

    /** 接收单位编码 */
    private String recvOrgCode;

    /** 接收单位名称 */
    private String recvOrgName;
}
