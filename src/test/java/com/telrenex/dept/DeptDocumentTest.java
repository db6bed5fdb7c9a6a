/*
 * Drives the department document workflow end to end through MockMvc and checks each outcome
 * directly in the database through a JdbcTemplate. setUp saves the CENTER system address and the
 * filePath setting, then points them at this server's /stub/center endpoint and at
 * target/test-files. It also upserts two catalogs and adds a second company. tearDown writes the
 * saved values back and removes that company, so every test relies on setUp having run first.
 * Tests create documents through the upload, checked and collected helpers, call the workflow
 * endpoints, then assert on column values, reply messages and the trans_data packages queued for
 * the center.
 */
package com.telrenex.dept;

import com.telrenex.framework.config.mybatis.FieldEncryptor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrenex.common.enums.DataSourceType;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.framework.datasource.DynamicDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Documents and the rules they rest on: check results, the states each batch
 * action accepts, getOfd's access rule, duplicates. On a real port: the center's search API and the
 * conversion / OCR stand-ins are reached over HTTP.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {
        "server.port=" + DeptDocumentTest.PORT,
        "htwa.ocr.ipPort=http://127.0.0.1:" + DeptDocumentTest.PORT + "/stub/ocr",
        "htwa.changeOfd.ipPort=http://127.0.0.1:" + DeptDocumentTest.PORT + "/stub/change",
        "htwa.ofdRW.ipPort=http://127.0.0.1:" + DeptDocumentTest.PORT + "/stub/ofdrw"})
@AutoConfigureMockMvc
@ActiveProfiles("test")
class DeptDocumentTest {

    // A compile-time constant, because the annotation properties concatenate it. server.port, the
    // three ipPort URLs and the center address written in setUp all use it, so changing it moves
    // every endpoint together. DEFINED_PORT means this port must be free when the context starts.
    static final int PORT = 18106;

    // text() sends this as "Bearer admin-token" on every helper request. Only the getMain call in
    // filesOfADocument uses a different token.
    private static final String ADMIN = "admin-token";

    // A bare JSON member list with no braces, spliced into request bodies. MJ04 with conditional
    // sharing needs no approvers, whereas MJ02 without approvers is refused with an
    // approver-required message, as preCollectionCheckAndItsResults shows.
    private static final String MJ04 = "\"secLevel\":\"MJ04\",\"shareAuthority\":\"SHARE_CONDITIONAL\"";

    /** an 8x8 white PNG: converts to an OFD page without text, which OCR cannot read */
    private static final String BLANK_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR4nGP4jwMwDC0JALoev0Ewkwr8AAAAAElFTkSuQmCC";

    // Body of the .txt upload in the OCR test. Its lines include a signer line, which lets the OCR
    // job fill sign_people once the extra required-field rule is inserted.
    private static final String OFFICIAL_TEXT = "秘密★1年\n示范单位文件\n示办〔2024〕7号\n签发人：张三\n关于加强保密管理的通知\n各部门：\n现将有关事项通知如下。\n示范单位\n2024年3月5日\n";

    // Requests run in-process through MockMvc, while the server also listens on PORT for the HTTP
    // calls the application makes to the /stub endpoints.
    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private DynamicDataSource dataSource;

    // Bound to the MASTER target itself rather than the routing DynamicDataSource, so every query
    // reaches master whatever the routing context is.
    private JdbcTemplate jdbc;
    // Holds the CENTER address read in setUp so tearDown can restore it.
    private String centerAddress;
    // Holds the filePath setting read in setUp so tearDown can restore it.
    private String filePath;

    @BeforeEach
    void setUp() throws Exception {
        // Takes MASTER out of the resolved-data-source map. departmentApproval builds a SLAVE
        // template the same way.
        jdbc = new JdbcTemplate(dataSource.getResolvedDataSources().get(DataSourceType.MASTER.name()));
        // queryForObject throws when no row matches, so the CENTER row and the filePath key must
        // already exist. Both are read before they are overwritten.
        centerAddress = jdbc.queryForObject("select sys_address from trans_system_config where id = 'CENTER'", String.class);
        filePath = jdbc.queryForObject("select config_value from sys_init_config where config_key = 'filePath'", String.class);
        // Sends the application's center traffic, including the search API calls, to /stub/center
        // on this same server.
        jdbc.update("update trans_system_config set sys_address = ? where id = 'CENTER'", "http://127.0.0.1:" + PORT + "/stub/center");
        // Uploaded files are stored under ./target/test-files. The directory is created before any
        // upload, and createDirectories does nothing if it already exists.
        jdbc.update("update sys_init_config set config_value = './target/test-files' where config_key = 'filePath'");
        Files.createDirectories(Paths.get("target/test-files"));
        // MERGE … KEY (id) upserts, so the rows are reset before each test instead of failing as
        // duplicates. DT_CAT2 is a child of DT_CAT1. use_state goes back to 0 each time, which
        // lets documentFromAnUpload see an upload set DT_CAT1 to 1.
        jdbc.update("MERGE INTO dept_catalog_info (id, name, type, parent_id, path_id_all, path_name_all, sec_level, share_authority, sort, dept_id, company_id,"
                + " publish_state, use_state) KEY (id) VALUES ('DT_CAT1', '测试目录', 'CATALOG', 'D001', 'C001/D001', '示范单位/办公室', 'MJ01', 'SHARE_NO', '1', 'D001', 'C001', 'PUB_APPLY', 0),"
                + " ('DT_CAT2', '测试子目录', 'CATALOG', 'DT_CAT1', 'C001/D001/DT_CAT1', '示范单位/办公室/测试目录', 'MJ01', 'SHARE_NO', '1', 'D001', 'C001', 'PUB_APPLY', 0)");
        // A company other than the uploader's unit, used to provoke the other-unit refusal. Unlike
        // the catalogs, tearDown deletes it.
        jdbc.update("MERGE INTO dzzw_exchange (id, name, parent_id, company_id, node_type, del_flag) KEY (id) VALUES ('DT_C2', '他单位', '0', 'DT_C2', 'company', '0')");
    }

