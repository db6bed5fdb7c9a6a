/*
 * Drives access applications end to end through the running application on a fixed port. Each test
 * writes documents straight into the master database, delivers applications by posting to the
 * exchange deliver endpoint as the center would, and approves them through REST endpoints with
 * bearer tokens for three seeded users. Results are read back with SQL and from the /stub/center,
 * /stub/sso and /stub/bcp endpoints. setUp points the CENTER address and the filePath setting at
 * this port and a target folder, and tearDown restores them, so outbound calls land on this same
 * server. Node handlers and DateCheckUtil are also called directly to check routing, refusals and
 * duration limits.
 */
package com.telrenex.approval;

import com.telrenex.framework.config.mybatis.FieldEncryptor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.telrenex.common.enums.DataSourceType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.element.flow.domain.DataFlowConfig;
import com.telrenex.element.flow.model.FlowNodeDto;
import com.telrenex.element.flow.service.NodeDealService;
import com.telrenex.element.utils.DateCheckUtil;
import com.telrenex.framework.datasource.DynamicDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Access applications and their workflow: applications delivered from the center by the
 * exchange stand-in, the lists, the DATA_FLOW_CONFIG flows, direct approval, the center's decision
 * and the archive detail; then the node handlers' routing and refusals, the level check and the
 * duration limit. It runs on a real port: the SSO / BCP pushes and the center's HTTP API go over it.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {
        "server.port=" + ApprovalFlowTest.PORT,
        "htwa.sso.url=http://127.0.0.1:" + ApprovalFlowTest.PORT + "/stub/sso",
        "htwa.bcp.url=http://127.0.0.1:" + ApprovalFlowTest.PORT + "/stub/bcp"})
@AutoConfigureMockMvc
@ActiveProfiles("test")
class ApprovalFlowTest {

    // A compile-time constant because the annotation's property strings need one; the same value
    // sets server.port and the SSO and BCP URLs, so those outbound calls come back into this
    // process.
    static final int PORT = 18097;

    // Bearer tokens of the three seeded accounts; the assertions tie admin-token to admin and
    // dept-token to deptuser as approvers, while plain-token is the applicant plainuser.
    private static final String ADMIN = "admin-token";
    private static final String DEPT = "dept-token";
    private static final String PLAIN = "plain-token";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private DynamicDataSource dataSource;

    // The interface has several beans, so each field picks one by qualifier.
    @Autowired
    @Qualifier("flowNodeDealServiceImpl")
    private NodeDealService nodeHandler;

    @Autowired
    @Qualifier("flowNodeDealByDeptServiceImpl")
    private NodeDealService byDeptHandler;

    @Autowired
    @Qualifier("flowStartDealServiceImpl")
    private NodeDealService startHandler;

    // Set in setUp for each test; centerAddress and filePath keep the original config values for
    // tearDown.
    private JdbcTemplate jdbc;
    private String centerAddress;
    private String filePath;

    @BeforeEach
    void setUp() throws Exception {
        jdbc = new JdbcTemplate(dataSource.getResolvedDataSources().get(DataSourceType.MASTER.name()));
        // Read before overwriting; without restoring them, later tests sharing the context and
        // database would still call this port.
        centerAddress = jdbc.queryForObject("select sys_address from trans_system_config where id = 'CENTER'", String.class);
        filePath = jdbc.queryForObject("select config_value from sys_init_config where config_key = 'filePath'", String.class);
        // Redirects the application's calls to the center onto the /stub/center endpoints that
        // centerAccess reads.
        jdbc.update("update trans_system_config set sys_address = ? where id = 'CENTER'", "http://127.0.0.1:" + PORT + "/stub/center");
        // The folder is relative to the working directory and is created right away so writes into
        // it do not fail on a missing directory.
        jdbc.update("update sys_init_config set config_value = './target/test-files' where config_key = 'filePath'");
        Files.createDirectories(Paths.get("target/test-files"));
    }

