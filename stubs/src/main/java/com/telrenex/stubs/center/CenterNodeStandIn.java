/*
 * Takes packages from the exchange platform object and applies their content to in-memory state,
 * all under one lock. take sorts packages into three cases. Acknowledgements go to one list and
 * other non-transfer packages are kept as they came. Transfer packages are parsed and, when they
 * parse, passed to apply by cmd. Each transfer package is then acknowledged back through the
 * platform's deliver, unless its fromUri is blank. The query endpoints read that state.
 * subCatalogTree first adds ORG units taken from each catalog's pathIdAll through withUnits. It
 * keeps the matching nodes together with their ancestors and builds sorted trees recursively
 * through node. document keeps only documents whose status is DEPT_YES or CENTER_YES and filters
 * them by catalog, title, share authority and date range. It then reverses insertion order before
 * paging, and a page past the end gives an empty list.
 */
package com.telrenex.stubs.center;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.trans.dto.TransAckDto;
import com.telrenex.element.trans.service.ITransferReceiveService;
import com.telrenex.exchange.model.dto.ExPackageDto;
import com.telrenex.exchange.model.dto.ExPackageFileDto;
import com.telrenex.stubs.exchange.ExchangePlatformStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * STAND-IN for the center node (中心节点, the parent of this department node: another program).
 * Its address on the exchange platform is stub.center.sys-uri (default "center", the sys_uri of the
 * parent row of trans_system_config); its HTTP API is under /stub/center (the parent row's
 * sys_address).
 * <ul>
 *   <li>It takes the transfer packages the exchange platform stand-in hands it, keeps them
 *   (GET /stub/center/packages[?cmd=]) and acknowledges each through the platform (exchange type
 *   trans_ack), which runs the sender's success callback. A package whose content or jsonData is
 *   not JSON is acknowledged as refused. Acknowledgements sent to it: GET /stub/center/acks.</li>
 *   <li>From what it was sent it keeps: catalogs, catalog auths, subscriptions and extras
 *   (catalogCenter: catalogList/authList/subList/extraList, delFlag true deletes), the documents
 *   reported to it (documentCenter; documentStatusCenter with a status other than DEPT_YES /
 *   CENTER_YES withdraws one), access decisions (documentAccessCenter), shares (deptShare) and
 *   publication scopes (catalogScopeFrom): GET /stub/center/catalogs, /documents, /accesses.</li>
 *   <li>It answers, from that: POST /stub/center/api/search/subCatalogTree ({catalogId,
 *   catalogType ORG|CATALOG, catalogAuthFrom [PUBLISHED, WANT]} -&gt; {code, msg, data: tree}),
 *   POST /stub/center/api/search/document ({catalogId, catalogNestDocument, title, shareAuthority,
 *   sendDateBegin, sendDateEnd, pageNumber, pageSize} -&gt; {code, msg, total, rows}) and
 *   GET /stub/center/center/archiveBorrowApplyInfo/getArchiveDetailList?id=documentId
 *   (-&gt; {code, msg, data: the access decisions on that document or archive}).</li>
 * </ul>
 */
@RestController
@RequestMapping("/stub/center")
public class CenterNodeStandIn {

    private static final Logger log = LoggerFactory.getLogger(CenterNodeStandIn.class);

    private static final Set<String> STILL_PUBLISHED = new HashSet<>(Arrays.asList("DEPT_YES", "CENTER_YES"));

    private final ObjectProvider<ExchangePlatformStandIn> platformProvider;

    private final ObjectMapper mapper = JsonUtils.alwayslMapper().getMapper();

    private final Object lock = new Object();

    private final List<Map<String, Object>> packages = new ArrayList<>();

    private final List<Map<String, Object>> acks = new ArrayList<>();

    private final Map<String, Map<String, Object>> catalogs = new LinkedHashMap<>();

    private final Map<String, Map<String, Object>> auths = new LinkedHashMap<>();

    private final Map<String, Map<String, Object>> subs = new LinkedHashMap<>();

    private final Map<String, Map<String, Object>> extras = new LinkedHashMap<>();

    private final List<Object> scopes = new ArrayList<>();

    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();

    private final Map<String, Map<String, Object>> accesses = new LinkedHashMap<>();

    private final List<Object> shares = new ArrayList<>();

    @Value("${stub.center.sys-uri:center}")
    private String sysUri;

    public CenterNodeStandIn(ObjectProvider<ExchangePlatformStandIn> platformProvider) {
        this.platformProvider = platformProvider;
    }

