/*
 * Integration tests for pushing department documents to pre-archive, sharing them with other
 * units, and the statistics endpoints. Each test seeds rows with `doc`, `file` and `oper` through
 * a `JdbcTemplate` on the master data source. It then calls endpoints through `call`, which adds
 * the admin token and parses the JSON body, and checks both the response and the rows left in the
 * tables. Titles carry "统计测试" plus the first six characters of the id, so a keyword search finds
 * exactly one test document. Counting endpoints are compared before and after seeding, since other
 * rows may already exist.
 */
package com.telrenex.dept;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telrenex.common.enums.DataSourceType;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.framework.datasource.DynamicDataSource;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.UUID;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Pre-archive push, sharing with other units and statistics on documents made
 * here, then the rules: a repeated push, refused shares, and documentTotal's buckets.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class PreArchiveShareStatTest {

    /**
     * Bearer token that `call` attaches to every request.
     */
    private static final String ADMIN = "Bearer admin-token";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private DynamicDataSource dataSource;

    @Autowired
    private DzzwFileService dzzwFileService;

    private JdbcTemplate jdbc;

    @BeforeEach
    void setUp() {
        // Bound to the data source registered under the MASTER name, so seeded rows and checks use
        // the same database the endpoints read.
        jdbc = new JdbcTemplate(dataSource.getResolvedDataSources().get(DataSourceType.MASTER.name()));
    }

    @Test
    void preArchivePushWritesFilesAndRecordsOnce() throws Exception {
        String doc = doc("MJ09", LocalDateTime.now());
        // Keeps the stored id of the `DOUBlE_DECK` file, the one whose process records are checked
        // below; the `ANNEX` and `ORGI` files are attached only.
        String main = file(doc, "DOUBlE_DECK");
        file(doc, "ANNEX");
        file(doc, "ORGI");
        // The two operation rows are expected to become the two process records checked in the
        // loop.
        oper(doc, "INSERT");
        oper(doc, "DEPT_YES");
        // The push runs twice, and the same expectations after each run show the second push adds
        // no duplicate rows or records.
        for (int i = 0; i < 2; i++) {
            assertThat(call(post("/dept/fileManage/syncDocToFileManage").param("docIdList", doc)).getInteger("code")).isEqualTo(200);
            // Three files are attached, yet exactly two `file_manage` rows are expected, with
            // manuscript values 1 and 4.
            assertThat(jdbc.queryForList("select manuscript from file_manage where association_id = ? order by manuscript", Integer.class, doc))
                    .containsExactly(1, 4);
            assertThat(jdbc.queryForList("select process_content from process_record where file_id = ? order by process_content", String.class, main))
                    .containsExactly("电子公文资源库-录入", "电子公文资源库-部门审核通过");
        }
        // After a successful push the document's `pre_arch` flag is "1".
        assertThat(jdbc.queryForObject("select pre_arch from dept_document where id = ?", String.class, doc)).isEqualTo("1");

        // a document without files refuses the whole batch
        String empty = doc("MJ09", LocalDateTime.now());
        // `docIdList` is sent twice, so the batch holds the pushed document and one with no files;
        // the reply must name the missing files.
        JSONObject refused = call(post("/dept/fileManage/syncDocToFileManage").param("docIdList", doc).param("docIdList", empty));
        assertThat(refused.getString("msg")).contains("没有文件");
        // The file-less document is not flagged, so the refusal left its `pre_arch` null.
        assertThat(jdbc.queryForObject("select pre_arch from dept_document where id = ?", String.class, empty)).isNull();

        // revoking the document takes its unarchived rows and records out again
        assertThat(call(post("/dept/document/batchDeptRevoke").param("idList", doc)).getInteger("code")).isEqualTo(200);
        // Revoking removes both the `file_manage` rows and the process records of the main file.
        assertThat(jdbc.queryForObject("select count(*) from file_manage where association_id = ?", Integer.class, doc)).isZero();
        assertThat(jdbc.queryForObject("select count(*) from process_record where file_id = ?", Integer.class, main)).isZero();
    }

    @Test
    void shareSavesRowsSendsPackageAndLists() throws Exception {
        String doc = doc("MJ09", LocalDateTime.now());
        // Taken first because the `trans_data` table keeps rows from earlier runs; only the
        // increase is checked.
        int sent = jdbc.queryForObject("select count(*) from trans_data where cmd = 'deptShare' and direction = 'SEND'", Integer.class);
        // `C001` appears twice in `idList`, and two rows are expected afterwards, ordered `C001`
        // then `D002`, so the duplicate unit yields one row.
        String body = "{\"documentId\":[\"" + doc + "\"],\"idList\":[\"C001\",\"D002\",\"C001\"],\"remark\":\"请参阅\"}";
        assertThat(call(post("/dept/documentShareCompany/shareDocument").contentType(MediaType.APPLICATION_JSON).content(body))
                .getInteger("code")).isEqualTo(200);
        assertThat(jdbc.queryForList("select to_company_name from document_share_company where document_id = ? order by to_company_id", String.class, doc))
                .containsExactly("示范单位", "档案科");
        // One share of one document to two units adds exactly one sent package.
        assertThat(jdbc.queryForObject("select count(*) from trans_data where cmd = 'deptShare' and direction = 'SEND'", Integer.class))
                .isEqualTo(sent + 1);

        // The keyword is the title prefix `doc` writes, so only this document's two share rows
        // match.
        JSONObject list = call(get("/dept/documentShareCompany/getList").param("keyword", "统计测试" + doc.substring(0, 6)));
        JSONArray rows = list.getJSONArray("rows");
        assertThat(rows).hasSize(2);
        // Department and level names come from the seeded document; `MJ09` is expected to show as
        // "无密级".
        assertThat(rows.getJSONObject(0).getString("deptName")).isEqualTo("办公室");
        assertThat(rows.getJSONObject(0).getString("secLevelName")).isEqualTo("无密级");
    }

    @Test
    void shareRefusesClassifiedDocumentsAndUnknownUnits() throws Exception {
        String open = doc("MJ09", LocalDateTime.now());
        String secret = doc("MJ02", LocalDateTime.now());
        // One `MJ02` document in the batch refuses the whole request, so the open document is not
        // shared either.
        String classified = "{\"documentId\":[\"" + open + "\",\"" + secret + "\"],\"idList\":[\"C001\"]}";
        assertThat(call(post("/dept/documentShareCompany/shareDocument").contentType(MediaType.APPLICATION_JSON).content(classified))
                .getString("msg")).contains("已涉密");
        // One unknown unit refuses the share even though `C001` alone would be valid.
        String unknown = "{\"documentId\":[\"" + open + "\"],\"idList\":[\"C001\",\"NO_SUCH_UNIT\"]}";
        assertThat(call(post("/dept/documentShareCompany/shareDocument").contentType(MediaType.APPLICATION_JSON).content(unknown))
                .getString("msg")).contains("没有查询到");
        // Neither refused request may leave a share row for either document.
        assertThat(jdbc.queryForObject("select count(*) from document_share_company where document_id in (?, ?)", Integer.class, open, secret))
                .isZero();
    }

    @Test
    void statisticsCountTheDocumentsMadeHere() throws Exception {
        JSONObject before = call(post("/dept/documentStat/totalByDept")).getJSONObject("data");
        int adminBefore = userCount();
        // Random classify id, so its count can only come from the three links made below.
        String classify = "SC" + UUID.randomUUID().toString().substring(0, 8);
        for (int i = 0; i < 3; i++) {
            jdbc.update("insert into dept_document_classify (id, document_id, classify_id) values (?, ?, ?)",
                    UUID.randomUUID().toString(), doc("MJ09", LocalDateTime.now()), classify);
        }
        JSONObject after = call(post("/dept/documentStat/totalByDept")).getJSONObject("data");
        assertThat(after.getIntValue("deptSum") - before.getIntValue("deptSum")).isEqualTo(3);
        // The three documents are created by admin with the current time, so the today-per-user
        // total rises by exactly 3.
        assertThat(after.getIntValue("userTodaySum") - before.getIntValue("userTodaySum")).isEqualTo(3);
        assertThat(userCount() - adminBefore).isEqualTo(3);
        JSONArray classifies = call(post("/dept/documentStat/totalClassify").param("topCount", "100")).getJSONArray("data");
        // `orElseThrow` fails the test if the new classify is missing from the top 100.
        assertThat(classifies.stream().map(o -> (JSONObject) o).filter(o -> classify.equals(o.getString("id")))
                .findFirst().orElseThrow().getInteger("count")).isEqualTo(3);
        // `topCount` 1 limits the list to a single entry.
        assertThat(call(post("/dept/documentStat/totalClassify").param("topCount", "1")).getJSONArray("data")).hasSize(1);
    }

    @Test
    void documentTotalBucketsByHourDayAndMonth() throws Exception {
        LocalDate today = LocalDate.now();
        // Each case gives the date range, the expected unit, a collection time, and the label it
        // should fall under. For example, today at 10:30 lands in the "10:00" hour bucket, the
        // first of the month in that ISO date's bucket, and 1 January in the "yyyy-01" bucket.
        Object[][] cases = {
                {"day0", "hour", today.atTime(10, 30), "10:00"},
                {"day30", "day", today.withDayOfMonth(1).atTime(0, 30), today.withDayOfMonth(1).toString()},
                {"month12", "month", today.withDayOfYear(1).atTime(1, 0), today.getYear() + "-01"},
        };
        for (Object[] c : cases) {
            // Read before seeding, so documents from other tests only shift both counts equally.
            int before = bucket((String) c[0], (String) c[1], (String) c[3]);
            doc("MJ09", (LocalDateTime) c[2]);
            assertThat(bucket((String) c[0], (String) c[1], (String) c[3])).as((String) c[0]).isEqualTo(before + 1);
        }
        JSONObject year = call(post("/dept/documentStat/documentTotal").contentType(MediaType.APPLICATION_JSON).content("{\"dateRange\":\"month12\"}"))
                .getJSONObject("data");
        // The month chart has one label per month from January up to now, for example four labels
        // in April.
        assertThat(year.getJSONArray("times")).hasSize(today.getMonthValue());
    }

    /** The count in one bucket of documentTotal for the range, after checking the chart's unit. */
    private int bucket(String range, String unit, String label) throws Exception {
        JSONObject chart = call(post("/dept/documentStat/documentTotal").contentType(MediaType.APPLICATION_JSON)
                .content("{\"dateRange\":\"" + range + "\"}")).getJSONObject("data");
        assertThat(chart.getString("unit")).isEqualTo(unit);
        // `indexOf` returns -1 for a missing label, which the next assertion rejects before it is
        // used as an index.
        int index = chart.getJSONArray("times").indexOf(label);
        assertThat(index).as(range + " " + label).isNotNegative();
        // Counts sit in the first series, aligned by index with `times`.
        return chart.getJSONArray("series").getJSONObject(0).getJSONArray("data").getIntValue(index);
    }

    private int userCount() throws Exception {
        // Sums `count` over entries whose id is admin, giving 0 when admin is not among the top
        // 100.
        return call(post("/dept/documentStat/totalUser").param("topCount", "100")).getJSONArray("data").stream()
                .map(o -> (JSONObject) o).filter(o -> "admin".equals(o.getString("id")))
                .mapToInt(o -> o.getIntValue("count")).sum();
    }

    /** A collected, department-approved document of admin in C001. */
    private String doc(String secLevel, LocalDateTime collected) {
        // Hyphens are stripped, and the first six characters of the result form the searchable
        // title suffix.
        String id = UUID.randomUUID().toString().replace("-", "");
        // All states, the share authority and the unit `C001` / department `D001` are fixed; only
        // the security level and collection time vary per call.
        jdbc.update("insert into dept_document (id, title, file_name, data_type, sec_level, share_authority, doc_type, doc_states, dept_states,"
                        + " main_states, company_id, company_name, dept_id, dept_name, create_uri, del_flag, collection_time, create_time, update_time)"
                        + " values (?, ?, ?, 'DOCUMENT', ?, 'SHARE_UNCONDITIONAL', '8', 'COLLECT_YES', 'DEPT_YES', 'DEPT_YES', 'C001', '示范单位',"
                        + " 'D001', '办公室', 'admin', '0', ?, now(), now())",
                id, "统计测试" + id.substring(0, 6), "统计测试" + id.substring(0, 6), secLevel, Timestamp.valueOf(collected));
        return id;
    }

    /** A stored (encrypted) file attached to the document as fileType; the stored file's id. */
    private String file(String doc, String fileType) {
        byte[] content = ("content of " + fileType).getBytes(StandardCharsets.UTF_8);
        DzzwFile stored = new DzzwFile();
        stored.setFileName(fileType + ".pdf");
        stored.setFileType(".pdf");
        stored.setFileSize((long) content.length);
        // Random name under `target/test-files/share`, so runs never overwrite each other's files.
        stored.setFilePath("target/test-files/share/" + UUID.randomUUID() + ".pdf");
        stored.setDelFlag("0");
        // The file on disk holds the encrypted bytes, while `file_size` records the clear length.
        EncodeUtil.writeFile(stored.getFilePath(), EncodeUtil.encryptFile(content));
        // The id is read only after `save`, and the link row below uses it.
        dzzwFileService.save(stored);
        // The link row stores `fileType` as its `file_type` and marks every file `MJ09`.
        jdbc.update("insert into dept_document_file (id, document_id, file_id, file_name, file_type, file_size, secret) values (?, ?, ?, ?, ?, ?, 'MJ09')",
                UUID.randomUUID().toString(), doc, stored.getId(), stored.getFileName(), fileType, String.valueOf(content.length));
        return stored.getId();
    }

    private void oper(String doc, String state) {
        // Operation row by admin at the current time in the given state.
        jdbc.update("insert into dept_document_oper (id, document_id, state, collect_type, oper_time, oper_id, oper_name, dept_name, create_time, update_time)"
                + " values (?, ?, ?, 'LOCAL', now(), 'admin', '管理员', '办公室', now(), now())", UUID.randomUUID().toString(), doc, state);
    }

    private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // No status check is made here; errors surface through the `code` and `msg` fields the
        // tests assert, and the body is decoded as UTF-8 so Chinese messages compare correctly.
        return JSON.parseObject(mockMvc.perform(request.header("Authorization", ADMIN)).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8));
    }
}
