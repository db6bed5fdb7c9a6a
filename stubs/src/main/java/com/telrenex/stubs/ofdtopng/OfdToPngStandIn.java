package com.telrenex.stubs.ofdtopng;

import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.stubs.ofd.OfdWork;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.service.SysInitConfigService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the OFD-to-PNG server (版式文件转图片服务, another program), reached at
 * htwa.ofd.ofdToPngIp. POST /stub/ofdtopng/ofd/ofdToPngNew (form: ofdUrl, ofdUrlName, backType,
 * encodeFlag, pageNum, pageSize) fetches the OFD from ofdUrl (an http(s) address, or a path inside
 * the file store, sys_init_config filePath or htwa.file.path: the real server shares the file
 * store), decrypts it when encodeFlag is 1 (the store's
 * EncodeUtil encryption), and renders the requested page range (page pageNum of pageSize pages
 * each) to PNG with ofdrw. Answers {"code": 200, "msg": "ok", "data": {"fileName", "total",
 * "pageNum", "pageSize", "list": [{"page": n, ...}]}} where each entry holds "image" (a
 * data:image/png;base64 URL) for backType 1, or "url" (GET /stub/ofdtopng/image/{id}/{n}, kept for
 * the last 20 renders) for backType 2; {"code": 400 or 500, "msg"} when the request or the file is
 * wrong. GET /stub/ofdtopng/received lists the requests.
 */
@RestController
@RequestMapping("/stub/ofdtopng")
public class OfdToPngStandIn {

    private final List<Map<String, Object>> received = new ArrayList<>();

    /** the shared file store; local paths outside it are refused */
    @Value("${htwa.file.path:./data/files}")
    private String fileStore;

    private final SysInitConfigService sysInitConfigService;

    public OfdToPngStandIn(SysInitConfigService sysInitConfigService) {
        this.sysInitConfigService = sysInitConfigService;
    }

    private final Map<String, List<byte[]>> rendered = new LinkedHashMap<String, List<byte[]>>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<byte[]>> eldest) {
            return size() > 20;
        }
    };

    @PostMapping("/ofd/ofdToPngNew")
    public Map<String, Object> ofdToPng(@RequestParam(value = "ofdUrl", required = false) String ofdUrl,
                                        @RequestParam(value = "ofdUrlName", required = false) String ofdUrlName,
                                        @RequestParam(value = "backType", required = false) Integer backType,
                                        @RequestParam(value = "encodeFlag", required = false) Integer encodeFlag,
                                        @RequestParam(value = "pageNum", required = false) Integer pageNum,
                                        @RequestParam(value = "pageSize", required = false) Integer pageSize) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("ofdUrl", ofdUrl);
        entry.put("ofdUrlName", ofdUrlName);
        entry.put("backType", backType);
        entry.put("encodeFlag", encodeFlag);
        entry.put("pageNum", pageNum);
        entry.put("pageSize", pageSize);
        entry.put("receivedAt", new Date());
        synchronized (received) {
            received.add(entry);
        }
        int num = pageNum == null || pageNum < 1 ? 1 : pageNum;
        int size = pageSize == null || pageSize < 1 ? 10 : pageSize;
        int type = backType == null ? 1 : backType;
        if (ofdUrl == null || ofdUrl.trim().isEmpty()) {
            return answer(entry, 400, "ofdUrl不能为空", null);
        }
        if (type != 1 && type != 2) {
            return answer(entry, 400, "backType只能是1（图片数据）或2（图片地址）", null);
        }
        try {
            byte[] ofd = fetch(ofdUrl.trim());
            if (encodeFlag != null && encodeFlag == 1) {
                ofd = EncodeUtil.decryptFile(ofd);
            }
            if (!"ofd".equals(OfdWork.kind(ofd, ofdUrlName))) {
                return answer(entry, 400, "不是OFD文件：" + (ofdUrlName == null ? ofdUrl : ofdUrlName), null);
            }
            int total = OfdWork.pageCount(ofd);
            int from = (num - 1) * size + 1;
            List<byte[]> images = OfdWork.renderPng(ofd, from, from + size - 1);
            String id = UUID.randomUUID().toString().replace("-", "");
            if (type == 2) {
                synchronized (rendered) {
                    rendered.put(id, images);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("page", from + i);
                if (type == 1) {
                    page.put("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(images.get(i)));
                } else {
                    page.put("url", ServletUriComponentsBuilder.fromCurrentContextPath()
                            .path("/stub/ofdtopng/image/{id}/{n}").buildAndExpand(id, i + 1).toUriString());
                }
                list.add(page);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fileName", ofdUrlName);
            data.put("total", total);
            data.put("pageNum", num);
            data.put("pageSize", size);
            data.put("list", list);
            entry.put("pages", images.size());
            return answer(entry, 200, "ok", data);
        } catch (Exception e) {
            return answer(entry, 500, "OFD转图片失败：" + e.getMessage(), null);
        }
    }

    @GetMapping("/image/{id}/{n}")
    public ResponseEntity<byte[]> image(@PathVariable("id") String id, @PathVariable("n") int n) {
        List<byte[]> images;
        synchronized (rendered) {
            images = rendered.get(id);
        }
        if (images == null || n < 1 || n > images.size()) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
        }
        return ResponseEntity.ok().contentType(MediaType.IMAGE_PNG).body(images.get(n - 1));
    }

    @GetMapping("/received")
    public List<Map<String, Object>> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private byte[] fetch(String ofdUrl) throws IOException {
        String lower = ofdUrl.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(ofdUrl).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(60_000);
            if (connection.getResponseCode() != 200) {
                throw new IOException("下载OFD失败，HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        }
        Path path = Paths.get(lower.startsWith("file:") ? ofdUrl.substring(5) : ofdUrl).toAbsolutePath().normalize();
        String configured = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
        boolean inStore = path.startsWith(Paths.get(fileStore).toAbsolutePath().normalize())
                || (configured != null && !configured.trim().isEmpty()
                && path.startsWith(Paths.get(configured.trim()).toAbsolutePath().normalize()));
        if (!inStore) {
            throw new IOException("只能读取文件存储目录下的文件：" + ofdUrl);
        }
        if (!Files.isRegularFile(path)) {
            throw new IOException("文件不存在：" + ofdUrl);
        }
        return Files.readAllBytes(path);
    }

    private static Map<String, Object> answer(Map<String, Object> entry, int code, String msg, Object data) {
        entry.put("result", code == 200 ? "ok" : msg);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return body;
    }
}