    @AfterEach
    void tearDown() {
        // Puts back the values saved in setUp even when the test failed, because JUnit runs
        // @AfterEach in either case.
        jdbc.update("update trans_system_config set sys_address = ? where id = 'CENTER'", centerAddress);
        jdbc.update("update sys_init_config set config_value = ? where config_key = 'filePath'", filePath);
        jdbc.update("delete from dzzw_exchange where id = 'DT_C2'");
    }

    @Test
    void documentFromAnUpload() throws Exception {
        // Uploading a PDF returns the new document id. The row already carries an .ofd file name,
        // OCR is pending and the document is not collected.
        String doc = upload("通知.pdf", "%PDF-1.4", "DT_CAT1");
        assertThat(row(doc)).containsEntry("ocr_type", "OCR_PENDING").containsEntry("doc_states", "COLLECT_NO").containsEntry("file_name", "通知.ofd");
        // The uploaded file is kept as the ORGI file row, and a sync_convert job marked
        // OUTSIDE_FILE_HANDLE is queued for it. The upload also marks DT_CAT1 as in use and logs
        // an INSERT operation.
        String fileId = fileOf(doc, "ORGI");
        assertThat(one("select handle_mark from sync_convert where document_id = ?", doc)).isEqualTo("OUTSIDE_FILE_HANDLE");
        assertThat(count("dept_catalog_info where id = 'DT_CAT1' and use_state = 1")).isEqualTo(1);
        assertThat(one("select state from dept_document_oper where document_id = ?", doc)).isEqualTo("INSERT");

        // fileLocalHandle turns an already stored file into another document and returns its
        // 32-character id. The next three calls show its refusals: an unknown file id, an unknown
        // catalog, and an orgId (DT_C2) that is not the caller's own unit.
        assertThat(form("/dept/dept-document-file/fileLocalHandle", "fileId", fileId, "orgId", "D001", "directoryId", "DT_CAT1").getString("data")).hasSize(32);
        assertThat(form("/dept/dept-document-file/fileLocalHandle", "fileId", "nosuch", "orgId", "D001", "directoryId", "DT_CAT1").getString("msg")).isEqualTo("参数不存在");
        assertThat(form("/dept/dept-document-file/fileLocalHandle", "fileId", fileId, "orgId", "D001", "directoryId", "NOCAT").getString("msg")).isEqualTo("所传资源目录不存在");
        assertThat(form("/dept/dept-document-file/fileLocalHandle", "fileId", fileId, "orgId", "DT_C2", "directoryId", "DT_CAT1").getString("msg")).isEqualTo("不能上传非本单位的公文");
        // The real-name path takes a region code instead of an org and catalog, and stores the
        // document with data_type REAL.
        String real = form("/dept/real/fileLocalHandle", "fileId", fileId, "regionCode", "450000").getString("data");
        assertThat(row(real)).containsEntry("data_type", "REAL").containsEntry("region_code", "450000");
        // recordHandle stores the data type it is given, here DOSSIER.
        String dossier = form("/doc/record/recordHandle", "fileId", fileId, "orgId", "D001", "directoryId", "DT_CAT1", "dataType", "DOSSIER").getString("data");
        assertThat(row(dossier)).containsEntry("data_type", "DOSSIER");
    }

