package com.telrenex.stubs.exchange;

import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.exservice.TransSystemDataService;
import com.telrenex.element.trans.service.ITransferReceiveService;
import com.telrenex.exchange.entity.ExReceiveGroup;
import com.telrenex.exchange.exservice.ExReceiveService;
import com.telrenex.exchange.exservice.ExTransportService;
import com.telrenex.exchange.model.dto.ExDealRecvStatusDto;
import com.telrenex.exchange.model.dto.ExPackageDto;
import com.telrenex.exchange.model.dto.ExPackageFileDto;
import com.telrenex.exchange.model.dto.ExSendFormDto;
import com.telrenex.stubs.center.CenterNodeStandIn;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * STAND-IN for the exchange platform's transport (交换平台, another program that carries packages
 * between units). It is this program's {@link ExTransportService}:
 * <ul>
 *   <li>every package the program sends (ExSendService) is kept in memory: GET /stub/exchange/sent
 *   (optionally ?exchangeType=&amp;toUri=, files listed without content), GET
 *   /stub/exchange/sent/{exchId} (the whole package, file content in base64). A package addressed
 *   to the center node (the center stand-in's address, stub.center.sys-uri) is handed on to the
 *   center stand-in, which acknowledges it;</li>
 *   <li>receipts the program reports (dealRecvStatus) are kept: GET /stub/exchange/statuses;</li>
 *   <li>packages are delivered to the program as the platform would deliver them, through
 *   POST /stub/exchange/deliver (JSON), answered with the program's verdict
 *   {"code": 200|500, "msg": ..., "data": {exchId, exchangeType, dealStatus, dealInfo}};
 *   what was delivered and how it went: GET /stub/exchange/delivered.</li>
 * </ul>
 * The body of POST /stub/exchange/deliver is one of:
 * <ul>
 *   <li>a transfer package: {"cmd": "syncRegion", "id": "...", "name": "...", "jsonData": ...,
 *   "decodeFlag": true, "files": [...]}; jsonData may be JSON text or plain JSON (objects and arrays,
 *   also a nested "jsonData" of them, are turned into JSON text as the transfer layer expects);
 *   it comes from the center (fromUri, default the center stand-in's address) to this node
 *   (toUri, default this node's address in the parent config);</li>
 *   <li>any other package: {"exchangeType": "dept_receive_callback", "docId": "...",
 *   "toUri" (or "toDeptUri"): "D001", "fromUri": "...", "title": "...", "form": {"title", "seclevel",
 *   "instancy", "docnum"}, "content": "...", "files": [...]}.</li>
 * </ul>
 * A file is {"fileName": "a.ofd", "fileType": "1", "fileId": "...", "content": "&lt;base64&gt;"}, or
 * "text": "..." instead of content for a plain-text file.
 */
@RestController
@RequestMapping("/stub/exchange")
public class ExchangePlatformStandIn implements ExTransportService {

    private static final Logger log = LoggerFactory.getLogger(ExchangePlatformStandIn.class);

    private final ObjectProvider<ExReceiveService> receiveServiceProvider;

    private final ObjectProvider<CenterNodeStandIn> centerProvider;

    private final ObjectProvider<TransSystemDataService> transSystemDataServiceProvider;

    private final List<ExPackageDto> sent = new ArrayList<>();

    private final List<Map<String, Object>> sentNotes = new ArrayList<>();

    private final List<Map<String, Object>> statuses = new ArrayList<>();

    private final List<Map<String, Object>> delivered = new ArrayList<>();

    public ExchangePlatformStandIn(ObjectProvider<ExReceiveService> receiveServiceProvider,
                                   ObjectProvider<CenterNodeStandIn> centerProvider,
                                   ObjectProvider<TransSystemDataService> transSystemDataServiceProvider) {
        this.receiveServiceProvider = receiveServiceProvider;
        this.centerProvider = centerProvider;
        this.transSystemDataServiceProvider = transSystemDataServiceProvider;
    }

    // ---- the transport, as the program uses it

    @Override
    public void send(ExPackageDto pkg) {
        if (pkg == null || StringUtils.isBlank(pkg.getToUri())) {
            throw new IllegalArgumentException("交换包没有接收单位");
        }
        Map<String, Object> note = new LinkedHashMap<>();
        synchronized (sent) {
            sent.add(copy(pkg));
            note.put("exchId", pkg.getExchId());
            note.put("receivedAt", new Date());
            sentNotes.add(note);
        }
        CenterNodeStandIn center = centerProvider.getIfAvailable();
        if (center != null && Objects.equals(center.getSysUri(), pkg.getToUri())) {
            try {
                center.take(pkg);
                note.put("forwardedTo", "center");
            } catch (RuntimeException e) {
                log.error("交换平台转交中心节点失败, exchId={}", pkg.getExchId(), e);
                note.put("forwardError", e.getMessage());
            }
        }
    }

    @Override
    public void reportRecvStatus(ExDealRecvStatusDto status) {
        Map<String, Object> kept = new LinkedHashMap<>();
        kept.put("exchId", status.getExchId());
        kept.put("recvType", status.getRecvType());
        kept.put("recvInfo", status.getRecvInfo());
        kept.put("deptUri", status.getDeptUri());
        kept.put("operUri", status.getOperUri());
        kept.put("operName", status.getOperName());
        kept.put("receivedAt", new Date());
        synchronized (statuses) {
            statuses.add(kept);
        }
    }

    /**
     * Delivers a package to this program (its ExReceiveService), as the platform does.
     */
    public ExReceiveGroup deliver(ExPackageDto pkg) {
        if (StringUtils.isBlank(pkg.getExchId())) {
            pkg.setExchId(IdUtils.fastSimpleUUID());
        }
        ExReceiveService receiveService = receiveServiceProvider.getObject();
        ExReceiveGroup group = receiveService.receive(pkg);
        Map<String, Object> kept = summary(pkg);
        kept.put("dealStatus", group.getDealStatus());
        kept.put("dealInfo", group.getDealInfo());
        kept.put("deliveredAt", new Date());
        synchronized (delivered) {
            delivered.add(kept);
        }
        return group;
    }

    // ---- HTTP

    @PostMapping("/deliver")
    public Map<String, Object> deliverRequest(@RequestBody Map<String, Object> body) {
        ExPackageDto pkg;
        try {
            pkg = toPackage(body);
        } catch (RuntimeException e) {
            return answer(400, e.getMessage(), null);
        }
        ExReceiveGroup group = deliver(pkg);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("exchId", pkg.getExchId());
        data.put("exchangeType", pkg.getExchangeType());
        data.put("dealStatus", group.getDealStatus());
        data.put("dealInfo", group.getDealInfo());
        boolean done = ExReceiveGroup.DEAL_DONE.equals(group.getDealStatus());
        return answer(done ? 200 : 500, done ? "ok" : group.getDealInfo(), data);
    }

    @GetMapping("/sent")
    public List<Map<String, Object>> sent(@RequestParam(required = false) String exchangeType,
                                          @RequestParam(required = false) String toUri) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (sent) {
            for (int i = 0; i < sent.size(); i++) {
                ExPackageDto pkg = sent.get(i);
                if (StringUtils.isNotEmpty(exchangeType) && !exchangeType.equals(pkg.getExchangeType())) {
                    continue;
                }
                if (StringUtils.isNotEmpty(toUri) && !toUri.equals(pkg.getToUri())) {
                    continue;
                }
                Map<String, Object> item = summary(pkg);
                item.putAll(sentNotes.get(i));
                list.add(item);
            }
        }
        return list;
    }

    @GetMapping("/sent/{exchId}")
    public ExPackageDto sentPackage(@PathVariable String exchId) {
        synchronized (sent) {
            return sent.stream().filter(p -> exchId.equals(p.getExchId())).reduce((a, b) -> b).orElse(null);
        }
    }

    @GetMapping("/statuses")
    public List<Map<String, Object>> statuses() {
        synchronized (statuses) {
            return new ArrayList<>(statuses);
        }
    }

    @GetMapping("/delivered")
    public List<Map<String, Object>> delivered() {
        synchronized (delivered) {
            return new ArrayList<>(delivered);
        }
    }

    // ---- building packages from requests

    private ExPackageDto toPackage(Map<String, Object> body) {
        if (body == null) {
            throw new IllegalArgumentException("请求内容不能为空");
        }
        ExPackageDto pkg = new ExPackageDto();
        pkg.setExchId(text(body.get("exchId")));
        pkg.setFiles(files(body.get("files")));
        String exchangeType = text(body.get("exchangeType"));
        if (StringUtils.isBlank(exchangeType) && body.get("cmd") != null) {
            Map<String, Object> transfer = new LinkedHashMap<>();
            transfer.put("id", text(body.get("id")) == null ? IdUtils.fastSimpleUUID() : text(body.get("id")));
            transfer.put("name", text(body.get("name")));
            transfer.put("cmd", text(body.get("cmd")));
            transfer.put("jsonData", jsonText(body.get("jsonData")));
            transfer.put("decodeFlag", body.get("decodeFlag") == null || Boolean.parseBoolean(String.valueOf(body.get("decodeFlag"))));
            pkg.setExchangeType(ITransferReceiveService.EXCHANGE_TYPE_PACKAGE);
            pkg.setFromUri(firstText(body.get("fromUri"), centerUri()));
            pkg.setToUri(firstText(body.get("toUri"), ownUri()));
            transfer.put("fromSysUri", pkg.getFromUri());
            transfer.put("toSysUri", pkg.getToUri());
            pkg.setTitle(firstText(body.get("title"), text(body.get("name"))));
            pkg.setContent(JsonUtils.alwayslMapper().toJson(transfer));
            return pkg;
        }
        if (StringUtils.isBlank(exchangeType)) {
            throw new IllegalArgumentException("需要 cmd（传输包）或 exchangeType（交换包）");
        }
        pkg.setExchangeType(exchangeType);
        if (StringUtils.isNotBlank(text(body.get("docId")))) {
            pkg.setExchId(text(body.get("docId")));
        }
        pkg.setFromUri(text(body.get("fromUri")));
        pkg.setToUri(firstText(body.get("toUri"), text(body.get("toDeptUri"))));
        pkg.setTitle(text(body.get("title")));
        Object form = body.get("form");
        if (form instanceof Map) {
            pkg.setForm(JsonUtils.alwayslMapper().getMapper().convertValue(form, ExSendFormDto.class));
        }
        Object content = body.get("content");
        pkg.setContent(jsonText(content));
        return pkg;
    }

    private static List<ExPackageFileDto> files(Object value) {
        List<ExPackageFileDto> files = new ArrayList<>();
        if (!(value instanceof List)) {
            return files;
        }
        for (Object item : (List<?>) value) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<?, ?> map = (Map<?, ?>) item;
            ExPackageFileDto file = new ExPackageFileDto();
            file.setFileId(text(map.get("fileId")));
            file.setFileName(text(map.get("fileName")));
            file.setFileType(text(map.get("fileType")));
            if (map.get("content") != null) {
                file.setContent(Base64.getMimeDecoder().decode(String.valueOf(map.get("content"))));
            } else if (map.get("text") != null) {
                file.setContent(String.valueOf(map.get("text")).getBytes(StandardCharsets.UTF_8));
            } else {
                file.setContent(new byte[0]);
            }
            files.add(file);
        }
        return files;
    }

    /**
     * JSON text of a value: text stays as it is; objects and arrays (and their nested "jsonData"
     * objects and arrays) become JSON text.
     */
    private static String jsonText(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return JsonUtils.alwayslMapper().toJson(nestedJsonData(value));
    }

    private static Object nestedJsonData(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k),
                    "jsonData".equals(k) && v != null && !(v instanceof String) ? jsonText(v) : v));
            return map;
        }
        return value;
    }

    private String centerUri() {
        CenterNodeStandIn center = centerProvider.getIfAvailable();
        return center == null ? null : center.getSysUri();
    }

    private String ownUri() {
        TransSystemDataService service = transSystemDataServiceProvider.getIfAvailable();
        ITranSystemConfig parent = service == null ? null : service.query2ParentConfig();
        return parent == null ? null : parent.getFromSysUri();
    }

    private static Map<String, Object> summary(ExPackageDto pkg) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("exchId", pkg.getExchId());
        item.put("exchangeType", pkg.getExchangeType());
        item.put("fromUri", pkg.getFromUri());
        item.put("toUri", pkg.getToUri());
        item.put("title", pkg.getTitle());
        item.put("form", pkg.getForm());
        item.put("content", pkg.getContent());
        List<Map<String, Object>> files = new ArrayList<>();
        if (pkg.getFiles() != null) {
            for (ExPackageFileDto file : pkg.getFiles()) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("fileId", file.getFileId());
                f.put("fileName", file.getFileName());
                f.put("fileType", file.getFileType());
                f.put("size", file.getContent() == null ? 0 : file.getContent().length);
                files.add(f);
            }
        }
        item.put("files", files);
        return item;
    }

    private static ExPackageDto copy(ExPackageDto pkg) {
        ExPackageDto copy = new ExPackageDto();
        copy.setExchId(pkg.getExchId());
        copy.setExchangeType(pkg.getExchangeType());
        copy.setFromUri(pkg.getFromUri());
        copy.setToUri(pkg.getToUri());
        copy.setTitle(pkg.getTitle());
        copy.setForm(pkg.getForm());
        copy.setContent(pkg.getContent());
        copy.setFiles(pkg.getFiles() == null ? new ArrayList<>() : new ArrayList<>(pkg.getFiles()));
        return copy;
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static String firstText(Object value, String fallback) {
        String text = text(value);
        return StringUtils.isNotBlank(text) ? text : fallback;
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }
}