    @AfterEach
    void tearDown() {
        // Runs after every test, even a failing one, so config changes do not leak.
        jdbc.update("update trans_system_config set sys_address = ? where id = 'CENTER'", centerAddress);
        jdbc.update("update sys_init_config set config_value = ? where config_key = 'filePath'", filePath);
    }

    @Test
    void applicationFromTheCenterStartsItsFlow() throws Exception {
        // MJ09 documents have a configured document flow whose start node, DOC_MJ09_START, goes to
        // admin.
        String doc = doc("MJ09", "D001");
        String apply = apply(doc, "MJ09", "ACCESS_DOCUMENT", "APPROVAL");
        assertThat(jdbc.queryForObject("select state from access_apply_main where id = ?", String.class, apply)).isEqualTo("WAITING");
        Map<String, Object> todo = jdbc.queryForMap("select id, deal_user_uri, node_code from flow_todo_info where approve_id = ? and deal_flag = '2'", apply);
        assertThat(todo.get("deal_user_uri")).isEqualTo("admin");
        assertThat(todo.get("node_code")).isEqualTo("DOC_MJ09_START");
        assertThat(jdbc.queryForObject("select count(*) from dzzw_message where business_id = ? and rec_userid = 'admin' and type = 'RESOURCE_APPLY_NOTICE'",
                Integer.class, apply)).isEqualTo(1);
        assertThat(json(get("/stub/sso/todos"), ADMIN).toString()).contains((String) todo.get("id"));
        assertThat(json(get("/stub/bcp/messages"), ADMIN).toString()).contains("\"businessId\":\"" + doc + "\"");

        // An archive application has no document row and no security level, yet still gets a flow
        // whose start node goes to deptuser.
        String archive = apply("ARCH-" + doc, null, "ACCESS_ARCHIVE", "APPROVAL");
        assertThat(jdbc.queryForMap("select deal_user_uri, node_code from flow_todo_info where approve_id = ?", archive))
                .containsEntry("deal_user_uri", "deptuser").containsEntry("node_code", "ARC_MJ09_START");

        // An MJ01 document has no document approval flow, so delivery is refused with that message
        // and no application row exists under "R" plus the document id.
        JSONObject refused = deliver("documentApplyDept", "R" + doc, applyJson(doc("MJ01", "D001"), "MJ01", "ACCESS_DOCUMENT", "APPROVAL"));
        assertThat(refused.getString("msg")).contains("没有对应的公文审批工作流");
        assertThat(jdbc.queryForObject("select count(*) from access_apply_main where id = ?", Integer.class, "R" + doc)).isZero();
    }

    @Test
    void listsAndCountsOfApplicationsAndTodos() throws Exception {
        // Two applications from plainuser: one on an ordinary MJ09 document and one on an MJ02
        // document that secretDoc assigns to admin.
        String plainApply = apply(doc("MJ09", "D001"), "MJ09", "ACCESS_DOCUMENT", "APPROVAL");
        String secretApply = apply(secretDoc(), "MJ02", "ACCESS_DOCUMENT", "APPROVAL");
        String todo = todoOf(plainApply);
        assertThat(rows("/dept/access/getDeptApprovalList", ADMIN)).contains("\"todoId\":\"" + todo + "\"").doesNotContain(secretApply);
        assertThat(rows("/dept/access/getSecurityApprovalList", ADMIN)).contains(secretApply).doesNotContain(plainApply);
        assertThat(rows("/dept/access/getDeptApplyList", PLAIN)).contains(plainApply).doesNotContain(secretApply);
        assertThat(rows("/dept/access/getSecurityApplyList", PLAIN)).contains(secretApply);
        // Apply lists belong to the creator: admin's department apply list does not show
        // plainuser's application.
        assertThat(rows("/dept/access/getDeptApplyList", ADMIN)).doesNotContain(plainApply);
        assertThat(openApi("todoList", ADMIN).getJSONArray("rows").toString()).contains(todo);
        assertThat(openApi("applyList", PLAIN).getJSONArray("rows").toString()).contains(plainApply);
        // Baseline read before rejecting, since seed data and other tests may already have raised
        // admin's count.
        int rejected = count(openApi("todoCount", ADMIN), "rejectCount");

        flowAccess(ADMIN, todo, plainApply, "NO", "ACCESS_DOCUMENT");
        assertThat(rows("/dept/access/getDeptAccessedList", ADMIN)).contains(todo);
        assertThat(openApi("alreadyList", ADMIN).getJSONArray("rows").toString()).contains(todo);
        assertThat(rows("/dept/access/getDeptApprovalList", ADMIN)).doesNotContain(todo);
        assertThat(count(openApi("todoCount", ADMIN), "rejectCount")).isEqualTo(rejected + 1);
        // The open API takes the token in the body; an unknown one is answered with the user-info
        // error message.
        assertThat(openApi("todoList", "no-such-token").getString("msg")).isEqualTo("用户信息错误！");
    }