    @Test
    void filesOfADocument() throws Exception {
        String doc = upload("a.pdf", "%PDF-1.4", "DT_CAT1");
        // annexHandle stores both the converted annex and its original. With the upload's ORGI row
        // that makes three file types, asserted in sorted order.
        String annex = form("/dept/dept-document-file/annexHandle", "fileId", stored("f.ofd"), "orgiFileId", stored("f.doc"), "documentId", doc)
                .getJSONObject("data").getString("id");
        assertThat(strings("select file_type from dept_document_file where document_id = ? order by file_type", doc)).containsExactly("ANNEX", "ANNEX_ORGI", "ORGI");
        // Deleting the annex removes both of its rows, not only the converted one.
        form("/dept/dept-document-file/delAnnexFile", "docFileId", annex, "documentId", doc);
        assertThat(strings("select file_type from dept_document_file where document_id = ?", doc)).containsExactly("ORGI");
        // Replacing the main file also renames the document after the new file.
        form("/dept/dept-document-file/mainFileHandle", "fileId", stored("m.ofd"), "orgiFileId", stored("m.doc"), "documentId", doc);
        assertThat(row(doc)).containsEntry("file_name", "m.ofd");
        String again = stored("b.pdf");
        // fileLocalHandleAgain replaces every file row with the new file, marks the document
        // UPLOAD_AGAIN, resets OCR to pending and queues one conversion job for that file.
        form("/dept/dept-document-file/fileLocalHandleAgain", "fileId", again, "documentId", doc);
        assertThat(row(doc)).containsEntry("doc_from", "UPLOAD_AGAIN").containsEntry("ocr_type", "OCR_PENDING");
        assertThat(strings("select file_id from dept_document_file where document_id = ?", doc)).containsExactly(again);
        assertThat(count("sync_convert where document_id = ? and file_id = ?", doc, again)).isEqualTo(1);

        // Text documents keep their body as a MAINTXT file.
        String txt = txtDocument("正文文本", "一段正文");
        String txtFile = fileOf(txt, "MAINTXT");
        // the main text goes to users who may query documents only
        assertThat(mockMvc.perform(get("/dept/document/getMain").param("documentId", txt).header("Authorization", "Bearer plain-token"))
                .andReturn().getResponse().getStatus()).isEqualTo(403);
        // saveMain rewrites that file encrypted with EncodeUtil. Decrypting it gives back the
        // posted text, and the sensitive-word scan records the category it found, followed by a
        // comma.
        mockMvc.perform(multipart("/dept/dept-document-file/saveMain").file(new MockMultipartFile("file", "m.txt", "text/plain", "新正文含身份证号".getBytes(StandardCharsets.UTF_8)))
                .param("fileId", txtFile).param("documentId", txt).header("Authorization", "Bearer " + ADMIN));
        // path() decrypts the stored file_path before the file is read from disk.
        byte[] stored = Files.readAllBytes(Paths.get(path(txtFile)));
        assertThat(EncodeUtil.isEncrypted(stored)).isTrue();
        assertThat(new String(EncodeUtil.decryptFile(stored), StandardCharsets.UTF_8)).isEqualTo("新正文含身份证号");
        assertThat(row(txt).get("sensitive_check_result_message")).isEqualTo("身份证号,");
    }

    @Test
    void preCollectionCheckAndItsResults() throws Exception {
        String doc = upload("c.pdf", "%PDF-1.4", "DT_CAT1");
        // A fresh upload shows up in the pre-collection check list.
        assertThat(call(get("/dept/check/getCheckList").param("pageSize", "100")).getJSONArray("rows").toString()).contains(doc);
        // With only a title and MJ04 the save succeeds, but the check warns that the send code is
        // missing. Adding warnFields() turns the warning into a pass.
        assertThat(update(doc, "\"title\":\"预审公文\"," + MJ04).getInteger("code")).isEqualTo(200);
        assertThat(row(doc)).containsEntry("check_result", "CHECK_WARN").containsEntry("check_result_message", "未填写发文字号");
        update(doc, "\"title\":\"预审公文\"," + MJ04 + "," + warnFields());
        assertThat(row(doc)).containsEntry("check_result", "CHECK_PASS");

        String untitled = upload("d.pdf", "%PDF-1.4", "DT_CAT1");
        // batchUpdate with a classify list only leaves the title empty, so the check fails
        // outright instead of warning.
        json("/dept/check/batchUpdate", "[{\"id\":\"" + untitled + "\",\"classifyIdList\":[\"CL01\"]}]");
        assertThat(row(untitled)).containsEntry("check_result", "CHECK_NO_PASS").containsEntry("check_result_message", "未填写标题");
        // updateDetail refuses MJ02 with a limit but no approvers. batchUpdateDetails on the next
        // lines accepts the same values and records a failed check instead.
        assertThat(update(untitled, "\"title\":\"秘密公文\",\"secLevel\":\"MJ02\",\"sercLimit\":\"1\",\"shareAuthority\":\"SHARE_CONDITIONAL\"").getString("msg")).isEqualTo("涉密文件审批人员必传！");
        update(untitled, "\"title\":\"秘密公文\"," + MJ04 + "," + warnFields());
        json("/dept/check/batchUpdateDetails", "{\"ids\":[\"" + untitled + "\"],\"secLevel\":\"MJ02\",\"sercLimit\":\"1\"}");
        assertThat(row(untitled)).containsEntry("check_result", "CHECK_NO_PASS").containsEntry("check_result_message", "涉密公文未填写审批人");
        // A secret level combined with unconditional sharing is refused when saved.
        assertThat(update(untitled, "\"title\":\"秘密公文\",\"secLevel\":\"MJ02\",\"shareAuthority\":\"SHARE_UNCONDITIONAL\"").getString("msg")).isEqualTo("涉密文件不允许无条件共享！");

        // each document of the batch gets its own department's grant, not the one before it
        String other = upload("f.pdf", "%PDF-1.4", "DT_CAT1");
        // Moving the second document to D002 lets the assertions tell each department's org grant
        // apart.
        jdbc.update("update dept_document set dept_id = 'D002' where id = ?", other);
        // Besides the personal grant in authList, each document also receives an org grant for its
        // own dept_id: D001 for doc and D002 for other.
        json("/dept/check/batchUpdateDetails", "{\"ids\":[\"" + doc + "\",\"" + other + "\"],\"sendOffice\":\"改后机关\",\"shareAuthority\":\"SHARE_NO\","
                + "\"authList\":[{\"userUri\":\"deptuser\",\"userType\":\"personal\"}]}");
        assertThat(row(doc)).containsEntry("send_office", "改后机关").containsEntry("share_authority", "SHARE_NO");
        assertThat(strings("select user_uri from dept_document_auth where document_id = ? and user_type = 'org'", doc)).containsExactly("D001");
        assertThat(strings("select user_uri from dept_document_auth where document_id = ? and user_type = 'org'", other)).containsExactly("D002");
        // batchMount moves a document to the catalog named in docType.
        json("/dept/check/batchMount", "[{\"id\":\"" + doc + "\",\"docType\":\"DT_CAT2\",\"deptId\":\"D001\"}]");
        assertThat(row(doc)).containsEntry("directory_id", "DT_CAT2");
        // The document tree returns node ids that begin with the department id followed by "--".
        assertThat(call(get("/dept/check/getDocumentTree")).getJSONArray("data").toString()).contains("D001--");
    }

