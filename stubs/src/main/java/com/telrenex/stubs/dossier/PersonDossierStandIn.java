package com.telrenex.stubs.dossier;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * STAND-IN for the personnel-dossier system (干部人事档案系统, another program) that
 * SyncPersonDossierServiceImpl reads person records (A01 set) from. It keeps, in memory, the person
 * records it is given (POST /stub/dossier/persons, one record or a JSON list; a record is a map of
 * A01 fields: a0100 id, a0101 name, a0104 sex, a0107 birth yyyyMM, a0117 nation, a0141 party,
 * a0184 id number, a0192a post, a01Status; a record with an a0100 already held replaces it) and
 * answers the dossier system's list call (GET /stub/dossier/hxgd/cadreInformation@getA01List.action,
 * the htwa.dossier.ipPort + htwa.dossier.infoAddress the program calls) with
 * {"code": "200", "data": [the records it holds], "message": ...}. GET /stub/dossier/persons shows
 * what it holds and GET /stub/dossier/calls how often the list was asked for.
 */
@RestController
@RequestMapping("/stub/dossier")
public class PersonDossierStandIn {

    private final Map<String, Map<String, Object>> persons = new LinkedHashMap<>();

    private final List<Date> calls = new ArrayList<>();

    @PostMapping("/persons")
    public Map<String, Object> add(@RequestBody Object body) {
        List<Map<String, Object>> batch = new ArrayList<>();
        if (body instanceof Map) {
            batch.add(copy((Map<?, ?>) body));
        } else if (body instanceof List) {
            for (Object item : (List<?>) body) {
                if (item instanceof Map) {
                    batch.add(copy((Map<?, ?>) item));
                }
            }
        }
        for (Map<String, Object> person : batch) {
            Object id = person.get("a0100");
            if (id == null || String.valueOf(id).trim().isEmpty()) {
                return answer("400", "人员标识a0100不能为空", null);
            }
        }
        synchronized (persons) {
            for (Map<String, Object> person : batch) {
                persons.put(String.valueOf(person.get("a0100")), person);
            }
            return answer("200", "操作成功", persons.size());
        }
    }

    @GetMapping("/persons")
    public List<Map<String, Object>> persons() {
        synchronized (persons) {
            return new ArrayList<>(persons.values());
        }
    }

    @GetMapping("/calls")
    public List<Date> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The dossier system's list of person records (A01). */
    @GetMapping("/hxgd/cadreInformation@getA01List.action")
    public Map<String, Object> a01List() {
        synchronized (calls) {
            calls.add(new Date());
        }
        List<Map<String, Object>> data = new ArrayList<>();
        synchronized (persons) {
            for (Map<String, Object> person : persons.values()) {
                data.add(new LinkedHashMap<>(person));
            }
        }
        return answer("200", "操作成功", data);
    }

    private static Map<String, Object> copy(Map<?, ?> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        map.forEach((k, v) -> copy.put(String.valueOf(k), v));
        return copy;
    }

    private static Map<String, Object> answer(String code, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("data", data);
        answer.put("message", message);
        return answer;
    }
}