    @Test
    void workflowApprovalMovesThroughItsNodesToTheEnd() throws Exception {
        String doc = doc("MJ09", "D001");
        String apply = apply(doc, "MJ09", "ACCESS_DOCUMENT", "APPROVAL");
        String first = todoOf(apply);
        assertThat(flowAccess(ADMIN, first, apply, "YES", "ACCESS_DOCUMENT").getInteger("code")).isEqualTo(200);
        String second = todoOf(apply);
        assertThat(jdbc.queryForMap("select deal_user_uri, node_code from flow_todo_info where id = ?", second))
                .containsEntry("deal_user_uri", "deptuser").containsEntry("node_code", "DOC_MJ09_DEPT");
        // Approving the last node completes the flow: the application takes the YES state with the
        // auth and duration sent by flowAccess, plainuser gets a dept_document_auth row, and the
        // decision is pushed to the center.
        flowAccess(DEPT, second, apply, "YES", "ACCESS_DOCUMENT");

        assertThat(jdbc.queryForMap("select state, search_auth, read_duration from access_apply_main where id = ?", apply))
                .containsEntry("state", "YES").containsEntry("search_auth", "Y").containsEntry("read_duration", 2);
        assertThat(jdbc.queryForObject("select status from access_apply_note where apply_id = ?", String.class, apply)).isEqualTo("YES");
        assertThat(jdbc.queryForObject("select count(*) from dept_document_auth where document_id = ? and user_uri = 'plainuser'", Integer.class, doc)).isEqualTo(1);
        assertThat(centerAccess(apply)).contains("\"state\":\"YES\"");
        // Details hold one entry per handled node, with deptuser's approval second at index 1.
        JSONArray details = json(get("/dept/flowTodoInfo/getAccessDetailsByApplyId").param("applyId", apply), ADMIN).getJSONArray("data");
        assertThat(details).hasSize(2);
        assertThat(details.getJSONObject(1).getString("dealUserUri")).isEqualTo("deptuser");
        assertThat(details.getJSONObject(1).getString("dealResultName")).isEqualTo("通过");

        assertThat(flowAccess(ADMIN, first, apply, "YES", "ACCESS_DOCUMENT").getString("msg")).isEqualTo("审批单已审批");
        assertThat(flowAccess(ADMIN, "no-such-todo", apply, "YES", "ACCESS_DOCUMENT").getString("msg")).isEqualTo("待办及审批信息表主键不存在");
        String rejected = apply(doc, "MJ09", "ACCESS_DOCUMENT", "APPROVAL");
        assertThat(flowAccess(ADMIN, todoOf(rejected), rejected, "NO", "").getString("msg")).isEqualTo("审批单类型不能为空");
        flowAccess(ADMIN, todoOf(rejected), rejected, "NO", "ACCESS_DOCUMENT");
        assertThat(jdbc.queryForObject("select state from access_apply_main where id = ?", String.class, rejected)).isEqualTo("NO");
        assertThat(centerAccess(rejected)).contains("\"state\":\"NO\"");
    }