    @Test
    void duplicateAndEmptyTextAreRefused() throws Exception {
        String first = upload("e.pdf", "%PDF-1.4", "DT_CAT1");
        // The same file is uploaded twice, giving two separate documents that can be given
        // identical fields.
        String second = upload("e.pdf", "%PDF-1.4", "DT_CAT1");
        String fields = "\"title\":\"重复公文\"," + MJ04 + ",\"printDate\":\"2024-05-01 00:00:00\"";
        assertThat(update(first, fields).getInteger("code")).isEqualTo(200);
        // The second document is refused as a duplicate of the first when title, level and print
        // date all match. Changing only the print date is enough to pass, and isAgain:true lets
        // the duplicate through.
        assertThat(update(second, fields).getString("msg")).isEqualTo("公文重复!");
        assertThat(update(second, fields.replace("05-01", "05-02")).getInteger("code")).isEqualTo(200);
        assertThat(update(second, "\"isAgain\":true," + fields).getInteger("code")).isEqualTo(200);

        // The content must not be empty here, or saveTxtDocument would refuse it. The file is
        // emptied afterwards so the check on save can be tested.
        String txt = txtDocument("空正文", "x");
        // the text pass stores what OCR read unencrypted; an empty reading leaves an empty file
        Files.write(Paths.get(path(fileOf(txt, "MAINTXT"))), new byte[0]);
        // Both routes refuse empty text: saving a document whose MAINTXT file is empty, and
        // creating a text document with empty content.
        assertThat(update(txt, "\"title\":\"空正文\"," + MJ04).getString("msg")).isEqualTo("正文内容不允许为空！");
        assertThat(json("/dept/check/saveTxtDocument", "{\"orgId\":\"D001\",\"directoryId\":\"DT_CAT1\",\"title\":\"新空正文\",\"content\":\"\"," + MJ04 + "}")
                .getString("msg")).isEqualTo("正文内容不允许为空！");
    }

    @Test
    void collectionOperations() throws Exception {
        // Without warnFields() the check stops at a warning. With them it passes.
        String warn = checked("采集警告", "");
        String pass = checked("采集通过", "," + warnFields());
        String noPass = upload("n.pdf", "%PDF-1.4", "DT_CAT1");
        // batchUpdate with only an id leaves no title, giving CHECK_NO_PASS.
        json("/dept/check/batchUpdate", "[{\"id\":\"" + noPass + "\"}]");
        // Only warned documents may be ignored. Ignoring one sets CHECK_IGNORE, which
        // confirmCollection then accepts together with a passed document.
        assertThat(ids("/dept/check/batchIgnore", noPass).getString("msg")).isEqualTo("公文校验非警告状态，不允许忽略");
        ids("/dept/check/batchIgnore", warn);
        assertThat(row(warn)).containsEntry("check_result", "CHECK_IGNORE");

        // Collecting a failed document is refused.
        assertThat(ids("/dept/check/confirmCollection", noPass).getString("msg")).isEqualTo("公文未满足采集条件，不允许采集");
        form("/dept/check/confirmCollection", "idList", pass, "idList", warn);
        // Collecting sets the department and main states to pending and queues a publish notice
        // message.
        assertThat(row(pass)).containsEntry("doc_states", "COLLECT_YES").containsEntry("dept_states", "DEPT_PENDING").containsEntry("main_states", "DEPT_PENDING");
        assertThat(count("dzzw_message where type = 'DOC_PUBLISH_NOTICE' and business_id = ?", pass)).isPositive();

        // Read before the delete, because the file rows are gone afterwards.
        String fileId = one("select file_id from dept_document_file where document_id = ?", noPass);
        // Only the uncollected document is deleted, so exactly one of the two rows stays. Its file
        // rows and conversion jobs are removed, the dzzw_file row is flagged deleted, and the
        // center is sent a RECYCLE_BIN_DELETE status.
        form("/dept/check/batchDelete", "idList", noPass, "idList", pass);
        assertThat(count("dept_document where id in (?, ?)", noPass, pass)).isEqualTo(1);
        assertThat(count("dept_document_file where document_id = ?", noPass)).isZero();
        assertThat(count("sync_convert where document_id = ?", noPass)).isZero();
        assertThat(one("select del_flag from dzzw_file where id = ?", fileId)).isEqualTo("1");
        assertThat(sent(noPass, "documentStatusCenter")).contains("RECYCLE_BIN_DELETE");
    }

