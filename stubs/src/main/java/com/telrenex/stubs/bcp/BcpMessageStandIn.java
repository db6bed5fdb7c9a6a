/*
 * Holds pushed messages and status changes in memory, guarding both lists with the one lock on the
 * message list. send checks the whole batch before storing anything. If any message lacks a
 * non-empty recvUserInfo list, the whole batch is refused with 400. Otherwise it stores copies in
 * which each recipient gets status "0". status logs every change and sets it on each stored
 * recipient whose businessId and recvUserId both match, then answers with that count.
 */
package com.telrenex.stubs.bcp;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * STAND-IN for the BCP message server (业务协同平台, another program). It keeps, in memory, the
 * messages pushed to it (POST /stub/bcp/message/send, a JSON list of messages, each with a
 * recvUserInfo list of recipients) and applies the state changes pushed to it (POST
 * /stub/bcp/message/status, a JSON list of {businessId, recvUserId, status}) to the stored
 * recipients. GET /stub/bcp/messages and GET /stub/bcp/states show what it holds.
 * Answers {"code": 200, "msg": ..., "data": count}, or code 400 for a message without recipients.
 */
@RestController
@RequestMapping("/stub/bcp")
public class BcpMessageStandIn {

    private final List<Map<String, Object>> messages = new ArrayList<>();

    private final List<Map<String, Object>> states = new ArrayList<>();

    @PostMapping("/message/send")
    public Map<String, Object> send(@RequestBody List<Map<String, Object>> batch) {
        for (Map<String, Object> message : batch) {
            Object recipients = message.get("recvUserInfo");
            if (!(recipients instanceof List) || ((List<?>) recipients).isEmpty()) {
                return answer(400, "接收人不能为空", 0);
            }
        }
        synchronized (messages) {
            for (Map<String, Object> message : batch) {
                Map<String, Object> kept = new LinkedHashMap<>(message);
                List<Map<String, Object>> recipients = new ArrayList<>();
                for (Object r : (List<?>) message.get("recvUserInfo")) {
                    Map<String, Object> recipient = new LinkedHashMap<>();
                    if (r instanceof Map) {
                        ((Map<?, ?>) r).forEach((k, v) -> recipient.put(String.valueOf(k), v));
                    }
                    recipient.put("status", "0");
                    recipients.add(recipient);
                }
                kept.put("recvUserInfo", recipients);
                kept.put("receivedAt", new Date());
                messages.add(kept);
            }
        }
        return answer(200, "ok", batch.size());
    }

    @PostMapping("/message/status")
    public Map<String, Object> status(@RequestBody List<Map<String, Object>> batch) {
        int changed = 0;
        synchronized (messages) {
            for (Map<String, Object> state : batch) {
                Map<String, Object> kept = new LinkedHashMap<>(state);
                kept.put("receivedAt", new Date());
                states.add(kept);
                for (Map<String, Object> message : messages) {
                    if (!Objects.equals(message.get("businessId"), state.get("businessId"))) {
                        continue;
                    }
                    for (Object r : (List<?>) message.get("recvUserInfo")) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> recipient = (Map<String, Object>) r;
                        if (Objects.equals(recipient.get("recvUserId"), state.get("recvUserId"))) {
                            recipient.put("status", state.get("status"));
                            changed++;
                        }
                    }
                }
            }
        }
        return answer(200, "ok", changed);
    }

    @GetMapping("/messages")
    public List<Map<String, Object>> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    @GetMapping("/states")
    public List<Map<String, Object>> states() {
        synchronized (messages) {
            return new ArrayList<>(states);
        }
    }

    private static Map<String, Object> answer(int code, String msg, int count) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", count);
        return answer;
    }
}