    @Test
    void directBatchApprovalSetsStatesAuthsAndMaskedCopy() throws Exception {
        String doc = doc("MJ09", "D001");
        // A file row for the document lets the approval fetch a masked copy for FILE-doc and
        // record its path in dept_apply_block_details.
        jdbc.update("insert into dept_document_file (id, document_id, file_id, file_name, file_type) values (?, ?, ?, 'a.ofd', 'DOUBlE_DECK')",
                "F" + doc, doc, "FILE-" + doc);
        String yes = apply(doc, "MJ09", "ACCESS_DOCUMENT", "APPLY");
        String no = apply(doc, "MJ09", "ACCESS_DOCUMENT", "APPLY");
        byte[] masked = ("masked copy of " + doc).getBytes(StandardCharsets.UTF_8);
        // A JDK HttpServer on a free port (0) serves the masked bytes at blockFileUrl; it is
        // stopped in finally so the port is freed even if the call fails.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/masked.ofd", exchange -> {
            exchange.sendResponseHeaders(200, masked.length);
            exchange.getResponseBody().write(masked);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/masked.ofd";
            // One batch carries a YES with search and print auths, 3 prints, a 4-hour duration and
            // a masked-copy URL, plus a NO with search only; the NO's search_auth is still stored
            // as N.
            JSONObject answer = batchAccess(ADMIN, "[{\"applyId\":\"" + yes + "\",\"status\":\"YES\",\"reason\":\"同意\",\"authList\":[\"AUTH_SEARCH\",\"AUTH_PRINT\"],"
                    + "\"printNumber\":3,\"blockFileUrl\":\"" + url + "\",\"docEndLimit\":\"2099-12-31\",\"readDuration\":4,\"durationUnit\":\"UNIT_HOUR\"},"
                    + "{\"applyId\":\"" + no + "\",\"status\":\"NO\",\"reason\":\"不同意\",\"authList\":[\"AUTH_SEARCH\"]}]");
            assertThat(answer.getInteger("code")).isEqualTo(200);
        } finally {
            server.stop(0);
        }
        assertThat(jdbc.queryForMap("select state, search_auth, print_auth, print_number, duration_unit from access_apply_main where id = ?", yes))
                .containsEntry("state", "YES").containsEntry("print_auth", "Y").containsEntry("print_number", 3).containsEntry("duration_unit", "UNIT_HOUR");
        assertThat(jdbc.queryForMap("select state, search_auth from access_apply_main where id = ?", no)).containsEntry("state", "NO").containsEntry("search_auth", "N");
        // Only the approved application grants access, so the document has one auth row.
        assertThat(jdbc.queryForObject("select count(*) from dept_document_auth where document_id = ?", Integer.class, doc)).isEqualTo(1);
        assertThat(jdbc.queryForObject("select reason from access_apply_note where apply_id = ?", String.class, yes)).isEqualTo("同意");
        String path = jdbc.queryForObject("select block_file_path from dept_apply_block_details where apply_main_id = ? and dzzw_file_id = ?",
                String.class, yes, "FILE-" + doc);
        // The stored copy must differ from the downloaded bytes yet decrypt back to them, so the
        // file is kept encrypted on disk.
        byte[] stored = EncodeUtil.readFile(path);
        assertThat(stored).isNotEqualTo(masked);
        assertThat(EncodeUtil.decryptFile(stored)).isEqualTo(masked);
        assertThat(centerAccess(yes)).contains("\"reason\":\"同意\"").contains("\"documentAuth\":{");

