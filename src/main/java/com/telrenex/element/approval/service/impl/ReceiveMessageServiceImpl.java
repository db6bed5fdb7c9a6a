/*
 * Builds in-site notification messages about catalog subscriptions and document or resource
 * events, and fans one message out to a list of users. createCatalogContent and createDocContent
 * both start from newMessage, which sets the type, business id, sender and both flags, and then
 * fill in the title and content by subscription state or by message kind. send2Center takes such a
 * message as a template, leaves it unchanged, and stores one copy per distinct user name through
 * DzzwMessageService.
 */
package com.telrenex.element.approval.service.impl;

import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.approval.service.ReceiveMessageService;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.message.service.DzzwMessageService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReceiveMessageServiceImpl implements ReceiveMessageService {

    private static final Logger log = LoggerFactory.getLogger(ReceiveMessageServiceImpl.class);

    /** extend1 of catalog messages */
    public static final String CATALOG = "catalog";

    @Autowired
    private DzzwMessageService dzzwMessageService;

    @Override
    public void send2Center(List<SysUser> userList, DzzwMessage message) {
        // With a null list or message nothing is sent and nothing is logged.
        if (userList == null || message == null) {
            return;
        }
        // Holds the user names already handled. add returns false on a repeat, so each name gets
        // at most one message, and size() is the count that gets logged.
        Set<String> sent = new HashSet<>();
        for (SysUser user : userList) {
            // Null users, blank user names and repeated names are skipped; for example [alice,
            // null, alice, bob] yields two messages.
            if (user == null || StringUtils.isBlank(user.getUserName()) || !sent.add(user.getUserName())) {
                continue;
            }
            // A fresh copy for each user keeps the template unchanged between iterations. Clearing
            // id and the two timestamps stops every copy from carrying the template's identity or
            // times.
            DzzwMessage copy = new DzzwMessage();
            BeanUtils.copyProperties(message, copy);
            copy.setId(null);
            copy.setCreateTime(null);
            copy.setUpdateTime(null);
            copy.setRecUserid(user.getUserName());
            // A blank nick name falls back to the user name, so the receiver name is never blank.
            copy.setRecUsername(StringUtils.isBlank(user.getNickName()) ? user.getUserName() : user.getNickName());
            dzzwMessageService.sendMessage(copy);
        }
        // Logs the number of distinct recipients, which can be smaller than userList.size().
        log.info("站内消息[{}]已发送给{}人", message.getType(), sent.size());
    }

    @Override
    public DzzwMessage createCatalogContent(MessageEnum messageEnum, String catalogId, String createUri, String createBy, String state) {
        // catalogId becomes the business id, createUri the sender id and createBy the sender name.
        // messageEnum must not be null, because newMessage dereferences it.
        DzzwMessage message = newMessage(messageEnum, catalogId, createUri, createBy);
        message.setTitle(messageEnum.getName());
        message.setExtend1(CATALOG);
        // SUB_YES sets extend2 to "1" and SUB_NO sets it to "0". Any other state, null included,
        // builds the text asking for review and leaves extend2 unset, with a generic subject when
        // createBy is blank.
        if ("SUB_YES".equals(state)) {
            message.setExtend2("1");
            message.setContent("您的目录订阅申请已审核通过。");
        } else if ("SUB_NO".equals(state)) {
            message.setExtend2("0");
            message.setContent("您的目录订阅申请已被驳回。");
        } else {
            String who = StringUtils.isBlank(createBy) ? "有用户" : createBy;
            message.setContent(who + "提交了目录订阅申请，请及时审核。");
        }
        return message;
    }

    @Override
    public DzzwMessage createDocContent(MessageEnum messageEnum, String businessId, String sendUserId, String sendUserName, String title) {
        DzzwMessage message = newMessage(messageEnum, businessId, sendUserId, sendUserName);
        // A null title becomes "", so neither the title nor the content ever shows "null". A blank
        // sender name likewise becomes "".
        String docTitle = title == null ? "" : title;
        message.setTitle(docTitle);
        String who = StringUtils.isBlank(sendUserName) ? "" : sendUserName;
        String content;
        switch (messageEnum) {
            case RESOURCE_APPLY_NOTICE:
                content = who + "申请访问《" + docTitle + "》，请及时审批。";
                break;
            case RESOURCE_SM_APPLY_NOTICE:
                content = who + "申请访问涉密资源《" + docTitle + "》，请及时审批。";
                break;
            case RESOURCE_APPLY_ARCHIVE:
                content = who + "的资源申请《" + docTitle + "》待归档，请及时办理。";
                break;
            case RESOURCE_ACCESS_NOTICE:
                content = "您申请访问的《" + docTitle + "》已有审批结果。";
                break;
            case DOC_RETURN_NOTICE:
                content = "您采集的公文《" + docTitle + "》已被" + who + "退回，请修改后重新提交。";
                break;
            case THIRD_DOC_COLLECT_NOTICE:
                content = "收到" + who + "：《" + docTitle + "》，请及时采集。";
                break;
            case DOC_PUBLISH_NOTICE:
                content = "公文《" + docTitle + "》已发布，可以查阅。";
                break;
            default:
                // Kinds not listed above get "<enum name>：《title》".
                content = messageEnum.getName() + "：《" + docTitle + "》";
                break;
        }
        message.setContent(content);
        return message;
    }

    /**
     * Shared base of both builders. readFlag and delFlag both start at "0"; title, content and the
     * extend fields are left to the caller.
     */
    private DzzwMessage newMessage(MessageEnum messageEnum, String businessId, String sendUserId, String sendUserName) {
        DzzwMessage message = new DzzwMessage();
        message.setType(messageEnum.getCode());
        message.setBusinessId(businessId);
        message.setSendUserid(sendUserId);
        message.setSendUsername(sendUserName);
        message.setReadFlag("0");
        message.setDelFlag("0");
        return message;
    }
}
