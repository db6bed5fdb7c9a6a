/*
 * Imports zip and Excel files through the batch endpoints of the running application and checks
 * what each import writes to the database. Each test builds its input in memory, uploads it with
 * store, starts a run with addBatch, then waits in status until batch_file_info.run_status leaves
 * "3". It then reads each row's outcome from batch_data_info through rows. setUp points the
 * filePath setting at ./target/test-files and creates a fresh catalog, whose id every run sends as
 * its directoryId; tearDown puts the saved filePath back. The calls must come in the order store,
 * addBatch, status or rows, because addBatch finds its run by the stored file's id.
 */
package com.telrenex.batch;

import com.telrenex.framework.config.mybatis.FieldEncryptor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrenex.common.utils.encode.EncodeUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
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

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Batch import through the running application: the three executors on files made
 * here, the refusals before any run is written, the bookkeeping, and the row rules (required
 * cells, duplicates, security levels, the status of a failing row and of a failing file).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {
        "server.port=" + BatchImportTest.PORT,
        "htwa.changeOfd.ipPort=http://127.0.0.1:" + BatchImportTest.PORT + "/stub/change"})
@AutoConfigureMockMvc
@ActiveProfiles("test")
class BatchImportTest {

    // Fixed at compile time because the annotation's properties use it. DEFINED_PORT starts the
    // server on this port, and htwa.changeOfd.ipPort points at /stub/change on the same port, so
    // the OFD conversion in zzbArch calls back into this application. The port has to be free when
    // the test starts.
    static final int PORT = 18111;

    // Sent as the Authorization header by call; PLAIN below is a second, separate user, so tests
    // can check per-user limits.
    private static final String ADMIN = "Bearer admin-token";

    private static final String PLAIN = "Bearer plain-token";

    // The Excel cells are positional, so every row passed to excel must give its values in this
    // column order. The scan folder name is built as 全宗号-年度-保管期限-件号, for example T…-2023-Y-0001.
    private static final String[] ZZB_HEADER = {"档号", "题名", "年度", "保管期限", "件号", "全宗号", "密级"};

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbc;

    // Holds the filePath setting read in setUp, so tearDown can restore it after it is
    // overwritten.
    private String filePath;

    // The id of the catalog created in setUp; addBatch always sends it as directoryId, and zzbArch
    // stores it as directory_id.
    private String catalog;

    @BeforeEach
    void setUp() throws Exception {
        // Read before the update on the next line, or the original value would be lost for
        // tearDown.
        filePath = jdbc.queryForObject("select config_value from sys_init_config where config_key = 'filePath'", String.class);
        jdbc.update("update sys_init_config set config_value = './target/test-files' where config_key = 'filePath'");
        String name = "批量" + UUID.randomUUID().toString().substring(0, 8);
        call(post("/dept/deptCatalog/insertOrUpdDept"), ADMIN, JSON.toJSONString(Map.of("parentId", "D001", "name", name,
                "secLevel", "MJ01", "shareAuthority", "SHARE_CONDITIONAL", "dataType", "1")));
        catalog = jdbc.queryForObject("select id from dept_catalog_info where name = ?", String.class, name);
    }

    @AfterEach
    void tearDown() {
        // Runs after each test, including failed ones, so the changed filePath never leaks into
        // other test classes.
        jdbc.update("update sys_init_config set config_value = ? where config_key = 'filePath'", filePath);
    }

