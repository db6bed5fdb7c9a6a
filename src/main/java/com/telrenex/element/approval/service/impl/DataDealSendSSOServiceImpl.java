/*
 * Sends each to-do, or each to-do completion, in a list to its own path on the SSO to-do server
 * through the inherited postToSso, which reports success as a boolean. Both methods walk the list
 * in order, skip null entries and entries without a body, log each refusal with the to-do id and
 * carry on, then log how many of the list went through.
 */
package com.telrenex.element.approval.service.impl;

import com.telrenex.element.approval.model.SSoFinishMessage;
import com.telrenex.element.approval.model.SSoTodoMessage;
import com.telrenex.element.approval.service.DataDealSendSSOService;
import com.telrenex.element.system.service.impl.ASend2OtherSystemServiceImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Sends to-dos and their completion to the SSO to-do server (htwa.sso.url), one POST per to-do.
 */
@Service
public class DataDealSendSSOServiceImpl extends ASend2OtherSystemServiceImpl implements DataDealSendSSOService {

    private static final Logger log = LoggerFactory.getLogger(DataDealSendSSOServiceImpl.class);

    @Override
    public void pushTodoMessageSso(List<SSoTodoMessage> messageList) {
        // A null or empty list returns before the summary, so no count is logged for it.
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        int sent = 0;
        for (SSoTodoMessage message : messageList) {
            if (message == null || message.getSSoTodoMessageVO() == null) {
                continue;
            }
            if (postToSso(message.getReciveUrl(), message.getSSoTodoMessageVO())) {
                sent++;
            } else {
                log.error("待办推送单点登录失败，待办id：{}", message.getSSoTodoMessageVO().getY0000());
            }
        }
        // The total includes skipped null entries, e.g. three entries with one null and one
        // refused log 1/3.
        log.info("单点登录待办推送 {}/{}", sent, messageList.size());
    }

    @Override
    public void pushMessageFinishStatus(List<SSoFinishMessage> messageList) {
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        int sent = 0;
        for (SSoFinishMessage message : messageList) {
            if (message == null || message.getSSoFinishMessageVO() == null) {
                continue;
            }
            if (postToSso(message.getReciveUrl(), message.getSSoFinishMessageVO())) {
                sent++;
            } else {
                log.error("待办办结推送单点登录失败，待办id：{}", message.getSSoFinishMessageVO().getY0000());
            }
        }
        log.info("单点登录待办办结推送 {}/{}", sent, messageList.size());
    }
}
