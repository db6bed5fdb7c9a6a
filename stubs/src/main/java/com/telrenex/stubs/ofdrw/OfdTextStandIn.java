package com.telrenex.stubs.ofdrw;

import com.telrenex.stubs.ofd.OfdWork;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the OFD text server (ofdRW 阅批/正文识别服务, another program), reached at
 * htwa.ofdRW.ipPort. It reads the text of the file it gets (OFD through ofdrw; PDF, .docx and .txt
 * too), in the two answer forms the program parses:
 * <ul>
 * <li>"wa": POST /stub/ofdrw (multipart: file) answers {"code": 200, "msg": "ok", "data": text},
 * one line per text line;</li>
 * <li>"sk": POST /stub/ofdrw/ocr/accurate (multipart: file) answers {"code": 200, "id": taskId};
 * GET /stub/ofdrw/ocr/query?id=taskId answers {"code": 200, "message": "ok", "result":
 * [{"page": n, "content": [{"text": line}, ...]}, ...]}, or code 404 for an unknown id.</li>
 * </ul>
 * A file it cannot read gets HTTP 415 with {"code", "msg"}. GET /stub/ofdrw/received lists what it
 * was sent and how many characters it read.
 */
@RestController
@RequestMapping("/stub/ofdrw")
public class OfdTextStandIn {

    private final List<Map<String, Object>> received = new ArrayList<>();

    private final Map<String, List<List<String>>> tasks = new LinkedHashMap<String, List<List<String>>>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<List<String>>> eldest) {
            return size() > 100;
        }
    };

    @PostMapping
    public ResponseEntity<Map<String, Object>> text(@RequestParam("file") MultipartFile file) throws IOException {
        List<List<String>> pages;
        try {
            pages = read(file, "wa");
        } catch (IllegalArgumentException e) {
            return refuse(e.getMessage());
        }
        List<String> lines = new ArrayList<>();
        pages.forEach(lines::addAll);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 200);
        body.put("msg", "ok");
        body.put("data", String.join("\n", lines));
        return ResponseEntity.ok(body);
    }

    @PostMapping("/ocr/accurate")
    public ResponseEntity<Map<String, Object>> submit(@RequestParam("file") MultipartFile file) throws IOException {
        List<List<String>> pages;
        try {
            pages = read(file, "sk");
        } catch (IllegalArgumentException e) {
            return refuse(e.getMessage());
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        synchronized (tasks) {
            tasks.put(id, pages);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 200);
        body.put("id", id);
        return ResponseEntity.ok(body);
    }

    @GetMapping("/ocr/query")
    public Map<String, Object> query(@RequestParam("id") String id) {
        List<List<String>> pages;
        synchronized (tasks) {
            pages = tasks.get(id);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        if (pages == null) {
            body.put("code", 404);
            body.put("message", "任务不存在：" + id);
            return body;
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            List<Map<String, Object>> content = new ArrayList<>();
            for (String line : pages.get(i)) {
                Map<String, Object> text = new LinkedHashMap<>();
                text.put("text", line);
                content.add(text);
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("page", i + 1);
            page.put("content", content);
            result.add(page);
        }
        body.put("code", 200);
        body.put("message", "ok");
        body.put("result", result);
        return body;
    }

    @GetMapping("/received")
    public List<Map<String, Object>> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private List<List<String>> read(MultipartFile file, String form) throws IOException {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("fileName", file.getOriginalFilename());
        entry.put("form", form);
        entry.put("size", file.getSize());
        entry.put("receivedAt", new Date());
        synchronized (received) {
            received.add(entry);
        }
        try {
            List<List<String>> pages = OfdWork.pageLines(file.getBytes(), file.getOriginalFilename());
            entry.put("pages", pages.size());
            entry.put("chars", pages.stream().flatMap(List::stream).mapToInt(String::length).sum());
            return pages;
        } catch (IllegalArgumentException e) {
            entry.put("result", e.getMessage());
            throw e;
        }
    }

    private static ResponseEntity<Map<String, Object>> refuse(String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", HttpStatus.UNSUPPORTED_MEDIA_TYPE.value());
        body.put("msg", msg);
        return ResponseEntity.status(HttpStatus.UNSUPPORTED_MEDIA_TYPE).body(body);
    }
}
