package com.telrenex.element.system.service;

import com.telrenex.element.system.model.MessageInfoDto;
import com.telrenex.element.system.model.MessageStateDto;

import java.util.List;

/**
 * 业务协同平台 (BCP) 消息推送: client of the BCP message server. A push is a notification: when the
 * server is not configured or fails, the failure is logged and the caller goes on.
 */
public interface DataDealSendBcpService {

    /** Pushes one message. */
    void pushMessageBcp(MessageInfoDto messageInfoDto);

    /** Pushes messages in one call. */
    void pushMessageBcp(List<MessageInfoDto> messageInfoDtoList);

    /** Tells the server that recipients have dealt with their messages. */
    void pushMessageStatus(List<MessageStateDto> messageStateDtoList);
}