    @Test
    void departmentApproval() throws Exception {
        String doc = collected("审核公文", "MJ04", null);
        String ofdFile = stored("x.ofd");
        // An extra file row of type DOUBlE_DECK. Agreeing must include it in the documentCenter
        // package.
        jdbc.update("insert into dept_document_file (id, document_id, file_id, file_name, file_type) values (?, ?, ?, 'x.ofd', 'DOUBlE_DECK')", "DTF" + doc, doc, ofdFile);
        // Passing an empty id yields the empty-parameter message.
        assertThat(ids("/dept/document/batchAgree", "").getString("msg")).isEqualTo("传入参数不能为空");
        ids("/dept/document/batchAgree", doc);
        assertThat(row(doc)).containsEntry("dept_states", "DEPT_YES").containsEntry("main_states", "DEPT_YES");
        assertThat(strings("select f.file_id from trans_data t join trans_data_file f on f.trans_data_id = t.id where t.busi_id = ? and t.cmd = 'documentCenter'", doc)).contains(ofdFile);

        // One waiting and one approved access application, plus a personal search grant, set up so
        // the return can be seen clearing them.
        jdbc.update("insert into access_apply_main (id, document_id, state) values ('DT-AP1', ?, 'WAITING'), ('DT-AP2', ?, 'YES')", doc, doc);
        jdbc.update("insert into dept_document_auth (id, document_id, user_uri, user_type, search_auth, doc_begin_limit, doc_end_limit) values ('DT-AU1', ?, 'deptuser', 'personal', 'Y', now(), now())", doc);
        // Returning the document puts it back to uncollected with the reason recorded. It deletes
        // the waiting application only, drops the grant and reports DEPT_REVOKE to the center.
        form("/dept/document/batchReturn", "idList", doc, "reason", "要素不全");
        assertThat(row(doc)).containsEntry("doc_states", "COLLECT_NO").containsEntry("dept_states", "DEPT_NO").containsEntry("doc_from", "DEPT_RETURN").containsEntry("return_reason", "要素不全");
        assertThat(strings("select id from access_apply_main where document_id = ?", doc)).containsExactly("DT-AP2");
        assertThat(count("dept_document_auth where id = 'DT-AU1'")).isZero();
        assertThat(sent(doc, "documentStatusCenter")).contains("DEPT_REVOKE");
        // Agreeing again after the return changes nothing, because the document is no longer
        // pending.
        ids("/dept/document/batchAgree", doc);
        assertThat(row(doc)).containsEntry("dept_states", "DEPT_NO");

        // An MJ02 real-name document. Agreeing to it writes a row to jgsy_piwenku on the SLAVE
        // source, with secretclass "2" for this level.
        String real = collected("实名公文", "MJ02", "REAL");
        ids("/dept/document/batchAgree", real);
        JdbcTemplate slave = new JdbcTemplate(dataSource.getResolvedDataSources().get(DataSourceType.SLAVE.name()));
        assertThat(slave.queryForMap("select pwk_standby9, secretclass from jgsy_piwenku where pwk_id = ?", real)).containsEntry("pwk_standby9", "实名公文").containsEntry("secretclass", "2");
        // The department revoke sets both state columns to DEPT_REVOKE and deletes the slave row.
        ids("/dept/document/batchDeptRevoke", real);
        assertThat(row(real)).containsEntry("dept_states", "DEPT_REVOKE").containsEntry("doc_from", "DEPT_REVOKE");
        assertThat(slave.queryForObject("select count(*) from jgsy_piwenku where pwk_id = ?", Integer.class, real)).isZero();

        String own = collected("本人撤回", "MJ04", null);
        // A personal revoke also sends the document back to uncollected.
        ids("/dept/document/batchPersonRevoke", own);
        assertThat(row(own)).containsEntry("dept_states", "PERSON_REVOKE").containsEntry("doc_states", "COLLECT_NO");
    }