    @Test
    void zzbArchMakesDossiersWithOfdFromScans() throws Exception {
        // A fresh code keeps data_sign_code distinct from earlier runs, so the duplicate check
        // does not reject these rows.
        String code = unique();
        // The first row gives its 档号, and its scans sit in code-2023-Y-0001. The second row has no
        // 档号, and its 年度 and 全宗号 are numbers, so its folder is 70-2023-Y-0002. That name only
        // matches because bytes() writes 70 as "70", not "70.0".
        byte[] zip = zip(Map.of("目录.xlsx", excel(ZZB_HEADER,
                        new Object[]{code + "-1", "扫描件一", "2023", "Y", "0001", code, "内部"},
                        new Object[]{null, "数字全宗号", 2023, "Y", "0002", 70, "无密级"}),
                code + "-2023-Y-0001/001.jpg", jpg(), code + "-2023-Y-0001/002.jpg", jpg(),
                "70-2023-Y-0002/001.jpg", jpg()));
        String run = addBatch(ADMIN, "zzbArch", store("zzb.zip", zip), "D001");
        assertThat(status(run)).isEqualTo("1");
        // "1|" is status 1 with no message, since rows turns a null run_msg into an empty string.
        assertThat(rows(run)).containsEntry("扫描件一", "1|").containsEntry("数字全宗号", "1|");
        // The row's 内部 cell has to come back as sec_level MJ04, and the directory as the catalog
        // from setUp.
        Map<String, Object> doc = jdbc.queryForMap("select id, dept_id, directory_id, sec_level, file_name from dept_document"
                + " where data_type = 'ZZB_DOSSIER' and data_sign_code = ?", code + "-1");
        assertThat(doc).containsEntry("dept_id", "D001").containsEntry("directory_id", catalog)
                .containsEntry("sec_level", "MJ04").containsEntry("file_name", code + "-2023-Y-0001.ofd");
        // Two layers are undone. The stored path is decrypted with FieldEncryptor, then the file
        // it points to is read and decrypted with EncodeUtil. The result is the OFD zip package.
        String ofd = FieldEncryptor.decrypt(jdbc.queryForObject("select z.file_path from dept_document_file f join dzzw_file z on z.id = f.file_id"
                + " where f.document_id = ? and f.file_type = 'ORGI'", String.class, doc.get("id")));
        // One Content.xml for each of the two jpg scans in the folder shows that each scan became
        // one page.
        assertThat(entries(EncodeUtil.decryptFile(EncodeUtil.readFile(ofd)))).contains("OFD.xml")
                .filteredOn(n -> n.endsWith("Content.xml")).hasSize(2);
        // without 档号 the key is built from the cells, the numeric 全宗号 included
        assertThat(jdbc.queryForObject("select count(*) from dept_document where data_sign_code = '702023Y0002'", Integer.class)).isEqualTo(1);
    }

    @Test
    void outNetMakesSharedDocuments() throws Exception {
        String name = unique();
        // Built by hand rather than with excel(), because this layout has a title row and a
        // two-row header.
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet();
        // Row 0 is a title, row 1 names the first three columns, and row 2 starts at column 3,
        // since nulls leave no cell; data begins at row 3.
        cells(sheet.createRow(0), "共享公文目录");
        cells(sheet.createRow(1), "信息资源（公文）名称（必填项）", "信息资源（公文）英文名称（必填项）", "信息资源代码");
        cells(sheet.createRow(2), null, null, null, "发文字号", "成文日期");
        cells(sheet.createRow(3), "共享通知", name, "GW-1", "示〔2023〕1号", "2023-05-01");
        // This row has only a 名称 and no English name, which the next assertions expect to be
        // refused.
        cells(sheet.createRow(4), "没有英文名称");
        String run = addBatch(ADMIN, "outNet", store("共享.xlsx", bytes(wb)), "D001");
        assertThat(status(run)).isEqualTo("1");
        // The English name is the required key: the data row is stored with it as data_sign_code,
        // and the row without it fails with its message.
        assertThat(rows(run)).containsEntry("共享通知", "1|").containsEntry("没有英文名称", "2|公文英文名称不能为空");
        // Fields absent from the sheet come from defaults and from D001: unconditional share, a
        // passed check, and D001's department and company names.
        assertThat(jdbc.queryForMap("select title, box_number, send_code, share_authority, check_result, dept_name, company_name"
                + " from dept_document where data_type = 'SHARE_DOC' and data_sign_code = ?", name))
                .containsEntry("title", "共享通知").containsEntry("box_number", "GW-1").containsEntry("send_code", "示〔2023〕1号")
                .containsEntry("share_authority", "SHARE_UNCONDITIONAL").containsEntry("check_result", "CHECK_PASS")
                .containsEntry("dept_name", "办公室").containsEntry("company_name", "示范单位");
    }

