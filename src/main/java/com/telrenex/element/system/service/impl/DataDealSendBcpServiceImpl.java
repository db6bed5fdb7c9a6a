/*
 * Filters outgoing messages and message-state changes, then hands what remains to postToBcp,
 * inherited from ASend2OtherSystemServiceImpl, along with the path for that kind. The
 * single-message overload wraps its argument in a list and calls the list overload, so both share
 * one filter. Nothing is posted when the filtered list is empty.
 */
package com.telrenex.element.system.service.impl;

import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.system.model.MessageInfoDto;
import com.telrenex.element.system.model.MessageStateDto;
import com.telrenex.element.system.service.DataDealSendBcpService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Client of the BCP message server (业务协同平台), at htwa.bcp.url: messages go to
 * POST /message/send, state changes to POST /message/status, each as a JSON list.
 */
@Service
public class DataDealSendBcpServiceImpl extends ASend2OtherSystemServiceImpl implements DataDealSendBcpService {

    public static final String SEND_PATH = "/message/send";

    public static final String STATUS_PATH = "/message/status";

    @Override
    public void pushMessageBcp(MessageInfoDto messageInfoDto) {
        // A null message is ignored rather than wrapped into a one-element list.
        if (messageInfoDto != null) {
            pushMessageBcp(Collections.singletonList(messageInfoDto));
        }
    }

    @Override
    public void pushMessageBcp(List<MessageInfoDto> messageInfoDtoList) {
        // Null entries and messages whose recipient info is empty are dropped; from [m1 with two
        // recipients, null, m2 with none] only m1 is posted.
        List<MessageInfoDto> messages = messageInfoDtoList == null ? new ArrayList<>()
                : messageInfoDtoList.stream()
                .filter(Objects::nonNull)
                .filter(m -> CollectionUtils.isNotEmpty(m.getRecvUserInfo()))
                .collect(Collectors.toList());
        if (messages.isEmpty()) {
            return;
        }
        postToBcp(SEND_PATH, messages);
    }

    @Override
    public void pushMessageStatus(List<MessageStateDto> messageStateDtoList) {
        // Only null entries are dropped here; state changes need no recipient check.
        List<MessageStateDto> states = messageStateDtoList == null ? new ArrayList<>()
                : messageStateDtoList.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (states.isEmpty()) {
            return;
        }
        postToBcp(STATUS_PATH, states);
    }
}
