package com.telrenex.message.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.message.entity.DzzwMessage;

/**
 * In-app messages (dzzw_message).
 */
public interface DzzwMessageService extends IService<DzzwMessage> {

    /** Stores the message for its receiver, unread. */
    void sendMessage(DzzwMessage message);
}
