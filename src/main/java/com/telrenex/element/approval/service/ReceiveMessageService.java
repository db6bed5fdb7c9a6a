package com.telrenex.element.approval.service;

import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;

import java.util.List;

/**
 * 站内消息: builds the in-app messages of documents, applications and catalog subscriptions, and
 * delivers them to users (one dzzw_message row per receiver).
 */
public interface ReceiveMessageService {

    /**
     * Delivers a copy of the message to each user (by user name, once per user); null users and
     * users without a user name are skipped.
     */
    void send2Center(List<SysUser> userList, DzzwMessage message);

    /**
     * A catalog subscription message: businessId is the catalog, the sender the applicant; state
     * (SUB_YES / SUB_NO, or null for a new application) decides the wording.
     */
    DzzwMessage createCatalogContent(MessageEnum messageEnum, String catalogId, String createUri, String createBy, String state);

    /**
     * A document or application message: businessId is the document or application, title the
     * document's title; the content says what happened.
     */
    DzzwMessage createDocContent(MessageEnum messageEnum, String businessId, String sendUserId, String sendUserName, String title);
}