    @Test
    void collectArchMakesDocumentsWithTheirFiles() throws Exception {
        String code = unique();
        // LinkedHashMap keeps insertion order, so the zip holds the folder's files before the
        // catalog XML added next.
        Map<String, byte[]> files = new LinkedHashMap<>(docFolder(code, true));
        // The second entry names a folder, code+"X", that the zip does not contain, so that row
        // must fail while the first succeeds.
        files.put("目录信息.xml", catalogXml(doc(code, "收集的通知", "内部"), doc(code + "X", "没有文件夹", "内部")));
        String run = addBatch(ADMIN, "collectArch", store("collect.zip", zip(files)), "D001");
        assertThat(status(run)).isEqualTo("1");
        assertThat(rows(run)).containsEntry("收集的通知", "1|").containsEntry("没有文件夹", "2|没有找到" + code + "X文件夹");
        // The query only matches if the XML's 密级, 紧急程度 and 文种 were mapped to the values pinned
        // here.
        String id = jdbc.queryForObject("select id from dept_document where data_type = 'DOCUMENT' and data_sign_code = ?"
                + " and title = '收集的通知' and sec_level = 'MJ04' and inst_ancy = 'IL04' and doc_type = '8'", String.class, code);
        // Ordered by file_type, so ANNEX_ORGI comes before ORGI. Both .pdf files are stored under
        // .ofd names, with manuscript 4 for the annex and 1 for the main text.
        assertThat(jdbc.queryForList("select file_type || ':' || file_name || ':' || manuscript from dept_document_file"
                + " where document_id = ? order by file_type", String.class, id))
                .containsExactly("ANNEX_ORGI:附件1.ofd:4", "ORGI:正文.ofd:1");
        // One sync_convert row for each of the document's two files.
        assertThat(jdbc.queryForObject("select count(*) from sync_convert where document_id = ?", Integer.class, id)).isEqualTo(2);
        // Only present because docFolder(code, true) added 电子公文过程信息.xml, whose 处理者 becomes an
        // oper_name.
        assertThat(jdbc.queryForList("select oper_name from dept_document_oper where document_id = ?", String.class, id))
                .contains("张三");
    }

    @Test
    void refusalsWriteNoRun() throws Exception {
        // A valid upload, so each refusal below comes from one bad argument and not from the file.
        String zip = store("a.zip", zip(Map.of("a.txt", new byte[]{1})));
        // The row count before the calls; the final assertion shows that no refusal wrote a run.
        int before = jdbc.queryForObject("select count(*) from batch_file_info", Integer.class);
        // An unknown type, a file id that does not exist, a blank directory and a null
        // organisation each break exactly one input.
        assertThat(add(ADMIN, "nope", zip, catalog, "D001").getString("msg")).isEqualTo("没有找到执行器nope");
        assertThat(add(ADMIN, "zzbArch", "no-such-file", catalog, "D001").getString("msg")).isEqualTo("文件不存在");
        assertThat(add(ADMIN, "zzbArch", zip, "", "D001").getString("msg")).isEqualTo("目录不能为空");
        // fastjson leaves null values out by default, so orgId arrives missing rather than as
        // null.
        assertThat(add(ADMIN, "zzbArch", zip, catalog, null).getString("msg")).isEqualTo("组织机构不能为空");
        assertThat(jdbc.queryForObject("select count(*) from batch_file_info", Integer.class)).isEqualTo(before);
    }

