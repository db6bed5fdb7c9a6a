package com.telrenex.element.approval.service;

import com.telrenex.element.approval.model.SSoFinishMessage;
import com.telrenex.element.approval.model.SSoTodoMessage;

import java.util.List;

/**
 * Pushes approval to-dos, and their completion, to the SSO to-do server (单点登录待办).
 */
public interface DataDealSendSSOService {

    /** Pushes each to-do to its server path; a to-do the server refuses is logged and skipped. */
    void pushTodoMessageSso(List<SSoTodoMessage> messageList);

    /** Marks each to-do done on the server; a change the server refuses is logged and skipped. */
    void pushMessageFinishStatus(List<SSoFinishMessage> messageList);
}
