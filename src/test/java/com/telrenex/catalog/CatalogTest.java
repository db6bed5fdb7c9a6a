/*
 * Drives the catalog endpoints through MockMvc as the admin user, then checks the results both in
 * the JSON responses and through the services and JdbcTemplate. create saves a catalog through
 * insertOrUpdDept and finds its id by parent and name, and publish posts batchPublish. deliver
 * posts a package to /stub/exchange/deliver as if it came from the center, and requires dealStatus
 * "1". The BCP message service is a Mockito mock, so its pushes can be captured with verify. Tests
 * share one database and do no cleanup, so every name gets a random suffix.
 */
package com.telrenex.catalog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.element.catalog.domain.CatalogAuth;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.domain.DeptCatalogSub;
import com.telrenex.element.catalog.service.CatalogAuthService;
import com.telrenex.element.catalog.service.CatalogPublishAllService;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.catalog.service.DeptCatalogSubService;
import com.telrenex.element.catalog.service.DeptCatalogUmaskService;
import com.telrenex.element.catalog.service.MetadataCatalogService;
import com.telrenex.element.system.model.MessageInfoDto;
import com.telrenex.element.system.service.DataDealSendBcpService;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.service.DzzwMessageService;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Catalogs through the running application: authoring, lists and trees, publishing with
 * the center stand-in's acknowledgement, Excel, organisation units, subscriptions, packages from
 * the center, templates and metadata; then the rules they rest on.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class CatalogTest {

    /**
     * Sent with every call; only the 403 check in publishing uses a different user's header.
     */
    private static final String ADMIN = "Bearer admin-token";

    /**
     * Route prefixes, joined with the endpoint name in each call.
     */
    private static final String CATALOG = "/dept/deptCatalog/";

    private static final String SUB = "/catalog/deptCatalogSub/";

    private static final String UMASK = "/dept/dept-catalog-umask/";

    private static final String META = "/catalog/deptMetadataResource/";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private DeptCatalogInfoService catalogs;
    @Autowired
    private CatalogAuthService auths;
    @Autowired
    private DeptCatalogSubService subs;
    @Autowired
    private CatalogPublishAllService publishAll;
    @Autowired
    private MetadataCatalogService metadata;
    @Autowired
    private DeptCatalogUmaskService templates;
    @Autowired
    private DzzwMessageService messages;
    @Autowired
    private JdbcTemplate jdbc;
    /** the BCP message server's client: the stand-in is not reachable without a running server */
    @MockBean
    private DataDealSendBcpService bcp;

    @Test
    void authoring() throws Exception {
        // A code is the prefix C001-001/ followed by six digits.
        assertThat(call(get(CATALOG + "getCode")).getString("data")).matches("C001-001/\\d{6}");
        String name = unique("目录");
        String id = create("D001", name, "MJ04", "SHARE_CONDITIONAL");
        DeptCatalogInfo row = catalogs.getById(id);
        // A newly saved catalog starts in PUB_APPLY_PENDING.
        assertThat(row.getPublishState()).isEqualTo("PUB_APPLY_PENDING");
        // The path fields come from the parent chain: under D001 the ids are C001/D001 and the
        // names 示范单位/办公室.
        assertThat(row.getPathIdAll() + " " + row.getPathNameAll() + " " + row.getDeptId()).isEqualTo("C001/D001 示范单位/办公室 D001");
        String child = create(id, unique("子"), "MJ09", "SHARE_UNCONDITIONAL");
        // A child's path ends with its parent catalog's id.
        assertThat(catalogs.getById(child).getPathIdAll()).isEqualTo("C001/D001/" + id);
        // a sibling whose name starts with the renamed one keeps its children's path names
        String sibling = create("D001", name + "二", "MJ04", "SHARE_CONDITIONAL");
        String cousin = create(sibling, unique("子"), "MJ09", "SHARE_UNCONDITIONAL");

        // Renaming id to name+"改" must rewrite the path names of its descendants. The cousin below
        // name+"二" has a path that also begins with the old name, and it must stay as it was.
        assertThat(save(catalog("D001", name + "改", "MJ04", "SHARE_CONDITIONAL").fluentPut("id", id)).getInteger("code")).isEqualTo(200);
        assertThat(catalogs.getById(child).getPathNameAll()).isEqualTo("示范单位/办公室/" + name + "改");
        assertThat(catalogs.getById(cousin).getPathNameAll()).isEqualTo("示范单位/办公室/" + name + "二");
        call(post(CATALOG + "dragCatalogSort").param("id", child).param("sort", "7"));
        // The sort value is stored and returned as the string "7".
        assertThat(catalogs.getById(child).getSort()).isEqualTo("7");
        JSONObject detail = call(get(CATALOG + "getDetail").param("id", child)).getJSONObject("data");
        assertThat(detail.getString("parentName")).isEqualTo(name + "改");
        // getDetail joins the path with "-" and appends the node's own name, unlike the "/" form
        // stored in pathNameAll.
        assertThat(detail.getString("pathNameAll")).isEqualTo("示范单位-办公室-" + name + "改-" + detail.getString("name"));

        // A name of one space counts as blank.
        assertThat(save(catalog("D001", " ", "MJ04", "SHARE_NO")).getString("msg")).isEqualTo("name不能为空");
        // name+"改" already exists under D001 after the rename, so a second catalog with it is
        // refused.
        assertThat(save(catalog("D001", name + "改", "MJ04", "SHARE_NO")).getString("msg")).isEqualTo("同级目录名称重复，请重新输入");

        // Deleting id also removes its child, as the assertion on child shows.
        send(delete(CATALOG + "batchDel"), ids(id, sibling));
        assertThat(catalogs.getById(id)).isNull();
        assertThat(catalogs.getById(child)).isNull();
    }

    @Test
    void listsNameTheCreator() throws Exception {
        String name = unique("创建人");
        create("D002", name, "MJ04", "SHARE_CONDITIONAL");
        JSONObject row = call(get(CATALOG + "getList").param("keyword", name)).getJSONArray("rows").getJSONObject(0);
        // The list shows the creator by display name, not by login.
        assertThat(row.getString("createName")).isEqualTo("管理员");
    }

    @Test
    void operationLogRecordsEachSaveAndRefusal() throws Exception {
        String first = unique("日志");
        String second = unique("日志");
        create("D001", first, "MJ04", "SHARE_CONDITIONAL");
        create("D001", second, "MJ04", "SHARE_CONDITIONAL");
        String errors = "select count(*) from sys_oper_log where oper_url = '/dept/deptCatalog/insertOrUpdDept' and status = 1 and error_msg = 'name不能为空'";
        int refused = jdbc.queryForObject(errors, Integer.class);
        save(catalog("D001", "", "MJ04", "SHARE_NO"));
        assertThat(jdbc.queryForObject(errors, Integer.class)).isEqualTo(refused + 1);
        // Each successful save is logged with status 0 and a message built from a fixed prefix and
        // the catalog name; both saves give the same line.
        assertThat(jdbc.queryForList("select title || '|' || business_type || '|' || oper_name || '|' || dept_name || '|' || request_method || '|' || status"
                + " from sys_oper_log where message in (?, ?)", String.class, "目录，新增/修改目录：" + first, "目录，新增/修改目录：" + second))
                .containsExactly("目录相关-新增/修改目录|UPDATE|admin|办公室|POST|0", "目录相关-新增/修改目录|UPDATE|admin|办公室|POST|0");
    }

    @Test
    void listsAndTrees() throws Exception {
        String id = create("D002", unique("列表"), "MJ04", "SHARE_CONDITIONAL");
        // type 1 includes the new catalog and type 2 leaves it out.
        assertThat(rowIds(call(get(CATALOG + "getList").param("type", "1").param("keyword", "列表")
                .param("pageNum", "1").param("pageSize", "50")))).contains(id);
        assertThat(rowIds(call(get(CATALOG + "getList").param("type", "2").param("keyword", "列表")))).doesNotContain(id);
        // The organisation tree has C001 as its root, with D001 and D002 among its children.
        JSONObject orgTree = call(get(CATALOG + "getCatalogOrgTree")).getJSONObject("data");
        assertThat(orgTree.getString("id")).isEqualTo("C001");
        assertThat(ids(orgTree.getJSONArray("children"))).contains("D001", "D002");
        // getCatalogTree from nodeId D002 returns that subtree, which includes the new catalog.
        JSONObject tree = call(get(CATALOG + "getCatalogTree").param("nodeId", "D002")).getJSONObject("data");
        assertThat(ids(tree.getJSONArray("children"))).contains(id);
        JSONArray publishTree = call(get(CATALOG + "getPublishTree").param("state", "PUB_APPLY_PENDING")).getJSONArray("data");
        assertThat(publishTree.getJSONObject(0).getString("id")).isEqualTo("C001");
        // getAllList answers with code 2001 rather than 200.
        assertThat(call(get(CATALOG + "getAllList")).getInteger("code")).isEqualTo(2001);
    }

    @Test
    void publishing() throws Exception {
        String id = create("D001", unique("发布"), "MJ04", "SHARE_CONDITIONAL");
        // For a single catalog with no children, getOrgIdList reports allFlag true.
        assertThat(call(get(CATALOG + "getOrgIdList").param("nodeIds", id)).getJSONObject("data").getBoolean("allFlag")).isTrue();
        // A user without publishing rights gets 403, so the publish is refused before anything
        // changes.
        assertThat(call(post(CATALOG + "batchPublish").header("Authorization", "Bearer plain-token")
                .contentType(MediaType.APPLICATION_JSON).content(ids(id))).getInteger("code")).isEqualTo(403);
        publish(id);
        // the center stand-in acknowledged the catalogCenter package: successCallback made it PUB_YES
        assertThat(catalogs.getById(id).getPublishState()).isEqualTo("PUB_YES");
        // Publishing creates exactly one auth for the catalog, with catalogFrom OWN.
        assertThat(auths.getCatalogAuthByCatId(id)).extracting(CatalogAuth::getCatalogFrom).containsExactly("OWN");
        // Both packages sent to the center, catalogCenter and catalogScopeFrom, mention the
        // catalog id.
        assertThat(call(get("/stub/center/packages").param("cmd", "catalogCenter")).toString()).contains(id);
        assertThat(call(get("/stub/center/packages").param("cmd", "catalogScopeFrom")).toString()).contains(id);
        assertThat(rowIds(call(get(CATALOG + "getPublishList").param("type", "2")))).contains(id);
        assertThat(call(get(CATALOG + "getPublishTree")).getJSONArray("data")).isNotEmpty();

        String rejected = create("D001", unique("驳回"), "MJ04", "SHARE_CONDITIONAL");
        send(post(CATALOG + "batchPublishNo"), ids(rejected));
        assertThat(catalogs.getById(rejected).getPublishState()).isEqualTo("PUB_NO");
        // The mocked BCP service records each pushed message. The approval and the rejection are
        // each found by businessId and by a word in the content.
        ArgumentCaptor<MessageInfoDto> notices = ArgumentCaptor.forClass(MessageInfoDto.class);
        verify(bcp, atLeast(2)).pushMessageBcp(notices.capture());
        assertThat(notices.getAllValues()).anyMatch(m -> id.equals(m.getBusinessId()) && m.getContent().contains("同意"))
                .anyMatch(m -> rejected.equals(m.getBusinessId()) && m.getContent().contains("驳回"));

        // Recall takes a reason, which is stored with the PUB_RECALL state.
        send(post(CATALOG + "batchPublishRecall"), json("idList", new String[]{id}, "withdrawReason", "调整"));
        assertThat(catalogs.getById(id).getPublishState()).isEqualTo("PUB_RECALL");
        assertThat(catalogs.getById(id).getWithdrawReason()).isEqualTo("调整");
    }

    @Test
    void excel() throws Exception {
        // With a blank keyword in the second data row, the error names sheet row index 2 and
        // column index 7 as 1-based numbers: row 3, column 8.
        MockMultipartFile blank = new MockMultipartFile("file", "a.xlsx", null, sheet(new XSSFWorkbook(), "", unique("导入")));
        assertThat(call(multipart(CATALOG + "importExcel").file(blank).param("parentId", "D002")).getString("msg"))
                .isEqualTo("第3行第8列不能为空，请检查。");
        String name = unique("导入");
        // A valid file under D002 creates two catalogs, named name+"1" and name+"2".
        call(multipart(CATALOG + "importExcel").file(new MockMultipartFile("file", "a.xlsx", null, sheet(new XSSFWorkbook(), "关键字", name)))
                .param("parentId", "D002"));
        // the older binary format (.xls) is read as well
        String old = unique("旧格式");
        call(multipart(CATALOG + "importExcel").file(new MockMultipartFile("file", "b.xls", null, sheet(new HSSFWorkbook(), "关键字", old)))
                .param("parentId", "D002"));
        // likeRight matches both catalogs whose names start with old, so 2 shows that the .xls
        // file was read in full.
        assertThat(catalogs.count(Wrappers.lambdaQuery(DeptCatalogInfo.class).likeRight(DeptCatalogInfo::getName, old))).isEqualTo(2);
        List<DeptCatalogInfo> rows = catalogs.list(Wrappers.lambdaQuery(DeptCatalogInfo.class)
                .likeRight(DeptCatalogInfo::getName, name).orderByAsc(DeptCatalogInfo::getName));
        // Ordered by name, so "1" comes first. Its 有条件共享 maps to SHARE_CONDITIONAL and the second
        // row's 无条件共享 to SHARE_UNCONDITIONAL.
        assertThat(rows).extracting(DeptCatalogInfo::getShareAuthority).containsExactly("SHARE_CONDITIONAL", "SHARE_UNCONDITIONAL");
        // The imported catalogs hang directly under D002.
        assertThat(rows.get(0).getPathIdAll()).isEqualTo("C001/D002");
        String body = ids(rows.get(0).getId(), rows.get(1).getId());

        // exportExcelTwo writes a header and one row per requested id, so 3 rows for 2 ids; column
        // 1 holds the name.
        List<List<String>> two = read(download(CATALOG + "exportExcelTwo", body));
        assertThat(two).hasSize(3);
        assertThat(two.stream().skip(1).map(r -> r.get(1))).containsExactlyInAnyOrder(name + "1", name + "2");
        List<String> first = two.stream().filter(r -> r.get(1).equals(name + "1")).findFirst().get();
        // Columns 2 to 9 echo the imported values. The code column holds the code generated on
        // import, since the sheet left it blank.
        assertThat(first.subList(2, 10)).containsExactly("摘要", "公文", rows.get(0).getCode(), "有条件共享", "内部", "关键字", "办公室", "3");

        List<List<String>> one = read(download(CATALOG + "exportExcel", body));
        // exportExcel uses another layout, with the code in column 6.
        assertThat(one.get(0).get(6)).isEqualTo("分类代码");
        assertThat(one.stream().skip(1).map(r -> r.get(6))).containsExactlyInAnyOrder(rows.get(0).getCode(), rows.get(1).getCode());
    }

    @Test
    void orgUnits() throws Exception {
        // Adds a template so there is at least one; the count that follows includes it.
        send(post(UMASK + "insertInfo"), json("name", "通知公告", "resourceClassify", "1", "dataType", "1", "remark", "样本"));
        long templateCount = templates.count();
        String unit = unique("D9");
        JSONObject org = json("id", unit, "name", "新科室", "parentId", "C001", "companyId", "C001", "deptId", unit, "nodeType", "dept");
        String url = CATALOG + "getDzzwExchangeInfoTOCatalog";
        // An "add" creates an ORG node under C001, plus one child catalog for each template
        // counted before.
        send(post(url), json("type", "add", "dzzwExchangeList", new Object[]{org}).toJSONString());
        assertThat(catalogs.getById(unit).getType() + " " + catalogs.getById(unit).getPathIdAll()).isEqualTo("ORG C001");
        assertThat(children(unit)).hasSize((int) templateCount);
        send(post(url), json("type", "upd", "dzzwExchangeList", new Object[]{org.fluentPut("name", "改名科室")}).toJSONString());
        assertThat(catalogs.getById(unit).getName()).isEqualTo("改名科室");
        // Any type other than add, upd or del is refused with this message.
        assertThat(send(post(url), json("type", "move", "dzzwExchangeList", new Object[]{org}).toJSONString()).getString("msg"))
                .isEqualTo("操作类型错误！");
        // "del" removes the node together with the catalogs made for it.
        send(post(url), json("type", "del", "dzzwExchangeList", new Object[]{org}).toJSONString());
        assertThat(catalogs.getById(unit)).isNull();
        assertThat(children(unit)).isEmpty();

        // a unit arriving from the parent (syncExchange) reaches the tree once, with its templates' catalogs
        String synced = unique("D8");
        JSONObject row = json("id", synced, "name", "同步科室", "parentId", "C001", "companyId", "C001", "deptId", synced, "nodeType", "dept");
        // jsonData is itself a JSON string holding an array of rows, with operate "insert".
        deliver("syncExchange", json("operate", "insert", "jsonData", JSON.toJSONString(new Object[]{row})).toJSONString());
        assertThat(catalogs.getById(synced).getType()).isEqualTo("ORG");
        assertThat(children(synced)).hasSize((int) templateCount);
    }

    @Test
    void subscriptionsOfTheApplicant() throws Exception {
        String cond = deliverCatalog("SHARE_CONDITIONAL");
        String open = deliverCatalog("SHARE_UNCONDITIONAL");
        String none = deliverCatalog("SHARE_NO");
        String apply = SUB + "apply";
        // A conditionally shared catalog waits for review.
        call(post(apply).param("catalogId", cond).param("startTime", "2026-01-01").param("endTime", "2099-01-01"));
        assertThat(sub(cond).getState()).isEqualTo("SUB_APPLY_PENDING");
        // A second application while one is pending is refused with "审核中".
        assertThat(call(post(apply).param("catalogId", cond)).getString("msg")).isEqualTo("审核中");
        assertThat(call(post(apply).param("catalogId", none)).getString("msg")).isEqualTo("共享类型为不予共享的目录不支持订阅功能");
        // an unconditionally shared catalog is approved at once, with an auth for the period
        call(post(apply).param("catalogId", open).param("startTime", "2026-01-01").param("endTime", "2099-01-01"));
        assertThat(sub(open).getState()).isEqualTo("SUB_YES");
        // The approval also creates a WANT auth for the applicant, C001.
        assertThat(auths.getCatalogAuthList(open, "C001")).extracting(CatalogAuth::getCatalogFrom).containsExactly("WANT");

        // Under C777, only open is listed, with its state in lower case.
        JSONObject list = call(get(SUB + "getSubCatalogList").param("parentId", "C777"));
        assertThat(rowIds(list)).containsExactly(open);
        assertThat(list.getJSONArray("rows").getJSONObject(0).getString("subState")).isEqualTo("sub_yes");
        String tree = SUB + "getSubCatalogTree";
        assertThat(ids(call(get(tree)).getJSONArray("data"))).contains("C777");
        // With type CATALOG and noteId, the tree holds just that catalog.
        assertThat(ids(call(get(tree).param("type", "CATALOG").param("noteId", open)).getJSONArray("data"))).containsExactly(open);

        // subRevoke withdraws the pending application, and its row disappears.
        call(post(SUB + "subRevoke").param("catalogId", cond));
        assertThat(sub(cond)).isNull();
        // A PUBLISHED auth saved directly, to show that subCancel below removes only the WANT auth
        // from the subscription.
        CatalogAuth published = new CatalogAuth();
        published.setCatalogId(open);
        published.setUseId("C001");
        published.setCatalogFrom("PUBLISHED");
        auths.save(published);
        call(post(SUB + "subCancel").param("catalogId", open));
        assertThat(sub(open)).isNull();
        assertThat(auths.getCatalogAuthList(open, "C001")).extracting(CatalogAuth::getCatalogFrom).containsExactly("PUBLISHED");
    }

    @Test
    void subscriptionsOfTheOwnerAndPackagesFromTheCenter() throws Exception {
        String own = create("D001", unique("被订阅"), "MJ04", "SHARE_CONDITIONAL");
        // The catalog must be published before others can subscribe to it.
        publish(own);
        String subId = unique("S");
        JSONObject catalog = json("id", own, "name", "被订阅", "type", "CATALOG", "companyId", "C001", "publishState", "PUB_YES");
        // Two applications for the same catalog, from C777 and C778, so that later one can be
        // recalled while the other stays.
        JSONObject sub = json("id", subId, "catalogId", own, "state", "SUB_APPLY_PENDING", "createCompanyId", "C777",
                "createCompanyName", "外单位", "createUri", "deptuser", "startTime", "2026-01-01 00:00:00", "endTime", "2099-01-01 00:00:00");
        JSONObject other = json("id", subId + "B", "catalogId", own, "state", "SUB_APPLY_PENDING", "createCompanyId", "C778",
                "createCompanyName", "他单位", "createUri", "deptuser", "startTime", "2026-01-01 00:00:00", "endTime", "2099-01-01 00:00:00");
        // Receiving pending applications raises a MANY_SUB_STATES_APPLY_PENDING message, keyed by
        // the catalog id.
        deliver("catalogDept", json("catalogList", new Object[]{catalog}, "subList", new Object[]{sub, other}).toJSONString());
        assertThat(messages(own, "MANY_SUB_STATES_APPLY_PENDING")).isNotEmpty();

        assertThat(rowIds(call(get(SUB + "getDeptSubCatalogList").param("type", "1")))).contains(subId);
        JSONObject info = call(get(SUB + "getDeptSubInfo").param("id", subId)).getJSONObject("data");
        // Checks the company name and the state name together as one joined string.
        assertThat(info.getString("companyName") + info.getString("stateName")).isEqualTo("示范单位待审核");
        send(post(SUB + "batchSubYes"), ids(subId, subId + "B"));
        assertThat(subs.getById(subId).getState()).isEqualTo("SUB_YES");
        // Approval gives C777 a WANT auth whose end time is taken from the subscription.
        CatalogAuth want = auths.getCatalogAuthList(own, "C777").get(0);
        assertThat(want.getCatalogFrom()).isEqualTo("WANT");
        assertThat(want.getEndTime()).isEqualTo(subs.getById(subId).getEndTime());
        // Recalling the C777 subscription removes only its auth; C778's auth stays.
        send(post(SUB + "batchSubRecall"), ids(subId));
        assertThat(subs.getById(subId).getState()).isEqualTo("SUB_RECALL");
        assertThat(auths.getCatalogAuthList(own, "C777")).isEmpty();
        assertThat(auths.getCatalogAuthList(own, "C778")).hasSize(1);
        send(post(SUB + "batchSubNo"), ids(subId));
        assertThat(subs.getById(subId).getState()).isEqualTo("SUB_NO");

        // a decision from the center reaches the applicant; delFlag rows are removed
        deliver("catalogDept", json("subList", new Object[]{sub.fluentPut("state", "SUB_YES")}).toJSONString());
        // A decision arriving from the center becomes a ONE_APPLY_RESULT message for the
        // applicant's createUri.
        assertThat(messages(own, "ONE_APPLY_RESULT")).extracting(DzzwMessage::getRecUserid).contains("deptuser");
        // metaList rows are saved as metadata, and a subscription flagged delFlag is deleted.
        deliver("catalogDept", json("metaList", new Object[]{json("id", "MT1", "name", "发文字号")},
                "subList", new Object[]{sub.fluentPut("delFlag", true)}).toJSONString());
        // A catalog flagged delFlag is removed from the publishAll table.
        deliver("catalogDept", json("catalogList", new Object[]{catalog.fluentPut("delFlag", true)}).toJSONString());
        assertThat(subs.getById(subId)).isNull();
        assertThat(publishAll.getById(own)).isNull();
        assertThat(metadata.getById("MT1").getName()).isEqualTo("发文字号");
    }

    @Test
    void templatesAndMetadataResources() throws Exception {
        String name = unique("样本");
        String insert = UMASK + "insertInfo";
        // remark is required when saving a template.
        assertThat(send(post(insert), json("name", name, "resourceClassify", "1", "dataType", "1")).getString("msg")).isEqualTo("remark不能为空");
        send(post(insert), json("name", name, "resourceClassify", "1", "dataType", "1", "remark", "r"));
        JSONObject row = call(get(UMASK + "getList")).getJSONArray("rows").toJavaList(JSONObject.class).stream()
                .filter(r -> name.equals(r.getString("name"))).findFirst().get();
        // dataType "1" is shown as 公文.
        assertThat(row.getString("dataTypeName")).isEqualTo("公文");
        assertThat(call(get(UMASK + "getListUsed")).toString()).contains(name);
        assertThat(send(delete(UMASK + "batchChangeUsed"), ids(row.getString("id"))).getInteger("code")).isEqualTo(200);
        // An unknown id is refused with this message, not silently ignored.
        assertThat(send(delete(UMASK + "batchDel"), ids("nope")).getString("msg")).isEqualTo("参数错误，删除失败");
        send(delete(UMASK + "batchDel"), ids(row.getString("id")));
        assertThat(templates.getById(row.getString("id"))).isNull();

        String item = unique("信息项");
        call(post(META + "save").param("dataName", item).param("classify", "EXTRA"));
        // The endpoint returns a bare JSON array, which call wraps under "list".
        JSONArray found = call(get(META + "getList").param("classify", "EXTRA").param("keyword", item)).getJSONArray("list");
        assertThat(found).hasSize(1);
        // Without idList the call is refused.
        assertThat(call(post(META + "batchDelete")).getString("msg")).isEqualTo("参数有误！");
        call(post(META + "batchDelete").param("idList", found.getJSONObject(0).getString("id")));
        assertThat(call(get(META + "getList").param("keyword", item)).getJSONArray("list")).isEmpty();
    }

    @Test
    void batchChangeUsedMakesTemplatesUsable() throws Exception {
        List<String> names = List.of(unique("停用样本"), unique("停用样本"));
        for (String name : names) {
            // Saved as USE_NO, so getListUsed leaves these templates out until batchChangeUsed.
            send(post(UMASK + "insertInfo"), json("name", name, "resourceClassify", "1", "dataType", "1", "remark", "r", "useState", "USE_NO"));
        }
        assertThat(call(get(UMASK + "getListUsed")).toString()).doesNotContain(names.get(0));
        // The insert does not return ids, so they are found by name through the service.
        List<String> idList = templates.list().stream().filter(t -> names.contains(t.getName())).map(t -> t.getId()).collect(Collectors.toList());
        // idList goes in the body of a DELETE, and both templates become usable.
        send(delete(UMASK + "batchChangeUsed"), json("idList", idList));
        assertThat(call(get(UMASK + "getListUsed")).toString()).contains(names);
    }

    @Test
    void parentLevelAndShareRules() throws Exception {
        String parent = create("D001", unique("父"), "MJ04", "SHARE_CONDITIONAL");
        // A child's level and sharing are each checked against its parent's, and the refusal names
        // which rule failed.
        assertThat(save(catalog(parent, unique("子"), "MJ02", "SHARE_CONDITIONAL")).getString("msg")).isEqualTo("目录子节点密级不允许高于父节点密级");
        assertThat(save(catalog(parent, unique("子"), "MJ04", "SHARE_NO")).getString("msg")).isEqualTo("目录子节点共享权限不允许低于父节点共享权限");
        // For this level, unconditional sharing is refused even at the top level.
        assertThat(save(catalog("D001", unique("密"), "MJ02", "SHARE_UNCONDITIONAL")).getString("msg")).isEqualTo("密级为秘密或机密不可选择无条件共享");
        assertThat(save(catalog("NOPE", unique("x"), "MJ04", "SHARE_NO")).getString("msg")).isEqualTo("目录父节点不存在");
        // With addFlag "0", creating a sibling of the organisation node D001 is refused.
        assertThat(call(get(CATALOG + "getInfoBase").param("parentId", "D001").param("addFlag", "0")).getString("msg"))
                .isEqualTo("不可新建机构的同级目录");
    }

    @Test
    void duplicateCodeOfAPublishedCatalogIsRefused() throws Exception {
        // Reads the next code before any save, then gives it to a published catalog.
        String code = call(get(CATALOG + "getCode")).getString("data");
        String published = create("D002", unique("代码"), "MJ04", "SHARE_CONDITIONAL");
        DeptCatalogInfo row = catalogs.getById(published);
        row.setCode(code);
        // updateById writes the code directly, without going through the save checks.
        catalogs.updateById(row);
        publish(published);
        String other = create("D002", unique("代码"), "MJ04", "SHARE_CONDITIONAL");
        // Saving another catalog with the same code is refused, because a published catalog
        // already holds it.
        assertThat(save(catalog("D002", unique("改"), "MJ04", "SHARE_CONDITIONAL").fluentPut("id", other).fluentPut("code", code))
                .getString("msg")).isEqualTo("分类代码重复，请重新输入");
    }

    @Test
    void publishStateMachine() throws Exception {
        String id = create("D001", unique("状态"), "MJ04", "SHARE_CONDITIONAL");
        String child = create(id, unique("状态子"), "MJ04", "SHARE_CONDITIONAL");
        // Recall is refused while the catalog is not yet published.
        assertThat(publishCall("batchPublishRecall", id).getString("msg")).isEqualTo("目录未发布,撤回无效");
        publish(id);
        assertThat(publishCall("batchPublish", id).getString("msg")).isEqualTo("存在已发布目录,不可重复发布");
        assertThat(publishCall("batchPublishNo", id).getString("msg")).isEqualTo("目录已审批,无法驳回");
        // Once published, a catalog cannot be edited or dragged.
        assertThat(save(catalog("D001", unique("x"), "MJ04", "SHARE_NO").fluentPut("id", id)).getString("msg")).isEqualTo("目录已发布，不允许修改！");
        assertThat(call(post(CATALOG + "dragCatalogSort").param("id", id).param("sort", "2")).getString("msg")).isEqualTo("已发布不允许拖拽");
        publish(child);
        // A parent cannot be recalled while a published child remains, so the child is recalled
        // first.
        assertThat(publishCall("batchPublishRecall", id).getString("msg")).isEqualTo("选中目录中存在已发布子目录，请撤回子目录后再进行撤回操作");
        catalogs.updUseStateCatalogInfo(child, "USE_YES");
        // A child with USE_YES holds documents and cannot be recalled; it must go back to USE_NO
        // first.
        assertThat(publishCall("batchPublishRecall", child).getString("msg")).isEqualTo("已选目录下已存在公文，不可撤回");
        catalogs.updUseStateCatalogInfo(child, "USE_NO");
        assertThat(publishCall("batchPublishRecall", child).getInteger("code")).isEqualTo(200);
        assertThat(publishCall("batchPublishRecall", id).getInteger("code")).isEqualTo(200);
    }

    @Test
    void deleteIsRefusedForACatalogInUseOrPublished() throws Exception {
        String id = create("D002", unique("使用"), "MJ04", "SHARE_CONDITIONAL");
        catalogs.updUseStateCatalogInfo(id, "USE_YES");
        // A catalog in use cannot be deleted.
        assertThat(send(delete(CATALOG + "batchDel"), ids(id)).getString("msg")).isEqualTo("目录已被使用，不允许删除！");
        // Deleting the organisation node D002 is refused with code 2201, and the catalog remains.
        assertThat(send(delete(CATALOG + "batchDel"), ids("D002")).getInteger("code")).isEqualTo(2201);
        assertThat(catalogs.getById(id)).isNotNull();
    }

    // ---- helpers

    private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // Every call runs as ADMIN, and the body is decoded as UTF-8.
        String body = mockMvc.perform(request.header("Authorization", ADMIN)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // A bare array is wrapped under "list", so every caller gets a JSONObject back.
        return body.startsWith("[") ? new JSONObject().fluentPut("list", JSON.parseArray(body)) : JSON.parseObject(body);
    }

    private JSONObject send(MockHttpServletRequestBuilder request, Object body) throws Exception {
        // toString gives JSON text for a JSONObject and the text itself for a String such as the
        // result of ids.
        return call(request.contentType(MediaType.APPLICATION_JSON).content(body.toString()));
    }

    private byte[] download(String url, String body) throws Exception {
        // Returns the raw bytes of an Excel export, for read to parse.
        return mockMvc.perform(post(url).header("Authorization", ADMIN).contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsByteArray();
    }

    private JSONObject save(JSONObject catalog) throws Exception {
        return send(post(CATALOG + "insertOrUpdDept"), catalog);
    }

    private static JSONObject catalog(String parentId, String name, String secLevel, String share) {
        // Fills in the fields the save needs beyond parent, name, level and sharing.
        return json("parentId", parentId, "name", name, "secLevel", secLevel, "shareAuthority", share, "dataType", "1", "remark", "摘要");
    }

    private String create(String parentId, String name, String secLevel, String share) throws Exception {
        // The save must succeed before the lookup. getOne by parent and name assumes a single
        // match, which the random names provide.
        assertThat(save(catalog(parentId, name, secLevel, share)).getInteger("code")).isEqualTo(200);
        return catalogs.getOne(Wrappers.lambdaQuery(DeptCatalogInfo.class).eq(DeptCatalogInfo::getParentId, parentId)
                .eq(DeptCatalogInfo::getName, name)).getId();
    }

    private JSONObject publishCall(String action, String id) throws Exception {
        // allFlag "YES" is sent with every publish action.
        return send(post(CATALOG + action), json("idList", new String[]{id}, "allFlag", "YES"));
    }

    private void publish(String id) throws Exception {
        assertThat(publishCall("batchPublish", id).getInteger("code")).isEqualTo(200);
    }

    private List<DeptCatalogInfo> children(String parentId) {
        // Only direct children, matched by parentId.
        return catalogs.list(Wrappers.lambdaQuery(DeptCatalogInfo.class).eq(DeptCatalogInfo::getParentId, parentId));
    }

    private DeptCatalogSub sub(String catalogId) {
        // C001's own subscription to the catalog; null once it is revoked or cancelled.
        return subs.getOne(Wrappers.lambdaQuery(DeptCatalogSub.class).eq(DeptCatalogSub::getCatalogId, catalogId)
                .eq(DeptCatalogSub::getCreateCompanyId, "C001"));
    }

    private List<DzzwMessage> messages(String catalogId, String type) {
        // Messages of one type raised for one catalog id.
        return messages.list(Wrappers.lambdaQuery(DzzwMessage.class).eq(DzzwMessage::getType, type).eq(DzzwMessage::getBusinessId, catalogId));
    }

    /** A catalog of another unit (C777) handed down by the center under that unit's ORG node. */
    private String deliverCatalog(String share) throws Exception {
        String id = unique("X");
        // The unit's ORG node comes first in catalogList, with parentId "0", so the catalog can be
        // placed under C777.
        JSONObject org = json("id", "C777", "name", "外单位", "type", "ORG", "companyId", "C777", "publishState", "PUB_YES", "parentId", "0");
        JSONObject catalog = json("id", id, "name", "外单位目录", "type", "CATALOG", "companyId", "C777", "parentId", "C777",
                "pathIdAll", "C777", "sort", "1", "shareAuthority", share, "allPublish", "NO", "publishState", "PUB_YES");
        deliver("catalogDept", json("catalogList", new Object[]{org, catalog}).toJSONString());
        return id;
    }

    /** A transfer package delivered by the exchange platform stand-in, as from the center. */
    private void deliver(String cmd, String jsonData) throws Exception {
        // Each package gets a random id, so repeated deliveries are not treated as the same
        // package.
        JSONObject result = send(post("/stub/exchange/deliver"), json("cmd", cmd, "id", unique("P"), "name", cmd, "jsonData", jsonData));
        // dealStatus "1" means the package was handled; any other value fails the test here.
        assertThat(result.getJSONObject("data").getString("dealStatus")).isEqualTo("1");
    }

    private static JSONObject json(Object... keysAndValues) {
        // JSONObject(true) keeps key order. Arguments come as key and value pairs, and each key
        // must be a String for the cast.
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static String ids(String... ids) {
        // Builds the {"idList":[…]} body used by the batch calls.
        return json("idList", ids).toJSONString();
    }

    private static List<String> ids(JSONArray nodes) {
        // Collects the "id" of each node in the array.
        return nodes.toJavaList(JSONObject.class).stream().map(r -> r.getString("id")).collect(Collectors.toList());
    }

    private static List<String> rowIds(JSONObject table) {
        return ids(table.getJSONArray("rows"));
    }

    private static String unique(String prefix) {
        // Eight characters of a random UUID after the prefix keep names distinct between runs.
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Header and two rows in the import layout; the second row's keyword (column 8) as given. */
    private static byte[] sheet(Workbook book, String keyword, String name) throws Exception {
        // The code column is blank in both rows, so the import generates the codes. Only the
        // second row's keyword varies.
        String[][] rows = {{"序号", "目录名称", "目录摘要", "目录类型", "分类代码", "共享类型", "资源密级", "资源关键字", "维护单位名称", "排序"},
                {"1", name + "1", "摘要", "公文", "", "有条件共享", "内部", "关键字", "办公室", "3"},
                {"2", name + "2", "摘要", "档案", "", "无条件共享", "无密级", keyword, "办公室", "4"}};
        // The workbook passed in is closed together with the stream.
        try (Workbook workbook = book; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int r = 0; r < rows.length; r++) {
                // The first row creates the sheet, and later rows fetch it as sheet 0.
                Row row = r == 0 ? workbook.createSheet().createRow(0) : workbook.getSheetAt(0).createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            workbook.write(out);
            return out.toByteArray();
        }
    }

    private static List<List<String>> read(byte[] xlsx) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        // DataFormatter returns each cell's text as it is displayed, so numeric cells compare as
        // plain strings.
        DataFormatter formatter = new DataFormatter();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            for (Row row : workbook.getSheetAt(0)) {
                rows.add(new ArrayList<>());
                // Only existing cells are added, so a missing cell would shift the later columns
                // left in the list.
                row.forEach(cell -> rows.get(rows.size() - 1).add(formatter.formatCellValue(cell)));
            }
        }
        return rows;
    }
}
