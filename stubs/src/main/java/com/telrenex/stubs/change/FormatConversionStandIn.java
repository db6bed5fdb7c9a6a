package com.telrenex.stubs.change;

import com.telrenex.stubs.ofd.OfdWork;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the format-conversion server (转版服务, another program), reached at
 * htwa.changeOfd.ipPort. The conversion is handed on to ofdrw:
 * <ul>
 * <li>POST /stub/change/convert (multipart: file, fileName, fileType, cmd) answers the file as
 * OFD (application/ofd): PDF, images and text through ofdrw's converters, a .docx as its
 * paragraphs' text, an OFD as it is;</li>
 * <li>POST /stub/change/imagesToOfd (multipart: files, one page image each in order, fileName, cmd)
 * answers one OFD of those pages.</li>
 * </ul>
 * A file it cannot convert gets 415 (unknown format) or 422 (nothing to convert), with JSON
 * {"code", "msg"}. GET /stub/change/received lists what it converted or refused.
 */
@RestController
@RequestMapping("/stub/change")
public class FormatConversionStandIn {

    private final List<Map<String, Object>> received = new ArrayList<>();

    @PostMapping("/convert")
    public ResponseEntity<?> convert(@RequestParam("file") MultipartFile file,
                                     @RequestParam(value = "fileName", required = false) String fileName,
                                     @RequestParam(value = "fileType", required = false) String fileType,
                                     @RequestParam(value = "cmd", required = false) String cmd) throws IOException {
        String name = fileName == null || fileName.isEmpty() ? file.getOriginalFilename() : fileName;
        byte[] content = file.getBytes();
        Map<String, Object> entry = record(name, cmd, content.length);
        entry.put("fileType", fileType);
        entry.put("kind", OfdWork.kind(content, name));
        return answer(entry, name, () -> OfdWork.toOfd(content, name));
    }

    @PostMapping("/imagesToOfd")
    public ResponseEntity<?> imagesToOfd(@RequestParam("files") List<MultipartFile> files,
                                         @RequestParam(value = "fileName", required = false) String fileName,
                                         @RequestParam(value = "cmd", required = false) String cmd) throws IOException {
        List<byte[]> images = new ArrayList<>();
        List<String> names = new ArrayList<>();
        long size = 0;
        for (MultipartFile file : files) {
            images.add(file.getBytes());
            names.add(file.getOriginalFilename());
            size += file.getSize();
        }
        Map<String, Object> entry = record(fileName, cmd, size);
        entry.put("images", names);
        return answer(entry, fileName, () -> OfdWork.imagesToOfd(images, names));
    }

    @GetMapping("/received")
    public List<Map<String, Object>> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private interface Conversion {
        byte[] run() throws IOException;
    }

    private ResponseEntity<?> answer(Map<String, Object> entry, String name, Conversion conversion) {
        byte[] ofd;
        try {
            ofd = conversion.run();
        } catch (IllegalArgumentException e) {
            return refuse(entry, e.getMessage().startsWith("文档没有内容") ? HttpStatus.UNPROCESSABLE_ENTITY
                    : HttpStatus.UNSUPPORTED_MEDIA_TYPE, e.getMessage());
        } catch (Exception e) {
            return refuse(entry, HttpStatus.UNPROCESSABLE_ENTITY, "转版失败：" + e.getMessage());
        }
        entry.put("result", "ok");
        entry.put("ofdSize", ofd.length);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.parseMediaType("application/ofd"));
        headers.setContentDisposition(ContentDisposition.attachment()
                .filename(ofdName(name), StandardCharsets.UTF_8).build());
        return new ResponseEntity<>(ofd, headers, HttpStatus.OK);
    }

    private ResponseEntity<?> refuse(Map<String, Object> entry, HttpStatus status, String msg) {
        entry.put("result", msg);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", status.value());
        body.put("msg", msg);
        return ResponseEntity.status(status).contentType(MediaType.APPLICATION_JSON).body(body);
    }

    private Map<String, Object> record(String name, String cmd, long size) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("fileName", name);
        entry.put("cmd", cmd);
        entry.put("size", size);
        entry.put("receivedAt", new Date());
        synchronized (received) {
            received.add(entry);
        }
        return entry;
    }

    private static String ofdName(String name) {
        String base = name == null ? "file" : name.replaceAll(".*[/\\\\]", "");
        int dot = base.lastIndexOf('.');
        return (dot > 0 ? base.substring(0, dot) : base) + ".ofd";
    }
}