    @Test
    void listsReadingAndStatusFromTheCenter() throws Exception {
        String pending = collected("待审列表", "MJ04", null);
        String agreed = collected("已审列表", "MJ04", null);
        // agreed is placed in the child catalog. The type-8 list filtered by DT_CAT1 later still
        // finds it, so that filter reaches DT_CAT2.
        jdbc.update("update dept_document set directory_id = 'DT_CAT2' where id = ?", agreed);
        jdbc.update("insert into dept_document_file (id, document_id, file_id, file_name, file_type) values (?, ?, ?, 'x.ofd', 'DOUBlE_DECK')", "DTF" + agreed, agreed, stored("read.ofd"));
        ids("/dept/document/batchAgree", agreed);
        // Both catalogs are published with an empty org list before the list queries.
        json("/dept/deptCatalog/batchPublish", "{\"idList\":[\"DT_CAT1\",\"DT_CAT2\"],\"orgIdList\":[]}");
        // Each list type selects by state: 6 holds only pending documents, 1 includes them, 4
        // holds only agreed ones, and 8 shows a document only after the center accepts it.
        assertThat(list("6")).contains(pending).doesNotContain(agreed);
        assertThat(list("1")).contains(pending);
        assertThat(list("4")).contains(agreed).doesNotContain(pending);
        assertThat(list("8&deptId=D001&directoryId=DT_CAT1")).doesNotContain(agreed);

        // the center's verdicts arrive as documentStatusDept packages
        assertThat(deliver(agreed, "{\"id\":\"" + agreed + "\",\"status\":\"CENTER_YES\"}").getInteger("code")).isEqualTo(200);
        assertThat(row(agreed)).containsEntry("main_states", "CENTER_YES");
        assertThat(list("8&deptId=D001&directoryId=DT_CAT1")).contains(agreed);
        assertThat(list("8&deptId=D002")).doesNotContain(agreed);

        // getOfd: the creator, or a holder of a search grant (personal or the user's department)
        final String OFD = "/dept/document/getOfd";
        // plainuser from D002 neither created the document nor holds a grant, so the reply body is
        // empty. The admin user uploaded it and does get content.
        String ofd = "{\"documentId\":\"" + agreed + "\",\"userUri\":\"plainuser\",\"userDeptId\":\"D002\"}";
        assertThat(text(post(OFD).contentType(MediaType.APPLICATION_JSON).content(ofd))).isEmpty();
        assertThat(text(post(OFD).contentType(MediaType.APPLICATION_JSON).content(ofd.replace("plainuser", "admin")))).isNotEmpty();
        // An org search grant for D002 alone is enough to let plainuser read the OFD.
        jdbc.update("insert into dept_document_auth (id, document_id, user_uri, user_type, search_auth) values (?, ?, 'D002', 'org', 'Y')", "DTA" + agreed, agreed);
        assertThat(text(post(OFD).contentType(MediaType.APPLICATION_JSON).content(ofd))).isNotEmpty();
        assertThat(call(get("/dept/document/getUserList").param("id", agreed)).getJSONArray("data").toString()).contains("admin");
        assertThat(call(get("/dept/document/getCatalogTree").param("nodeId", "D001")).getJSONObject("data").getString("id")).isEqualTo("D001");

        // the center stand-in answers from what it was sent
        assertThat(call(get("/dept/document/documentList").param("catalogId", "DT_CAT1")).getJSONArray("rows").toString()).contains(agreed);
        assertThat(call(get("/dept/document/getSubCatalogTree").param("type", "CATALOG").param("noteId", "DT_CAT1")).getJSONArray("data").toString()).contains("DT_CAT2");

        // A CENTER_NO verdict sends the document back to uncollected, with the center's reason and
        // CENTER_RETURN as its source.
        deliver(agreed, "{\"id\":\"" + agreed + "\",\"status\":\"CENTER_NO\",\"returnReason\":\"标题不规范\"}");
        assertThat(row(agreed)).containsEntry("main_states", "CENTER_NO").containsEntry("doc_states", "COLLECT_NO")
                .containsEntry("doc_from", "CENTER_RETURN").containsEntry("return_reason", "标题不规范");

        // the recycle bin
        jdbc.update("update dept_document set del_flag = '1' where id = ?", pending);
        // Type 3 lists soft-deleted documents. batchReduction clears del_flag, and an empty id is
        // refused.
        assertThat(list("3")).contains(pending);
        assertThat(ids("/dept/admin/batchReduction", "").getString("msg")).isEqualTo("传入参数不能为空");
        ids("/dept/admin/batchReduction", pending);
        assertThat(row(pending)).containsEntry("del_flag", "0");
    }

    @Test
    void centerTreeHasTheOrganisationLevel() throws Exception {
        json("/dept/deptCatalog/batchPublish", "{\"idList\":[\"DT_CAT1\",\"DT_CAT2\"],\"orgIdList\":[]}");
        // The tree's root level lists companies. C001's first child is the department D001 as an
        // ORG node.
        JSONObject company = call(get("/dept/document/getSubCatalogTree")).getJSONArray("data").toJavaList(JSONObject.class).stream()
                .filter(n -> "C001".equals(n.getString("id"))).findFirst().orElseThrow();
        assertThat(company.getJSONArray("children").getJSONObject(0)).containsEntry("id", "D001").containsEntry("type", "ORG");
        // Asking for D001's sub-tree returns the department node named after it, with DT_CAT1
        // below it.
        JSONObject dept = call(get("/dept/document/getSubCatalogTree").param("type", "CATALOG").param("noteId", "D001")).getJSONArray("data").getJSONObject(0);
        assertThat(dept.getString("name")).isEqualTo("办公室");
        assertThat(dept.getJSONArray("children").toString()).contains("DT_CAT1");
    }