    @Test
    void bookkeepingListsAndDeletesTheUsersRuns() throws Exception {
        String code = unique();
        // Three rows with no scan folders: each row fails, but all three are still recorded, which
        // is what the paging below needs.
        String zip = store("b.zip", zip(Map.of("目录.xlsx", excel(ZZB_HEADER,
                new Object[]{code + "-1", "一", "2023", "Y", "1", code, "内部"}, new Object[]{code + "-2", "二", "2023", "Y", "2", code, "内部"},
                new Object[]{code + "-3", "三", "2023", "Y", "3", code, "内部"}))));
        String run = addBatch(ADMIN, "zzbArch", zip, "D001");
        // Waits for the run to end, so the lists below see its final state.
        status(run);
        // listFile filters by type and by the calling user. PLAIN does not see ADMIN's run, and an
        // outNet query does not see a zzbArch run.
        assertThat(call(post("/batch/listFile"), ADMIN, "{\"type\":\"zzbArch\"}").getJSONArray("rows").toJSONString()).contains(run);
        assertThat(call(post("/batch/listFile"), ADMIN, "{\"type\":\"outNet\"}").getJSONArray("rows").toJSONString()).doesNotContain(run);
        assertThat(call(post("/batch/listFile"), PLAIN, "{\"type\":\"zzbArch\"}").getJSONArray("rows").toJSONString()).doesNotContain(run);
        // With pageSize 2 and 3 rows, total is 3 and the page holds 2.
        JSONObject page = call(get("/batch/listData").param("batchFileId", run).param("pageNum", "1").param("pageSize", "2"), ADMIN, null);
        assertThat(page.getLong("total")).isEqualTo(3);
        assertThat(page.getJSONArray("rows")).hasSize(2);
        assertThat(page.getJSONArray("rows").getJSONObject(0).keySet()).containsOnly("id", "dataInfoCode", "dataInfoName", "runStatus", "runMsg");
        // A blank batchFileId returns an empty list.
        assertThat(call(get("/batch/listData").param("batchFileId", ""), ADMIN, null).getJSONArray("rows")).isEmpty();

        String ids = "{\"idList\":[\"" + run + "\"]}";
        // PLAIN's delete of ADMIN's run still returns 200, yet all 3 rows remain.
        assertThat(call(post("/batch/delete"), PLAIN, ids).getInteger("code")).isEqualTo(200);
        assertThat(rows(run)).hasSize(3);
        // An unknown id is also answered with 200.
        assertThat(call(post("/batch/delete"), ADMIN, "{\"idList\":[\"no-such-run\"]}").getInteger("code")).isEqualTo(200);
        assertThat(call(post("/batch/delete"), ADMIN, ids).getInteger("code")).isEqualTo(200);
        // Deleting the run removes its batch_file_info row and its batch_data_info rows. It also
        // sets del_flag 1 on the uploaded file, whose id is the value of zip here.
        assertThat(jdbc.queryForObject("select count(*) from batch_file_info where id = ?", Integer.class, run)).isZero();
        assertThat(rows(run)).isEmpty();
        assertThat(jdbc.queryForObject("select del_flag from dzzw_file where id = ?", String.class, zip)).isEqualTo("1");
    }

