/*
 * Stores an in-app message through the inherited ServiceImpl save, after requiring a receiver and
 * forcing the unread state.
 */
package com.telrenex.message.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.mapper.DzzwMessageMapper;
import com.telrenex.message.service.DzzwMessageService;
import org.springframework.stereotype.Service;

@Service
public class DzzwMessageServiceImpl extends ServiceImpl<DzzwMessageMapper, DzzwMessage> implements DzzwMessageService {

    @Override
    public void sendMessage(DzzwMessage message) {
        if (message == null || StringUtils.isEmpty(message.getRecUserid())) {
            throw new CustomException("消息接收人不能为空");
        }
        // The read state is reset whatever the caller passed, so every new message starts unread
        // with no read time.
        message.setReadFlag("0");
        message.setReadTime(null);
        // A delete flag supplied by the caller is kept; only an empty one becomes "0".
        if (StringUtils.isEmpty(message.getDelFlag())) {
            message.setDelFlag("0");
        }
        save(message);
    }
}