        // Both stay WAITING because every call below is refused: an empty list, a blank status,
        // plainuser lacking the MJ02 level, and a 3-day read beginning 2099-01-01 that overruns an
        // end limit one day later.
        String secret = apply(secretDoc(), "MJ02", "ACCESS_DOCUMENT", "APPLY");
        String late = apply(doc, "MJ09", "ACCESS_DOCUMENT", "APPLY");
        assertThat(batchAccess(ADMIN, "[]").getString("msg")).isEqualTo("传入参数不能为空");
        assertThat(batchAccess(ADMIN, "[{\"applyId\":\"" + late + "\",\"status\":\" \"}]").getString("msg")).isEqualTo("审批意见必传");
        assertThat(batchAccess(PLAIN, "[{\"applyId\":\"" + secret + "\",\"status\":\"YES\"}]").getString("msg")).isEqualTo("用户密级低于公文密级，不允许审批");
        assertThat(batchAccess(ADMIN, "[{\"applyId\":\"" + late + "\",\"status\":\"YES\",\"docBeginLimit\":\"2099-01-01\",\"docEndLimit\":\"2099-01-02\","
                + "\"readDuration\":3,\"durationUnit\":\"UNIT_DAY\"}]").getString("msg")).isEqualTo("阅读时长超过公文时限截止日期！");
        assertThat(jdbc.queryForList("select state from access_apply_main where id in (?, ?)", String.class, secret, late)).containsOnly("WAITING");
    }

    @Test
    void approvalWindowKeepsTheDaysEntered() throws Exception {
        String apply = apply(doc("MJ09", "D001"), "MJ09", "ACCESS_DOCUMENT", "APPLY");
        // Both limits are given as dates only, with no time.
        batchAccess(ADMIN, "[{\"applyId\":\"" + apply + "\",\"status\":\"YES\",\"authList\":[\"AUTH_SEARCH\"],\"docBeginLimit\":\"2026-12-01\","
                + "\"docEndLimit\":\"2027-01-31\",\"readDuration\":2,\"durationUnit\":\"UNIT_DAY\"}]");
        // Begin is stored at 00:00:00 of its day and end at 23:59:59 of its day, so the window
        // covers both dates in full; the same strings reach the center.
        assertThat(jdbc.queryForObject("select formatdatetime(doc_begin_limit, 'yyyy-MM-dd HH:mm:ss') || ' .. ' || formatdatetime(doc_end_limit, 'yyyy-MM-dd HH:mm:ss')"
                + " from access_apply_main where id = ?", String.class, apply)).isEqualTo("2026-12-01 00:00:00 .. 2027-01-31 23:59:59");
        assertThat(centerAccess(apply)).contains("\"docBeginLimit\":\"2026-12-01 00:00:00\"", "\"docEndLimit\":\"2027-01-31 23:59:59\"");
    }

    @Test
    void decisionFromTheCenterUpdatesTheApplication() throws Exception {
        String doc = doc("MJ09", "D001");
        String apply = apply(doc, "MJ09", "ACCESS_DOCUMENT", "APPLY");
        // A center decision bundles the application state, the approval note, the auth to grant
        // and the approving user; ids "N" and "A" plus the application id let those rows be found
        // afterwards.
        String decision = "{\"documentId\":\"" + doc + "\",\"title\":\"测试公文\",\"accessType\":\"ACCESS_DOCUMENT\",\"state\":\"YES\",\"createUri\":\"plainuser\","
                + "\"createName\":\"普通用户\",\"searchAuth\":\"Y\",\"dataType\":\"DOCUMENT\",\"accessApplyNote\":{\"id\":\"N" + apply + "\",\"applyId\":\"" + apply
                + "\",\"status\":\"YES\",\"reason\":\"中心同意\",\"noteOrder\":\"1\"},\"documentAuth\":{\"id\":\"A" + apply + "\",\"documentId\":\"" + doc
                + "\",\"userUri\":\"plainuser\",\"searchAuth\":\"Y\",\"readDuration\":3,\"durationUnit\":\"UNIT_DAY\"},"
                + "\"user\":{\"username\":\"centeradmin\",\"user\":{\"userName\":\"centeradmin\",\"nickName\":\"中心管理员\"}}}";
        assertThat(deliver("documentAccessDept", apply, decision).getInteger("code")).isEqualTo(200);
        assertThat(jdbc.queryForMap("select state, search_auth from access_apply_main where id = ?", apply)).containsEntry("state", "YES").containsEntry("search_auth", "Y");
        assertThat(jdbc.queryForObject("select reason from access_apply_note where id = ?", String.class, "N" + apply)).isEqualTo("中心同意");
        assertThat(jdbc.queryForObject("select read_duration from dept_document_auth where id = ?", Integer.class, "A" + apply)).isEqualTo(3);
        // plainuser's notice is keyed by the document id; its content is stored encrypted and
        // decrypts to the title and the 3-day duration from documentAuth.
        Map<String, Object> notice = jdbc.queryForMap("select extend2, content from dzzw_message where rec_userid = 'plainuser' and business_id = ? and type = 'RESOURCE_ACCESS_NOTICE'", doc);
        assertThat(notice).containsEntry("extend2", "1");
        assertThat(FieldEncryptor.decrypt((String) notice.get("content"))).isEqualTo("测试公文,审批查看时长：3天");
    }

    @Test
    void archiveDetailComesFromTheCenter() throws Exception {
        String archive = "ARCH-" + UUID.randomUUID().toString().substring(0, 8);
        // The archive flow starts at deptuser and then goes to admin, so two approvals are needed
        // to reach YES.
        String apply = apply(archive, null, "ACCESS_ARCHIVE", "APPROVAL");
        flowAccess(DEPT, todoOf(apply), apply, "YES", "ACCESS_ARCHIVE");
        flowAccess(ADMIN, todoOf(apply), apply, "YES", "ACCESS_ARCHIVE");
        assertThat(jdbc.queryForObject("select state from access_apply_main where id = ?", String.class, apply)).isEqualTo("YES");
        // An unknown application id gets the not-found message instead of data.
        JSONObject detail = json(get("/dept/access/getArchiveDetailList").param("accessApplyMainId", apply), ADMIN);
        assertThat(detail.getInteger("code")).isEqualTo(200);
        assertThat(detail.getJSONArray("data").getJSONObject(0))
                .containsEntry("id", apply).containsEntry("dataType", "ARCHIVE").containsEntry("state", "YES");
        assertThat(json(get("/dept/access/getArchiveDetailList").param("accessApplyMainId", "no-such"), ADMIN).getString("msg"))
                .isEqualTo("没有查询到对应的申请单据");
    }

    @Test
    void nodeHandlersRouteByDecisionAndRefuseWhatTheyCannotDo() throws Exception {
        String doc = doc("MJ09", "D002");
        String apply = apply(doc, "MJ09", "ACCESS_DOCUMENT", "APPLY");
        // The route maps a decision to the next node code; REJECT follows the NO route and an
        // empty decision is refused.
        FlowNodeDto dto = node(apply, "{\"YES\":\"DOC_MJ09_END\",\"NO\":\"DOC_MJ02_END\"}", null);
        dto.setDealResult("YES");
        assertThat(nodeHandler.finishNode(dto).getNodeCode()).isEqualTo("DOC_MJ09_END");
        dto.setDealResult("REJECT");
        assertThat(nodeHandler.finishNode(dto).getNodeCode()).isEqualTo("DOC_MJ02_END");
        dto.setDealResult("");
        assertThatThrownBy(() -> nodeHandler.finishNode(dto)).isInstanceOf(CustomException.class).hasMessage("无效处理意见");
        // A route to a node code with no configuration raises the no-following-flow error.
        dto.getNodeInfo().setRouteConfig("{\"YES\":\"NO_SUCH_NODE\"}");
        dto.setDealResult("YES");
        assertThatThrownBy(() -> nodeHandler.finishNode(dto)).hasMessageContaining("未配置后续工作流程");
        dto.setDealResult("NO");
        // For the start handler, NO yields no next node (null), while a null decision throws.
        assertThat(startHandler.finishNode(dto)).isNull();
        dto.setDealResult(null);
        assertThatThrownBy(() -> startHandler.finishNode(dto)).hasMessage("处理结果不能为空");

        // merge with key keeps this repeatable across runs; the role gets status '1', which
        // createNode refuses as disabled.
        jdbc.update("merge into sys_role (role_id, role_name, role_key, role_sort, status, del_flag) key (role_id) values ('RT_OFF', '停用角色', 'approvalOff', 99, '1', '0')");
        assertThatThrownBy(() -> nodeHandler.createNode(node(apply, null, "approvalOff"))).hasMessageContaining("角色已停用");
        // A role key with no users, and a department with no holder of the role, are refused with
        // the role key named in the message.
        assertThatThrownBy(() -> nodeHandler.createNode(node(apply, null, "noSuchRole"))).hasMessageContaining("缺少noSuchRole角色的用户");
        assertThatThrownBy(() -> byDeptHandler.createNode(node(apply, null, "deptAdmin"))).hasMessage("档案科缺少deptAdmin角色的用户，无法执行后续审批流程，请创建/分配用户，或检查分配该角色用户的启用状态");
        assertThat(jdbc.queryForObject("select count(*) from flow_todo_info where approve_id = ?", Integer.class, apply)).isZero();
    }

    @Test
    void readDurationMustEndWithinTheDocumentPeriod() {
        // A 3-hour window from the epoch: checkTime is positive when the read fits with room, zero
        // when it ends exactly at the end, negative on overrun (181 minutes or one day), positive
        // for any length with no end, and throws on an unknown unit.
        Date begin = new Date(0);
        Date end = new Date(3 * 3600_000L);
        assertThat(DateCheckUtil.checkTime(begin, end, "UNIT_HOUR", 2)).isPositive();
        assertThat(DateCheckUtil.checkTime(begin, end, "UNIT_HOUR", 3)).isZero();
        assertThat(DateCheckUtil.checkTime(begin, end, "UNIT_MIN", 181)).isNegative();
        assertThat(DateCheckUtil.checkTime(begin, end, "UNIT_DAY", 1)).isNegative();
        assertThat(DateCheckUtil.checkTime(begin, null, "UNIT_DAY", 99)).isPositive();
        assertThatThrownBy(() -> DateCheckUtil.checkTime(begin, end, "UNIT_WEEK", 1)).isInstanceOf(CustomException.class);
    }

    // ---- helpers

    private String doc(String secLevel, String deptId) {
        // Inserts a live document (del_flag '0') created by deptuser in company C001 under a
        // random id, so each test works on fresh rows.
        String id = "DOC-" + UUID.randomUUID().toString().substring(0, 8);
        jdbc.update("insert into dept_document (id, title, file_name, data_type, sec_level, self_look, sm_print, dept_id, company_id, create_uri, del_flag) "
                + "values (?, '测试公文', 'a.ofd', 'DOCUMENT', ?, 'N', 'N', ?, 'C001', 'deptuser', '0')", id, secLevel, deptId);
        return id;
    }

    /** A classified document whose access user is admin (the start node's approver). */
    private String secretDoc() {
        // Adds admin as personal access user both on the document row and in the access user
        // table.
        String id = doc("MJ02", "D001");
        jdbc.update("update dept_document set access_user_uri = 'admin', access_user_type = 'personal' where id = ?", id);
        jdbc.update("insert into dept_document_access_user (id, document_id, access_user_uri, access_user_name, access_user_type) values (?, ?, 'admin', '管理员', 'personal')",
                "AU" + id, id);
        return id;
    }

    private String applyJson(String documentId, String secLevel, String accessType, String userType) {
        // secLevel is written as JSON null when absent, as for archives; every application is
        // created by plainuser in the WAITING state.
        return "{\"documentId\":\"" + documentId + "\",\"title\":\"测试公文\",\"secLevel\":" + (secLevel == null ? "null" : "\"" + secLevel + "\"")
                + ",\"accessType\":\"" + accessType + "\",\"state\":\"WAITING\",\"createUri\":\"plainuser\",\"createName\":\"普通用户\",\"userType\":\"" + userType + "\"}";
    }

    /** An application of plainuser delivered from the center (userType APPROVAL starts its flow). */
    private String apply(String documentId, String secLevel, String accessType, String userType) throws Exception {
        // A random id per call keeps tests apart in the shared database; the as() label shows the
        // reply if delivery fails.
        String id = "AP-" + UUID.randomUUID().toString().substring(0, 8);
        JSONObject answer = deliver("documentApplyDept", id, applyJson(documentId, secLevel, accessType, userType));
        assertThat(answer.getInteger("code")).as(answer.toString()).isEqualTo(200);
        return id;
    }

    private JSONObject deliver(String cmd, String id, String jsonData) throws Exception {
        // Sent without a token, as from the center; jsonData is embedded unquoted, so it must
        // already be a JSON object.
        return json(post("/stub/exchange/deliver").contentType(MediaType.APPLICATION_JSON)
                .content("{\"cmd\":\"" + cmd + "\",\"id\":\"" + id + "\",\"name\":\"测试\",\"jsonData\":" + jsonData + "}"), null);
    }

    private String todoOf(String applyId) {
        return jdbc.queryForObject("select id from flow_todo_info where approve_id = ? and deal_flag = '2'", String.class, applyId);
    }

    private JSONObject flowAccess(String token, String todoId, String applyId, String status, String accessType) throws Exception {
        // Every approval grants search only, ends 2099-12-31 and allows 2 days, read back in the
        // workflow test as search_auth Y and read_duration 2.
        String body = "[{\"flowToDoInfoId\":\"" + todoId + "\",\"applyId\":\"" + applyId + "\",\"status\":\"" + status + "\",\"reason\":\"意见\","
                + "\"accessType\":\"" + accessType + "\",\"authList\":[\"AUTH_SEARCH\"],\"docEndLimit\":\"2099-12-31\",\"readDuration\":2,\"durationUnit\":\"UNIT_DAY\"}]";
        return json(post("/dept/flowTodoInfo/batchAccess").contentType(MediaType.APPLICATION_JSON).content(body), token);
    }

    private JSONObject batchAccess(String token, String body) throws Exception {
        return json(post("/dept/access/batchAccess").contentType(MediaType.APPLICATION_JSON).content(body), token);
    }

    private String rows(String url, String token) throws Exception {
        // List endpoints answer with a rows array, compared here as text.
        return json(get(url), token).getJSONArray("rows").toString();
    }

    private JSONObject openApi(String path, String token) throws Exception {
        return json(post("/openApi/deptcenter/" + path).contentType(MediaType.APPLICATION_JSON).content("{\"token\":\"" + token + "\"}"), null);
    }

    private int count(JSONObject todoCount, String key) {
        String value = todoCount.getJSONObject("data").getString(key);
        // A missing key counts as 0.
        return value == null ? 0 : Integer.parseInt(value);
    }

    private String centerAccess(String applyId) throws Exception {
        // Reads every access the center has received and keeps the first whose JSON holds the
        // application id; an empty string means none, so contains checks then fail.
        List<Object> accesses = JSON.parseArray(mockMvc.perform(get("/stub/center/accesses")).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
        return accesses.stream().map(JSON::toJSONString).filter(a -> a.contains("\"id\":\"" + applyId + "\"")).findFirst().orElse("");
    }

    // Builds a node for TEST_NODE with only the route and role key set, for calling handlers
    // directly.
    private FlowNodeDto node(String applyId, String route, String roleKey) {
        DataFlowConfig config = new DataFlowConfig();
        config.setNodeCode("TEST_NODE");
        config.setRouteConfig(route);
        config.setRoleKey(roleKey);
        FlowNodeDto dto = new FlowNodeDto();
        dto.setApproveId(applyId);
        dto.setApproveType("ACCESS_DOCUMENT");
        dto.setFlowInstanceId("FI-" + applyId);
        dto.setNodeInfo(config);
        return dto;
    }

    private JSONObject json(MockHttpServletRequestBuilder request, String token) throws Exception {
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        String body = mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // A top-level array reply is wrapped under "list" so every caller gets a JSONObject.
        return body.startsWith("[") ? new JSONObject().fluentPut("list", JSON.parseArray(body)) : JSON.parseObject(body);
    }
}