    @Test
    void rowRulesAndFailingFiles() throws Exception {
        String code = unique();
        byte[] zip = zip(Map.of("目录.xlsx", excel(ZZB_HEADER,
                        new Object[]{code + "-1", "内部件", "2023", "Y", "0001", code, "内部"},
                        new Object[]{code + "-2", "机密件", "2023", "Y", "0002", code, "机密"},
                        new Object[]{code + "-3", "未知密级", "2023", "Y", "0003", code, "绝密"},
                        new Object[]{code + "-4", "缺年度", null, "Y", "0004", code, "内部"},
                        new Object[]{code + "-5", "没有扫描件", "2023", "Y", "0005", code, "内部"}),
                code + "-2023-Y-0001/001.jpg", jpg(), code + "-2023-Y-0002/001.jpg", jpg(), code + "-2023-Y-0003/001.jpg", jpg()));
        // Runs as PLAIN under D002, so the user's own level decides which rows are refused.
        String run = addBatch(PLAIN, "zzbArch", store("rules.zip", zip), "D002");
        assertThat(status(run)).isEqualTo("1");
        // Each row breaks one rule: a level above the user's, a level the code cannot find, an
        // empty 年度 cell and a missing scan folder. Only 内部件 imports.
        assertThat(rows(run)).containsEntry("内部件", "1|").containsEntry("机密件", "2|密级高于当前用户密级，无法入库")
                .containsEntry("缺年度", "2|年度不能为空").containsEntry("没有扫描件", "2|文件目录【" + code + "-2023-Y-0005】不存在")
                .containsEntry("未知密级", "2|没有找到密级【绝密】");
        // the same file again: the imported row is a duplicate now
        String again = addBatch(PLAIN, "zzbArch", store("rules.zip", zip), "D002");
        assertThat(status(again)).isEqualTo("1");
        // The duplicate is reported under the row's 档号.
        assertThat(rows(again)).containsEntry("内部件", "2|数据已经导入【" + code + "-1】");

        // collectArch: a level above the user's, and an organisation unit that does not exist
        Map<String, byte[]> files = new LinkedHashMap<>(docFolder(code, false));
        // Neither folder has the process XML, so these documents carry no oper rows.
        files.putAll(docFolder(code + "B", false));
        files.put("目录信息.xml", catalogXml(doc(code, "机密公文", "机密"), doc(code + "B", "内部公文", "内部")));
        String store = store("c.zip", zip(files));
        // The store id is reused for both runs. addBatch returns the newest run for that file id,
        // ordered by create_time.
        assertThat(rows(addBatch(PLAIN, "collectArch", store, "D002"))).containsEntry("机密公文", "2|密级高于当前用户密级，无法入库")
                .containsEntry("内部公文", "1|");
        // As ADMIN with the organisation D999, the row fails because the department does not
        // exist.
        assertThat(rows(addBatch(ADMIN, "collectArch", store, "D999"))).containsEntry("机密公文", "2|批量导入部门不存在");

        // a failing file ends "2" with its message and writes no rows
        String noExcel = addBatch(ADMIN, "zzbArch", store("x.zip", zip(Map.of("a.txt", new byte[]{1}))), "D001");
        assertThat(status(noExcel)).isEqualTo("2");
        assertThat(jdbc.queryForObject("select run_msg from batch_file_info where id = ?", String.class, noExcel)).isEqualTo("没有找到压缩包中的EXCEL文件！");
        assertThat(rows(noExcel)).isEmpty();
        // Bytes that are not a zip, even when named .xlsx, fail with status "2"; the query joins
        // status and message into one string.
        String notZip = addBatch(ADMIN, "zzbArch", store("x.xlsx", new byte[]{1}), "D001");
        assertThat(jdbc.queryForObject("select run_status || run_msg from batch_file_info where id = ?", String.class, notZip)).isEqualTo("2上传文件不是zip包格式");
    }

    // ---- calls and polling

    private JSONObject add(String token, String type, String fileId, String directoryId, String orgId) throws Exception {
        // LinkedHashMap keeps the key order in the JSON; a null value is dropped by fastjson's
        // default serialisation.
        Map<String, String> body = new LinkedHashMap<>();
        body.put("type", type);
        body.put("fileId", fileId);
        body.put("directoryId", directoryId);
        body.put("orgId", orgId);
        return call(post("/batch/addBatch"), token, JSON.toJSONString(body));
    }

