package com.telrenex.stubs.sso;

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
 * STAND-IN for the SSO to-do server (单点登录待办, another program). It keeps, in memory, the
 * to-dos pushed to it (POST /stub/sso/data-api/outer/todo/send/byrmsid: {y0000 to-do id, ssono
 * user's sso number, y0104 type, m0104 title, y0105 link, y0181 date, y0118 "待办"}) and marks them
 * done when told (POST /stub/sso/data-api/outer/todo/update: {y0000, y0118 "已办"}).
 * GET /stub/sso/todos shows them. Answers {"code": 200, "msg": ..., "data": count}, or code 400 for
 * a to-do without y0000.
 */
@RestController
@RequestMapping("/stub/sso")
public class SsoTodoStandIn {

    private final List<Map<String, Object>> todos = new ArrayList<>();

    @PostMapping("/data-api/outer/todo/send/byrmsid")
    public Map<String, Object> send(@RequestBody Map<String, Object> todo) {
        if (todo.get("y0000") == null) {
            return answer(400, "待办id(y0000)不能为空", 0);
        }
        Map<String, Object> kept = new LinkedHashMap<>(todo);
        kept.putIfAbsent("y0118", "待办");
        kept.put("receivedAt", new Date());
        synchronized (todos) {
            todos.add(kept);
        }
        return answer(200, "ok", 1);
    }

    @PostMapping("/data-api/outer/todo/update")
    public Map<String, Object> update(@RequestBody Map<String, Object> change) {
        if (change.get("y0000") == null) {
            return answer(400, "待办id(y0000)不能为空", 0);
        }
        int changed = 0;
        synchronized (todos) {
            for (Map<String, Object> todo : todos) {
                if (Objects.equals(todo.get("y0000"), change.get("y0000"))) {
                    todo.put("y0118", change.getOrDefault("y0118", "已办"));
                    todo.put("updatedAt", new Date());
                    changed++;
                }
            }
        }
        return answer(200, changed > 0 ? "ok" : "待办不存在", changed);
    }

    @GetMapping("/todos")
    public List<Map<String, Object>> todos() {
        synchronized (todos) {
            return new ArrayList<>(todos);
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