    @Test
    void ocrKeepsApproversAndTheFreshCheckResult() throws Exception {
        String secret = upload("密件.txt", OFFICIAL_TEXT, "DT_CAT1");
        // The approver list is saved with the MJ02 level. The assertion below checks that the
        // check still counts it after OCR rewrites the fields.
        update(secret, "\"title\":\"关于加强保密管理的通知\",\"secLevel\":\"MJ02\",\"sercLimit\":\"1\",\"shareAuthority\":\"SHARE_CONDITIONAL\"," + warnFields()
                + ",\"accessUserList\":[{\"accessUserUri\":\"deptuser\",\"accessUserType\":\"personal\"}]");
        // The PNG is decoded from the Base64 constant before upload.
        String blank = upload("空白.png", java.util.Base64.getDecoder().decode(BLANK_PNG), "DT_CAT1");
        update(blank, "\"title\":\"空白件\"," + MJ04 + "," + warnFields());
        assertThat(row(blank)).containsEntry("check_result", "CHECK_PASS");
        // Temporarily makes the signer a required field for the check. The finally block removes
        // the row even if a job fails, so other tests keep the old rules.
        jdbc.update("insert into sys_dict_data (dict_code, dict_sort, dict_label, dict_value, dict_type, is_default, status) values (9961, 9, '签发人', 'signPeople', 'ELE_CHECKED_REQUIRED', 'N', '0')");
        try {
            // Conversion must run before OCR, since OCR reads the converted OFD. Running OCR twice
            // gives the blank document two failed readings.
            run("convertTypeJobTask");
            run("ocrJobTask");
            run("ocrJobTask");
        } finally {
            jdbc.update("delete from sys_dict_data where dict_code = 9961");
        }
        // the approver still counts after OCR, and OCR read the signer the new rule asks for
        assertThat(row(secret)).containsEntry("ocr_type", "OCR_YES").containsEntry("sign_people", "张三").containsEntry("check_result", "CHECK_PASS");
        // OCR failed twice: the fresh check (the signer is missing now) is kept, not the stale pass
        assertThat(row(blank)).containsEntry("check_result", "CHECK_NO_PASS").containsEntry("check_result_message", "未填写签发人");
    }

    // ---- helpers

    private String warnFields() {
        // The send code, sending office, creation date and document type. Without them a titled
        // MJ04 document gets CHECK_WARN, and with them it gets CHECK_PASS.
        return "\"sendCode\":\"示办〔2024〕1号\",\"sendOffice\":\"示范单位\",\"createFileDate\":\"2024-03-05 00:00:00\",\"docType\":\"9\"";
    }

    // Uploads a PDF named after the title and saves the title with MJ04. fields must be empty or
    // begin with a comma, because it is appended right after MJ04.
    private String checked(String title, String fields) throws Exception {
        String doc = upload(title + ".pdf", "%PDF-1.4", "DT_CAT1");
        update(doc, "\"title\":\"" + title + "\"," + MJ04 + fields);
        return doc;
    }

    /** a document collected, waiting for the department */
    private String collected(String title, String secLevel, String dataType) throws Exception {
        // The REAL branch uses the real-name endpoints with a region and an approver, so secret
        // levels such as MJ02 are accepted. The other branch uses checked() with warnFields(), so
        // it always saves MJ04 whatever secLevel is.
        String doc;
        String approvers = "";
        if ("REAL".equals(dataType)) {
            doc = form("/dept/real/fileLocalHandle", "fileId", stored("r.pdf")).getString("data");
            approvers = ",\"regionCode\":\"450000\",\"accessUserList\":[{\"accessUserUri\":\"deptuser\",\"accessUserType\":\"personal\"}]";
            JSONObject answer = json("/dept/real/updateDetail", "{\"id\":\"" + doc + "\",\"title\":\"" + title
                    + "\",\"secLevel\":\"" + secLevel + "\",\"sercLimit\":\"1\",\"shareAuthority\":\"SHARE_CONDITIONAL\"," + warnFields() + approvers + "}");
            assertThat(answer.getInteger("code")).as(answer.toString()).isEqualTo(200);
        } else {
            doc = checked(title, "," + warnFields());
        }
        // Collects the document and asserts it now waits for the department. The title labels that
        // assertion.
        ids("/dept/check/confirmCollection", doc);
        assertThat(row(doc)).as(title).containsEntry("dept_states", "DEPT_PENDING");
        return doc;
    }

    private String upload(String name, String content, String directoryId) throws Exception {
        // Encodes text content as UTF-8 bytes.
        return upload(name, content.getBytes(StandardCharsets.UTF_8), directoryId);
    }