    public String getSysUri() {
        return sysUri;
    }

    // ---- packages from the exchange platform

    /**
     * Takes a package the platform carries to the center.
     */
    public void take(ExPackageDto pkg) {
        if (ITransferReceiveService.EXCHANGE_TYPE_ACK.equals(pkg.getExchangeType())) {
            Map<String, Object> ack = parseMap(pkg.getContent());
            Map<String, Object> kept = new LinkedHashMap<>(ack == null ? Collections.emptyMap() : ack);
            kept.put("fromUri", pkg.getFromUri());
            kept.put("receivedAt", new Date());
            synchronized (lock) {
                acks.add(kept);
            }
            return;
        }
        Map<String, Object> kept = new LinkedHashMap<>();
        kept.put("exchId", pkg.getExchId());
        kept.put("exchangeType", pkg.getExchangeType());
        kept.put("fromUri", pkg.getFromUri());
        kept.put("receivedAt", new Date());
        List<String> fileNames = new ArrayList<>();
        if (pkg.getFiles() != null) {
            for (ExPackageFileDto file : pkg.getFiles()) {
                fileNames.add(file.getFileName());
            }
        }
        kept.put("files", fileNames);
        if (!ITransferReceiveService.EXCHANGE_TYPE_PACKAGE.equals(pkg.getExchangeType())) {
            kept.put("title", pkg.getTitle());
            kept.put("content", pkg.getContent());
            synchronized (lock) {
                packages.add(kept);
            }
            return;
        }

        Map<String, Object> transfer = parseMap(pkg.getContent());
        String refusal = null;
        Object payload = null;
        if (transfer == null || StringUtils.isBlank(text(transfer.get("cmd")))) {
            refusal = "传输包内容无法解析";
        } else {
            kept.put("id", transfer.get("id"));
            kept.put("cmd", transfer.get("cmd"));
            kept.put("name", transfer.get("name"));
            String jsonData = text(transfer.get("jsonData"));
            if (StringUtils.isNotBlank(jsonData)) {
                payload = parse(jsonData);
                if (payload == null) {
                    refusal = "jsonData不是JSON";
                }
            }
        }
        kept.put("payload", payload);
        kept.put("accepted", refusal == null);
        kept.put("refusal", refusal);
        synchronized (lock) {
            packages.add(kept);
            if (refusal == null) {
                apply(text(transfer.get("cmd")), payload);
            }
        }
        acknowledge(pkg, transfer, refusal);
    }

    private void acknowledge(ExPackageDto pkg, Map<String, Object> transfer, String refusal) {
        if (StringUtils.isBlank(pkg.getFromUri())) {
            return;
        }
        TransAckDto ack = new TransAckDto();
        ack.setTransId(pkg.getExchId());
        ack.setBusiId(transfer == null ? null : text(transfer.get("id")));
        ack.setCmd(transfer == null ? null : text(transfer.get("cmd")));
        ack.setSuccessFlag(refusal == null);
        ack.setMessage(refusal);
        ExPackageDto answer = new ExPackageDto();
        answer.setExchangeType(ITransferReceiveService.EXCHANGE_TYPE_ACK);
        answer.setFromUri(sysUri);
        answer.setToUri(pkg.getFromUri());
        answer.setTitle("回执：" + (transfer == null ? pkg.getExchId() : text(transfer.get("name"))));
        answer.setContent(JsonUtils.alwayslMapper().toJson(ack));
        platformProvider.getObject().deliver(answer);
    }