    /** Starts a run of the stored file and returns the run's id. */
    private String addBatch(String token, String type, String fileId, String orgId) throws Exception {
        // The call must succeed before the lookup. The newest run for the file id is taken, so a
        // stored file may be reused across runs.
        assertThat(add(token, type, fileId, catalog, orgId).getInteger("code")).isEqualTo(200);
        return jdbc.queryForObject("select id from batch_file_info where file_id = ? order by create_time desc fetch first 1 rows only",
                String.class, fileId);
    }

    /** The run's status once it is no longer running ("3"). */
    private String status(String run) throws Exception {
        // 300 tries of 100 ms cap the wait at about 30 seconds before the AssertionError.
        for (int i = 0; i < 300; i++) {
            String status = jdbc.queryForObject("select run_status from batch_file_info where id = ?", String.class, run);
            // Any other value ends the wait, including a null run_status, since "3".equals(null)
            // is false.
            if (!"3".equals(status)) {
                return status;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("run " + run + " did not end");
    }

    /** The run's rows as name -> "status|message" (waits for the run to end). */
    private Map<String, String> rows(String run) throws Exception {
        // Waits only if the run row exists, because status would throw on a deleted run. After a
        // delete, rows simply returns an empty map.
        if (jdbc.queryForObject("select count(*) from batch_file_info where id = ?", Integer.class, run) > 0) {
            status(run);
        }
        // Keyed by data_info_name: Collectors.toMap throws IllegalStateException on duplicate
        // keys, so the rows of one run need distinct titles. A null run_msg becomes "", so a
        // success reads "1|".
        return jdbc.queryForList("select data_info_name, run_status, run_msg from batch_data_info where batch_file_id = ?", run)
                .stream().collect(Collectors.toMap(r -> String.valueOf(r.get("data_info_name")),
                        r -> r.get("run_status") + "|" + (r.get("run_msg") == null ? "" : r.get("run_msg"))));
    }

    private JSONObject call(MockHttpServletRequestBuilder request, String token, String body) throws Exception {
        request.header("Authorization", token);
        // GET and multipart calls pass a null body, so they get no JSON content type.
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        // Decoded as UTF-8 so the Chinese messages compare correctly; the body must be a JSON
        // object.
        return JSON.parseObject(mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** Uploads the file with the upload call the batch starts from; the stored file's id. */
    private String store(String name, byte[] bytes) throws Exception {
        // Always uploads as ADMIN, whoever starts the run; the "data" field holds the stored
        // file's id.
        return call(multipart("/file/upload").file(new MockMultipartFile("file", name, "application/octet-stream", bytes)), ADMIN, null).getString("data");
    }

    // ---- input files

    private static String unique() {
        // "T" followed by 10 upper-case hex characters with the dashes removed, so the value works
        // both as a key and as a folder name.
        return "T" + UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
    }

    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Entry names are written in GBK, so the Chinese file and folder names are encoded that
        // way inside the zip.
        try (ZipOutputStream zip = new ZipOutputStream(out, Charset.forName("GBK"))) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
            }
        }
        return out.toByteArray();
    }

    private static List<String> entries(byte[] zip) throws IOException {
        List<String> names = new java.util.ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Reads headers only; getNextEntry returns null after the last entry.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        return names;
    }

    private static byte[] jpg() throws IOException {
        // A small RGB image with some text, enough for ImageIO to write a real JPEG that the
        // importer can turn into a page.
        BufferedImage image = new BufferedImage(200, 280, BufferedImage.TYPE_INT_RGB);
        image.createGraphics().drawString("scan", 20, 40);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void cells(Row row, Object... values) {
        for (int i = 0; i < values.length; i++) {
            // Numbers become numeric cells, stored as doubles. A null creates no cell at all,
            // which is how 缺年度 gets its empty 年度 and how the outNet header skips columns.
            if (values[i] instanceof Number) {
                row.createCell(i).setCellValue(((Number) values[i]).doubleValue());
            } else if (values[i] != null) {
                row.createCell(i).setCellValue(values[i].toString());
            }
        }
    }

    private static byte[] excel(String[] header, Object[]... rows) throws IOException {
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet("目录");
        // The cast passes the header's strings as separate values, not as one Object.
        cells(sheet.createRow(0), (Object[]) header);
        for (int i = 0; i < rows.length; i++) {
            cells(sheet.createRow(i + 1), rows[i]);
        }
        return bytes(wb);
    }

    /**
     * The workbook as Excel and WPS save it: the first sheet is relationship rId1 (POI gives it
     * rId3, and hutool's readBySax(file, 0, ...) reads rId1), whole numbers without ".0".
     */
    private static byte[] bytes(XSSFWorkbook wb) throws IOException {
        ByteArrayOutputStream poi = new ByteArrayOutputStream();
        wb.write(poi);
        wb.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(poi.toByteArray()));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Each entry is read whole as UTF-8 text, changed where needed, and written under
                // the same name.
                String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (e.getName().startsWith("xl/workbook.xml") || e.getName().equals("xl/_rels/workbook.xml.rels")) {
                    // Swaps rId1 and rId3 through a temporary rIdX: rId1 becomes rIdX, rId3
                    // becomes rId1, then rIdX becomes rId3, so neither id overwrites the other.
                    s = s.replace("\"rId1\"", "\"rIdX\"").replace("\"rId3\"", "\"rId1\"").replace("\"rIdX\"", "\"rId3\"");
                } else if (e.getName().startsWith("xl/worksheets/")) {
                    // Drops the explicit t="n" and turns a value such as <v>2023.0</v> into
                    // <v>2023</v>; the pattern only matches whole numbers.
                    s = s.replace(" t=\"n\"", "").replaceAll("<v>(\\d+)\\.0</v>", "<v>$1</v>");
                }
                zip.putNextEntry(new ZipEntry(e.getName()));
                zip.write(s.getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toByteArray();
    }

    private static String doc(String code, String title, String secLevel) {
        // One <文件> entry for the catalog XML. The code goes into 公文标识, which is also the folder
        // name that collectArch looks for.
        return "<文件><公文标识>" + code + "</公文标识><标题>" + title + "</标题><文种>通知</文种><紧急程度>平件</紧急程度><密级>"
                + secLevel + "</密级><发文机关>示范单位</发文机关><成文日期>2023-07-01</成文日期></文件>";
    }

    private static byte[] catalogXml(String... docs) {
        // Wraps the entries in a single root element, as UTF-8 bytes.
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><目录信息>" + String.join("", docs) + "</目录信息>").getBytes(StandardCharsets.UTF_8);
    }

    /** One document's folder: main text, annex, 电子全文描述.xml and optionally 电子公文过程信息.xml. */
    private static Map<String, byte[]> docFolder(String code, boolean process) {
        // The 文件名称 values in 电子全文描述.xml must match the two pdf names in the folder; the annex is
        // listed first.
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put(code + "/正文.pdf", "%PDF-1.4 main".getBytes(StandardCharsets.UTF_8));
        files.put(code + "/附件1.pdf", "%PDF-1.4 annex".getBytes(StandardCharsets.UTF_8));
        files.put(code + "/电子全文描述.xml", ("<电子全文描述><电子文件><文件名称>附件1.pdf</文件名称><文件类型>附件</文件类型></电子文件>"
                + "<电子文件><文件名称>正文.pdf</文件名称><文件类型>正文</文件类型></电子文件></电子全文描述>").getBytes(StandardCharsets.UTF_8));
        // Only with process set does the folder get the process XML from which the oper rows are
        // made.
        if (process) {
            files.put(code + "/电子公文过程信息.xml", ("<电子公文过程信息><过程信息><处理者>张三</处理者><处理部门>办公室</处理部门>"
                    + "<处理类型>拟稿</处理类型><处理时间>2023-07-01 09:00:00</处理时间></过程信息></电子公文过程信息>").getBytes(StandardCharsets.UTF_8));
        }
        return files;
    }
}