    private String upload(String name, byte[] content, String directoryId) throws Exception {
        // Uploads as D001 in the given catalog and fails the test, showing the reply body, unless
        // the code is 200. data holds the new document id.
        JSONObject answer = call(multipart("/dept/dept-document-file/fileLocalAllHandle")
                .file(new MockMultipartFile("file", name, "application/octet-stream", content))
                .param("orgId", "D001").param("directoryId", directoryId));
        assertThat(answer.getInteger("code")).as(answer.toString()).isEqualTo(200);
        return answer.getString("data");
    }

    private String txtDocument(String title, String content) throws Exception {
        json("/dept/check/saveTxtDocument", "{\"orgId\":\"D001\",\"directoryId\":\"DT_CAT1\",\"title\":\"" + title
                + "\",\"content\":\"" + content + "\"," + MJ04 + "}");
        // The reply is not used. The id is looked up by title, so each text-document title must be
        // unique or queryForObject throws.
        return one("select id from dept_document where title = ? and data_type = 'DOCUMENT_TXT'", title);
    }

    private String stored(String name) throws Exception {
        // Stores a bare file without any document. Its content is its own name, and the returned
        // data is the file id.
        return call(multipart("/file/upload").file(new MockMultipartFile("file", name, "application/octet-stream", name.getBytes(StandardCharsets.UTF_8)))).getString("data");
    }

    private String path(String fileId) {
        // file_path is stored encrypted and must be decrypted before it can be used as a path.
        return FieldEncryptor.decrypt(one("select file_path from dzzw_file where id = ?", fileId));
    }

    private JSONObject update(String doc, String fields) throws Exception {
        // fields are JSON members without braces, spliced in after the id.
        return json("/dept/check/updateDetail", "{\"id\":\"" + doc + "\"," + fields + "}");
    }

    private Map<String, Object> row(String doc) {
        return jdbc.queryForMap("select * from dept_document where id = ?", doc);
    }

    private String sent(String doc, String cmd) {
        // Decrypts every json_data queued for the document under that command and joins them. The
        // result is an empty string when nothing was sent.
        return strings("select j.json_data from trans_data t join trans_data_json j on j.trans_data_id = t.id where t.busi_id = ? and t.cmd = ?", doc, cmd)
                .stream().map(FieldEncryptor::decrypt).collect(java.util.stream.Collectors.joining());
    }

    private String list(String type) throws Exception {
        // type is appended to the query string as it stands, so callers can add parameters such as
        // "8&deptId=D001".
        return call(get("/dept/document/getList?pageSize=100&type=" + type)).getJSONArray("rows").toString();
    }

    private JSONObject deliver(String doc, String jsonData) throws Exception {
        // Posts a documentStatusDept package to the exchange endpoint the way the center would.
        // jsonData is inserted as a raw JSON object.
        return call(post("/stub/exchange/deliver").contentType(MediaType.APPLICATION_JSON)
                .content("{\"cmd\":\"documentStatusDept\",\"id\":\"" + doc + "\",\"name\":\"中心审核\",\"jsonData\":" + jsonData + "}"));
    }

    private void run(String handler) throws Exception {
        // Triggers a job by its executorHandler name with empty parameters.
        json("/run", "{\"executorHandler\":\"" + handler + "\",\"executorParams\":\"\"}");
    }

    private JSONObject form(String url, Object... pairs) throws Exception {
        MockHttpServletRequestBuilder request = post(url);
        // Arguments alternate name, value. A repeated name adds another value, which is how two
        // idList entries are sent.
        for (int i = 0; i < pairs.length; i += 2) {
            request.param((String) pairs[i], (String) pairs[i + 1]);
        }
        return call(request);
    }

    private String fileOf(String doc, String type) {
        // queryForObject throws unless exactly one file of that type exists.
        return one("select file_id from dept_document_file where document_id = ? and file_type = ?", doc, type);
    }

    private String one(String sql, Object... args) {
        return jdbc.queryForObject(sql, String.class, args);
    }

    private JSONObject ids(String url, String... ids) throws Exception {
        // The varargs become repeated idList values. Passing "" sends one empty value, which
        // provokes the empty-parameter message.
        return call(post(url).param("idList", ids));
    }

    private int count(String fromWhere, Object... args) {
        // fromWhere is spliced after "from", so it carries the table name and any where clause.
        return jdbc.queryForObject("select count(*) from " + fromWhere, Integer.class, args);
    }

    private java.util.List<String> strings(String sql, Object... args) {
        return jdbc.queryForList(sql, String.class, args);
    }

    private JSONObject json(String url, String body) throws Exception {
        return call(post(url).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    private String text(MockHttpServletRequestBuilder request) throws Exception {
        // Always adds the admin token and never checks the status. The body is returned decoded as
        // UTF-8.
        return mockMvc.perform(request.header("Authorization", "Bearer " + ADMIN)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // Parses the body with fastjson, so any reply shape works as long as it is a JSON object.
        return JSON.parseObject(text(request));
    }
}