    @SuppressWarnings("unchecked")
    private void apply(String cmd, Object payload) {
        if (payload == null) {
            return;
        }
        switch (cmd) {
            case "catalogCenter":
                if (payload instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) payload;
                    upsert(catalogs, map.get("catalogList"));
                    upsert(auths, map.get("authList"));
                    upsert(subs, map.get("subList"));
                    upsert(extras, map.get("extraList"));
                }
                break;
            case "catalogScopeFrom":
                addAll(scopes, payload);
                break;
            case "deptShare":
                addAll(shares, payload);
                break;
            case "documentCenter":
                if (payload instanceof Map && ((Map<String, Object>) payload).get("eleDocument") instanceof Map) {
                    Map<String, Object> data = (Map<String, Object>) payload;
                    Map<String, Object> document = new LinkedHashMap<>((Map<String, Object>) data.get("eleDocument"));
                    Map<String, Object> held = new LinkedHashMap<>();
                    held.put("document", document);
                    held.put("extra", data.get("eleDocumentExtra"));
                    held.put("files", data.get("eleDocumentFile"));
                    held.put("auths", data.get("eleDocumentAuth"));
                    held.put("classify", data.get("eleDocumentClassify"));
                    held.put("opers", data.get("eleDocumentOper"));
                    held.put("status", "DEPT_YES");
                    documents.put(text(document.get("id")), held);
                }
                break;
            case "documentStatusCenter":
                if (payload instanceof Map) {
                    Map<String, Object> status = (Map<String, Object>) payload;
                    Map<String, Object> held = documents.get(text(status.get("id")));
                    if (held != null) {
                        held.put("status", status.get("status"));
                        held.put("returnReason", status.get("returnReason"));
                    }
                }
                break;
            case "documentAccessCenter":
                if (payload instanceof Map) {
                    Map<String, Object> access = new LinkedHashMap<>((Map<String, Object>) payload);
                    Object user = access.remove("user");
                    if (user instanceof Map) {
                        access.put("approveUserName", ((Map<String, Object>) user).get("username"));
                    }
                    accesses.put(text(access.get("id")), access);
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private static void upsert(Map<String, Map<String, Object>> target, Object list) {
        if (!(list instanceof List)) {
            return;
        }
        for (Object item : (List<Object>) list) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<String, Object> row = (Map<String, Object>) item;
            String id = text(row.get("id"));
            if (id == null) {
                continue;
            }
            if (Boolean.TRUE.equals(row.get("delFlag"))) {
                target.remove(id);
            } else {
                target.computeIfAbsent(id, k -> new LinkedHashMap<>()).putAll(row);
            }
        }
    }

    private static void addAll(List<Object> target, Object payload) {
        if (payload instanceof Collection) {
            target.addAll((Collection<?>) payload);
        } else {
            target.add(payload);
        }
    }

    // ---- what it holds

    @GetMapping("/packages")
    public List<Map<String, Object>> packages(@RequestParam(required = false) String cmd) {
        synchronized (lock) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : packages) {
                if (StringUtils.isEmpty(cmd) || cmd.equals(p.get("cmd"))) {
                    list.add(p);
                }
            }
            return list;
        }
    }

    @GetMapping("/acks")
    public List<Map<String, Object>> acks() {
        synchronized (lock) {
            return new ArrayList<>(acks);
        }
    }

    @GetMapping("/catalogs")
    public Map<String, Object> catalogs() {
        synchronized (lock) {
            Map<String, Object> all = new LinkedHashMap<>();
            all.put("catalogs", new ArrayList<>(catalogs.values()));
            all.put("auths", new ArrayList<>(auths.values()));
            all.put("subs", new ArrayList<>(subs.values()));
            all.put("extras", new ArrayList<>(extras.values()));
            all.put("scopes", new ArrayList<>(scopes));
            all.put("shares", new ArrayList<>(shares));
            return all;
        }
    }

    @GetMapping("/documents")
    public List<Map<String, Object>> documents() {
        synchronized (lock) {
            return new ArrayList<>(documents.values());
        }
    }

    @GetMapping("/accesses")
    public List<Map<String, Object>> accesses() {
        synchronized (lock) {
            return new ArrayList<>(accesses.values());
        }
    }

    // ---- the center's HTTP API

    /**
     * The catalog tree the department may look into: ORG gives the organisation nodes as a tree,
     * CATALOG the subtree under catalogId. catalogAuthFrom narrows the catalogs to the published
     * ones (PUBLISHED) and/or the subscribed ones (WANT); their ancestors come along. The
     * organisation nodes are those sent to the center and the units above the catalogs it holds.
     */
    @PostMapping("/api/search/subCatalogTree")
    public Map<String, Object> subCatalogTree(@RequestBody(required = false) Map<String, Object> query) {
        Map<String, Object> q = query == null ? Collections.emptyMap() : query;
        String catalogId = text(q.get("catalogId"));
        String catalogType = text(q.get("catalogType"));
        List<String> from = new ArrayList<>();
        if (q.get("catalogAuthFrom") instanceof List) {
            for (Object o : (List<?>) q.get("catalogAuthFrom")) {
                from.add(String.valueOf(o));
            }
        }
        List<Map<String, Object>> tree = new ArrayList<>();
        synchronized (lock) {
            Map<String, Map<String, Object>> nodes = withUnits();
            Set<String> subscribed = new HashSet<>();
            for (Map<String, Object> sub : subs.values()) {
                if (!"SUB_NO".equals(sub.get("state"))) {
                    subscribed.add(text(sub.get("catalogId")));
                }
            }
            Set<String> included = new HashSet<>();
            for (Map<String, Object> catalog : nodes.values()) {
                String id = text(catalog.get("id"));
                boolean take = from.isEmpty() || "ORG".equals(catalog.get("type"))
                        || (from.contains("PUBLISHED") && "PUB_YES".equals(catalog.get("publishState")))
                        || (from.contains("WANT") && subscribed.contains(id));
                if (take) {
                    // with its ancestors, so that the tree holds together
                    String current = id;
                    while (current != null && nodes.containsKey(current) && included.add(current)) {
                        current = text(nodes.get(current).get("parentId"));
                    }
                }
            }
            if ("CATALOG".equals(catalogType)) {
                if (StringUtils.isNotEmpty(catalogId) && included.contains(catalogId)) {
                    tree.add(node(nodes, nodes.get(catalogId), included, null));
                }
            } else {
                String onlyType = "ORG".equals(catalogType) ? "ORG" : null;
                for (String id : included) {
                    Map<String, Object> catalog = nodes.get(id);
                    String parentId = text(catalog.get("parentId"));
                    boolean root = parentId == null || parentId.equals(id) || !included.contains(parentId);
                    if (root && (onlyType == null || onlyType.equals(catalog.get("type")))) {
                        tree.add(node(nodes, catalog, included, onlyType));
                    }
                }
                tree.sort((a, b) -> String.valueOf(a.get("sort")).compareTo(String.valueOf(b.get("sort"))));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 200);
        answer.put("msg", "查询成功");
        answer.put("data", tree);
        return answer;
    }

    /**
     * The catalogs held, with the organisation units named in their pathIdAll / pathNameAll that
     * were not sent as rows: each id of a path is a unit under the one before it, up to the first
     * catalog of the path.
     */
    private Map<String, Map<String, Object>> withUnits() {
        Map<String, Map<String, Object>> nodes = new LinkedHashMap<>(catalogs);
        for (Map<String, Object> catalog : catalogs.values()) {
            String ids = text(catalog.get("pathIdAll"));
            if (StringUtils.isBlank(ids)) {
                continue;
            }
            String[] path = ids.split("/");
            String[] names = String.valueOf(catalog.get("pathNameAll")).split("/");
            String parentId = null;
            for (int i = 0; i < path.length; i++) {
                Map<String, Object> known = nodes.get(path[i]);
                if (known != null && !"ORG".equals(known.get("type"))) {
                    break;
                }
                if (known == null) {
                    Map<String, Object> unit = new LinkedHashMap<>();
                    unit.put("id", path[i]);
                    unit.put("name", i < names.length ? names[i] : null);
                    unit.put("type", "ORG");
                    unit.put("parentId", parentId);
                    unit.put("pathIdAll", String.join("/", Arrays.copyOfRange(path, 0, i)));
                    unit.put("pathNameAll", String.join("/", Arrays.copyOfRange(names, 0, Math.min(i, names.length))));
                    nodes.put(path[i], unit);
                }
                parentId = path[i];
            }
        }
        return nodes;
    }

    private Map<String, Object> node(Map<String, Map<String, Object>> nodes, Map<String, Object> catalog,
                                     Set<String> included, String onlyType) {
        Map<String, Object> node = new LinkedHashMap<>();
        for (String key : Arrays.asList("id", "name", "code", "type", "parentId", "pathIdAll", "pathNameAll",
                "secLevel", "shareAuthority", "companyId", "deptId", "publishState", "sort", "noteCount")) {
            node.put(key, catalog.get(key));
        }
        List<Map<String, Object>> children = new ArrayList<>();
        String id = text(catalog.get("id"));
        for (String childId : included) {
            Map<String, Object> child = nodes.get(childId);
            if (!childId.equals(id) && id.equals(text(child.get("parentId")))
                    && (onlyType == null || onlyType.equals(child.get("type")))) {
                children.add(node(nodes, child, included, onlyType));
            }
        }
        children.sort((a, b) -> String.valueOf(a.get("sort")).compareTo(String.valueOf(b.get("sort"))));
        node.put("children", children);
        return node;
    }

    /**
     * The documents reported to the center and not withdrawn, filtered and paged.
     */
    @PostMapping("/api/search/document")
    public Map<String, Object> document(@RequestBody(required = false) Map<String, Object> query) {
        Map<String, Object> q = query == null ? Collections.emptyMap() : query;
        String catalogId = text(q.get("catalogId"));
        boolean nested = Boolean.parseBoolean(String.valueOf(q.get("catalogNestDocument")));
        String title = text(q.get("title"));
        String shareAuthority = text(q.get("shareAuthority"));
        String begin = text(q.get("sendDateBegin"));
        String end = text(q.get("sendDateEnd"));
        int pageNumber = number(q.get("pageNumber"), 1);
        int pageSize = number(q.get("pageSize"), 10);
        List<Map<String, Object>> matched = new ArrayList<>();
        synchronized (lock) {
            Set<String> directories = new HashSet<>();
            if (StringUtils.isNotEmpty(catalogId)) {
                directories.add(catalogId);
                if (nested) {
                    directories.addAll(descendants(catalogId));
                }
            }
            for (Map<String, Object> held : documents.values()) {
                if (!STILL_PUBLISHED.contains(text(held.get("status")))) {
                    continue;
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> document = (Map<String, Object>) held.get("document");
                if (!directories.isEmpty() && !directories.contains(text(document.get("directoryId")))) {
                    continue;
                }
                if (StringUtils.isNotEmpty(title) && !String.valueOf(document.get("title")).contains(title)) {
                    continue;
                }
                if (StringUtils.isNotEmpty(shareAuthority) && !shareAuthority.equals(document.get("shareAuthority"))) {
                    continue;
                }
                String date = day(document.get("sendFileDate"), document.get("createFileDate"), document.get("createFileDateStr"));
                if (StringUtils.isNotEmpty(begin) && (date == null || date.compareTo(begin) < 0)) {
                    continue;
                }
                if (StringUtils.isNotEmpty(end) && (date == null || date.compareTo(end) > 0)) {
                    continue;
                }
                matched.add(new LinkedHashMap<>(document));
            }
        }
        Collections.reverse(matched);
        int from = Math.max(0, (pageNumber - 1) * pageSize);
        List<Map<String, Object>> rows = from >= matched.size() ? new ArrayList<>()
                : new ArrayList<>(matched.subList(from, Math.min(matched.size(), from + pageSize)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 200);
        answer.put("msg", "查询成功");
        answer.put("total", matched.size());
        answer.put("rows", rows);
        return answer;
    }

    private Set<String> descendants(String catalogId) {
        Set<String> found = new HashSet<>();
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Map<String, Object> catalog : catalogs.values()) {
                String id = text(catalog.get("id"));
                String parentId = text(catalog.get("parentId"));
                String path = text(catalog.get("pathIdAll"));
                boolean under = catalogId.equals(parentId) || found.contains(parentId)
                        || (path != null && Arrays.asList(path.split("/")).contains(catalogId));
                if (under && !catalogId.equals(id) && found.add(id)) {
                    grew = true;
                }
            }
        }
        return found;
    }

    /**
     * The access decisions sent to the center on one document or archive (id = its document id).
     */
    @GetMapping("/center/archiveBorrowApplyInfo/getArchiveDetailList")
    public Map<String, Object> archiveDetailList(@RequestParam(required = false) String id) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (StringUtils.isBlank(id)) {
            answer.put("code", 500);
            answer.put("msg", "id不能为空");
            return answer;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (lock) {
            for (Map<String, Object> access : accesses.values()) {
                if (Objects.equals(id, text(access.get("documentId")))) {
                    list.add(new LinkedHashMap<>(access));
                }
            }
        }
        answer.put("code", 200);
        answer.put("msg", "查询成功");
        answer.put("data", list);
        return answer;
    }

    // ---- helpers

    private Object parse(String json) {
        try {
            return mapper.readValue(json, Object.class);
        } catch (Exception e) {
            log.warn("中心节点替身无法解析: {}", json);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> parseMap(String json) {
        Object parsed = StringUtils.isBlank(json) ? null : parse(json);
        return parsed instanceof Map ? (Map<String, Object>) parsed : null;
    }

    private static String day(Object... values) {
        for (Object value : values) {
            String text = text(value);
            if (StringUtils.isNotBlank(text)) {
                return text.length() >= 10 ? text.substring(0, 10) : text;
            }
        }
        return null;
    }

    private static int number(Object value, int fallback) {
        try {
            int n = value == null ? fallback : Integer.parseInt(String.valueOf(value));
            return n > 0 ? n : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
