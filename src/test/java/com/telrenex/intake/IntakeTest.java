/*
 * Drives each intake channel against a running server on port 18108, so SOAP calls go over real
 * HTTP while the REST calls go through MockMvc. Third-party pushes need a token from
 * getSystemToken and send files AES-encrypted with the system's key. The check callbacks and
 * exchange deliveries then act on the documents that arrive. Archive and transfer packages first
 * arrive through SOAP and become documents only after the matching job is started through /run.
 * The dossier job pulls persons from the /stub/dossier endpoint that htwa.dossier.ipPort points
 * at. Every test writes rows under random ids and reads them back through a JdbcTemplate on the
 * master data source.
 */
package com.telrenex.intake;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.telrenex.common.enums.DataSourceType;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.dept.task.remoteCallTest;
import com.telrenex.framework.datasource.DynamicDataSource;
import com.telrenex.system.service.DzzwFileService;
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

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Intake channels from their starts: the third-party push (/pubreceive, token check),
 * the document-check callbacks, exchange packages delivered by the platform stand-in, the archive
 * SOAP service on the program's own port with its jobs, and the personnel-dossier job.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18108", "htwa.dossier.ipPort=http://127.0.0.1:18108/stub/dossier"})
@AutoConfigureMockMvc
@ActiveProfiles("test")
class IntakeTest {

    // The port must match the server.port property set on the class, or every SOAP call fails to
    // connect.
    private static final String SOAP_URI = "http://127.0.0.1:18108/services/soap/NewDataCallback";
    private static final String NS = "http://datasyn.partner.example";
    // A JSON array holding one operation step, whose single %s receives the operTime passed to
    // receiveAll. The operName here is the one read back from dept_document_oper.
    private static final String FLOW = "[{\"state\":\"拟稿\",\"operName\":\"张三\",\"deptName\":\"办公室\",\"companyName\":\"示范单位\",\"operTime\":\"%s\",\"secLevel\":\"MJ09\"}]";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private DynamicDataSource dataSource;
    @Autowired
    private DeptCatalogInfoService catalogService;
    @Autowired
    private DzzwFileService dzzwFileService;

    private JdbcTemplate jdbc;

    @BeforeEach
    void setUp() {
        // Gets the MASTER data source from the dynamic router, the one the services under test
        // write to.
        jdbc = new JdbcTemplate(dataSource.getResolvedDataSources().get(DataSourceType.MASTER.name()));
    }

    // ---- third-party OA push

    @Test
    void thirdPartyPushCreatesDocumentFilesQueueOperationsAndNotice() throws Exception {
        // A random title lets the document be found uniquely by title.
        String title = "OA推送-" + UUID.randomUUID();
        JSONObject answer = receiveAll(systemToken(), title, "D001", "2024-03-01 09:00:00");
        assertThat(answer.getInteger("code")).isEqualTo(200);
        String docId = answer.getString("data");
        // The document records the pushing systemId as its data_source.
        assertThat(jdbc.queryForObject("select data_source from dept_document where id = ? and title = ?", String.class, docId, title)).isEqualTo("OA_TEST");
        // The main upload becomes ORGI and the annex becomes ANNEX_ORGI, listed in alphabetical
        // order.
        assertThat(jdbc.queryForList("select file_type from dept_document_file where document_id = ? order by file_type", String.class, docId))
                .containsExactly("ANNEX_ORGI", "ORGI");
        // Both stored files are queued for conversion in sync_convert.
        assertThat(count("sync_convert", docId)).isEqualTo(2);
        assertThat(jdbc.queryForObject("select oper_name from dept_document_oper where document_id = ?", String.class, docId)).isEqualTo("张三");
        assertThat(jdbc.queryForObject("select count(*) from dzzw_message where business_id = ? and type = 'THIRD_DOC_COLLECT_NOTICE'", Integer.class, docId)).isPositive();
        // the main file was decrypted with the system's secret key before it was stored
        String fileId = jdbc.queryForObject("select file_id from dept_document_file where document_id = ? and file_type = 'ORGI'", String.class, docId);
        String path = dzzwFileService.getById(fileId).getFilePath();
        assertThat(new String(EncodeUtil.decryptFile(Files.readAllBytes(Path.of(path))), StandardCharsets.UTF_8)).isEqualTo("正文 " + title);
    }

    @Test
    void pushRefusesWithoutValidTokenAndOnWrongInput() throws Exception {
        // A missing token and an unknown token both get 401.
        mockMvc.perform(post("/pubreceive/getOrgTree")).andExpect(status().isUnauthorized());
        mockMvc.perform(post("/pubreceive/getOrgTree").header("token", "no-such-token")).andExpect(status().isUnauthorized());
        // A wrong password is answered with code 500 in the JSON body.
        mockMvc.perform(post("/pubreceive/getSystemToken").contentType(MediaType.APPLICATION_JSON).content("{\"systemId\":\"OA_TEST\",\"password\":\"x\"}"))
                .andExpect(jsonPath("$.code").value(500));
        String token = systemToken();
        // With a valid token the org tree's root is company C001.
        mockMvc.perform(post("/pubreceive/getOrgTree").header("token", token)).andExpect(jsonPath("$.data.id").value("C001"));
        // Each validation failure names the offending field in msg: an empty title, an unknown
        // deptId, or an operTime in the future.
        assertThat(receiveAll(token, "", "D001", "2024-03-01 09:00:00").getString("msg")).contains("title");
        assertThat(receiveAll(token, "T", "NOPE", "2024-03-01 09:00:00").getString("msg")).contains("deptId");
        assertThat(receiveAll(token, "T", "D001", "2999-01-01 09:00:00").getString("msg")).contains("operTime");
    }

    // ---- document-check callbacks

    @Test
    void checkedFileReplacesFilesAndRequeuesConversion() throws Exception {
        String docId = receiveAll(systemToken(), "检查-" + UUID.randomUUID(), "D001", "2024-03-01 09:00:00").getString("data");
        String oldFile = jdbc.queryForObject("select file_id from dept_document_file where document_id = ? and file_type = 'ORGI'", String.class, docId);
        // Base64 of the replacement content, sent as the "file" field of the check callbacks.
        String file = Base64.getEncoder().encodeToString("检查后的正文".getBytes(StandardCharsets.UTF_8));
        mockMvc.perform(post("/api/gwjc/saveFile").contentType(MediaType.APPLICATION_JSON)
                .content("{\"wsid\":\"" + docId + "\",\"file\":\"" + file + "\",\"czrbm\":\"admin\",\"dwbm\":\"C001\"}"))
                .andExpect(jsonPath("$.code").value(200));
        // queryForObject throws unless exactly one row matches, so this also proves that saveFile
        // left a single file on the document, with the annex gone as well.
        String newFile = jdbc.queryForObject("select file_id from dept_document_file where document_id = ?", String.class, docId);
        assertThat(newFile).isNotEqualTo(oldFile);
        // The conversion queue now holds a single row, and it points at the new file.
        assertThat(jdbc.queryForObject("select file_id from sync_convert where document_id = ?", String.class, docId)).isEqualTo(newFile);
        mockMvc.perform(post("/api/gwjc/saveCompareFile").contentType(MediaType.APPLICATION_JSON)
                .content("{\"wsid\":\"" + docId + "\",\"file\":\"" + file + "\"}")).andExpect(jsonPath("$.code").value(200));
        // An unknown wsid gets code 500.
        mockMvc.perform(post("/api/gwjc/saveFile").contentType(MediaType.APPLICATION_JSON)
                .content("{\"wsid\":\"NOPE\",\"file\":\"" + file + "\"}")).andExpect(jsonPath("$.code").value(500));
    }

    // ---- exchange receipt

    @Test
    void exchangePackagesOfEachTypeBecomeDocumentsAndReportReceipt() throws Exception {
        // The info XML supplies the send code that the lookup below filters on, and one annex
        // entry.
        String info = "<公文信息><文种>通知</文种><发文字号>示范办〔2024〕9号</发文字号><成文日期>2024-03-05</成文日期>"
                + "<文件信息><文件><名称>附件一.txt</名称><密级>MJ09</密级><稿本>附件</稿本></文件></文件信息></公文信息>";
        // The flow XML has one step, whose handler becomes the oper_name checked below.
        String flow = "<过程信息><过程><处理类型>签发</处理类型><处理者>李四</处理者><处理部门>办公室</处理部门>"
                + "<处理时间>2024-03-05 16:00:00</处理时间></过程></过程信息>";
        // Each of the three exchange types must produce the same result.
        for (String type : Arrays.asList("app_receive_callback", "dept_receive_callback", "person_receive_callback")) {
            String exchId = "EX-" + UUID.randomUUID();
            // The package has a main file of fileType "1", one annex, and the two XML metadata
            // files. The metadata files are parsed rather than attached, which is why only 2 file
            // rows are expected.
            String body = "{\"exchangeType\":\"" + type + "\",\"docId\":\"" + exchId + "\",\"toUri\":\"D001\","
                    + "\"form\":{\"title\":\"" + exchId + "\",\"seclevel\":\"MJ09\",\"instancy\":\"平件\",\"docnum\":\"通知\"},\"files\":["
                    + "{\"fileName\":\"正文.txt\",\"fileType\":\"1\",\"text\":\"正文\"},{\"fileName\":\"附件一.txt\",\"fileType\":\"0\",\"text\":\"附件\"},"
                    + "{\"fileName\":\"电子公文信息表.xml\",\"fileType\":\"0\",\"text\":\"" + info.replace("\"", "\\\"") + "\"},"
                    + "{\"fileName\":\"电子公文过程信息.xml\",\"fileType\":\"0\",\"text\":\"" + flow + "\"}]}";
            mockMvc.perform(post("/stub/exchange/deliver").contentType(MediaType.APPLICATION_JSON).content(body))
                    .andExpect(jsonPath("$.code").value(200));
            // The document is filed under the "OA推送数据" catalog and carries the send code read from
            // the info XML.
            String docId = jdbc.queryForObject("select d.id from dept_document d join dept_catalog_info c on c.id = d.directory_id "
                    + "where d.title = ? and c.name = 'OA推送数据' and d.send_code = '示范办〔2024〕9号'", String.class, exchId);
            assertThat(jdbc.queryForObject("select count(*) from dept_document_file where document_id = ?", Integer.class, docId)).isEqualTo(2);
            assertThat(jdbc.queryForObject("select oper_name from dept_document_oper where document_id = ?", String.class, docId)).isEqualTo("李四");
            // The receipt status of this exchange must become "1".
            assertThat(waitForStatus(exchId)).isEqualTo("1");
        }
    }

    // ---- archive intake

    @Test
    void archivePushIsQueuedOnceAndParsedIntoDossier() throws Exception {
        // The random dh lets this run's archive record and dossier document be told apart.
        String dh = "2024-Y-" + UUID.randomUUID();
        byte[] zip = zip(new String[][]{{"正文.txt", "归档正文"}, {"附件1.txt", "附件"},
                {"目录信息.xml", "<目录信息><文件><标题>归档-" + dh + "</标题><文种>通知</文种><密级>内部</密级><年度>2024</年度></文件></目录信息>"},
                {"过程信息.xml", "<过程信息><过程><处理行为>签发</处理行为><处理人员>李四</处理人员><处理时间>2024-03-01 15:00:00</处理时间></过程></过程信息>"}});
        // Port 0 lets the OS pick a free port. The server serves the zip as the package URL that
        // the SOAP call passes on.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pkg.zip", ex -> {
            // Sends the exact byte length, so the response body needs no chunked encoding.
            ex.sendResponseHeaders(200, zip.length);
            ex.getResponseBody().write(zip);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pkg.zip";
            // The first push for a dh is accepted and the second is refused, so each archive is
            // queued only once.
            assertThat(soap("newDataCallback", url, "1", dh)).contains("\"Resultcode\":\"true\"");
            assertThat(soap("newDataCallback", url, "1", dh)).contains("\"Resultcode\":\"false\"");
            // An empty dataPath and an empty dh are each refused with a message naming the field.
            assertThat(soap("newDataCallback", "", "1", "x")).contains("dataPath");
            assertThat(soap("newDataCallback", url, "1", "")).contains("dh");
            // The job runs inside the try, before the server stops, so the package URL can still
            // be fetched while the job runs.
            run("documentRecordJobTask");
        } finally {
            server.stop(0);
        }
        // The dossier document takes the dh as parent_id and its title from the directory XML.
        String docId = jdbc.queryForObject("select id from dept_document where parent_id = ? and data_type = 'DOSSIER' and title = ?", String.class, dh, "归档-" + dh);
        // Ordering by file_type descending puts the main file before the annex.
        assertThat(jdbc.queryForList("select file_name from dept_document_file where document_id = ? order by file_type desc", String.class, docId))
                .containsExactly("正文.txt", "附件1.txt");
        assertThat(jdbc.queryForObject("select state from dept_document_oper where document_id = ?", String.class, docId)).isEqualTo("签发");
        // No sync record remains for this dh once the job has processed it.
        assertThat(jdbc.queryForObject("select count(*) from sync_document_record s join document_record r on r.id = s.record_id where r.dh = ?", Integer.class, dh)).isZero();
    }

    @Test
    void transferArrivesInChunksInOrderAndBecomesDocuments() throws Exception {
        // The same UUID serves as the batch id and as the document_record dh that the query below
        // uses.
        String pcId = UUID.randomUUID().toString();
        String dh = "WS-" + pcId;
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            body.append("移交正文第").append(i).append("行。");
        }
        // The directory XML sits at the root, and the files and their full-text description sit
        // under a folder named after the archive number.
        byte[] zip = zip(new String[][]{
                {"目录信息.xml", "<目录信息><文件><档号>" + dh + "</档号><标题>移交-" + pcId + "</标题><密级>内部</密级></文件></目录信息>"},
                {dh + "/0001_正文.txt", body.toString()}, {dh + "/0002_附件.txt", "附件"},
                {dh + "/全文描述.xml", "<全文描述><文件><文件类型>正本</文件类型><文件名称>正文.txt</文件名称></文件></全文描述>"}});
        String fileName = pcId + ".zip";
        int chunk = 1024;
        for (int off = 0; off < zip.length; off += chunk) {
            byte[] part = Arrays.copyOfRange(zip, off, Math.min(zip.length, off + chunk));
            // The end flag is 1 only on the last chunk. For a 2500-byte zip the offsets are 0,
            // 1024 and 2048, and at 2048 the sum 3072 is at least 2500, so that final 452-byte
            // part carries end = 1.
            int end = off + chunk >= zip.length ? 1 : 0;
            // Every accepted chunk is answered with "0".
            assertThat(soap("recvDocumentDataTransfer", part, fileName, "app", "应用", "10000002", "档案科", end, null, pcId)).isEqualTo("0");
        }
        String path = jdbc.queryForObject("select data_path from document_record where dh = ?", String.class, pcId);
        // The chunks are joined in order into the stored file, which must equal the original zip
        // byte for byte.
        assertThat(Files.readAllBytes(new File(path).toPath())).isEqualTo(zip);
        // the batch is closed after its last chunk; an unknown department is refused
        assertThat(soap("recvDocumentDataTransfer", zip, fileName, "app", "应用", "10000002", "档案科", 1, null, pcId)).isEqualTo("1");
        // Department code NOPE is unknown, so the transfer is refused with "1".
        assertThat(soap("recvDocumentDataTransfer", zip, "x.zip", "app", "应用", "NOPE", "无", 1, null, "other-" + pcId)).isEqualTo("1");

        // Turns the received batch into documents. The test expects department code 10000002 to
        // end up as dept_id D002 under the default transfer catalog.
        run("transDocumentJobTask");
        String docId = jdbc.queryForObject("select d.id from dept_document d join dept_catalog_info c on c.id = d.directory_id "
                + "where d.parent_id = ? and c.name = '移交电子文件默认目录' and d.dept_id = 'D002'", String.class, pcId);
        assertThat(jdbc.queryForList("select file_type from dept_document_file where document_id = ? order by file_type", String.class, docId))
                .containsExactly("ANNEX_ORGI", "ORGI");
    }

    // ---- personnel dossiers

    @Test
    void dossierJobSavesEachNewPersonOnce() throws Exception {
        // Random person ids keep the counts below independent of other runs.
        String a = "P-" + UUID.randomUUID(), b = "P-" + UUID.randomUUID(), c = "P-" + UUID.randomUUID();
        givePersons(person(a, "赵一", "男"), person(b, "钱二", "女"));
        run("personDossierJobTask");
        // After the first run only a and b have PERSON_DOSSIER documents.
        assertThat(dossierCount(a, b)).isEqualTo(2);
        assertThat(jdbc.queryForObject("select c.name from dept_document d join dept_catalog_info c on c.id = d.directory_id where d.parent_id = ?", String.class, a))
                .isEqualTo("干部人事档案");
        givePersons(person(c, "孙三", "男"));
        run("personDossierJobTask");
        // Exactly 3 for a, b and c after the second run, so the persons saved in the first run
        // were not saved again.
        assertThat(dossierCount(a, b, c)).isEqualTo(3);

        // txt files are read from the enter folder (htwa.dossier.enterPath) only, by a signed-in user
        Path folder = Files.createDirectories(Path.of("target/test-dossier", UUID.randomUUID().toString()));
        Path outside = Files.createTempDirectory("dossier");
        String d = "P-" + UUID.randomUUID(), e = "P-" + UUID.randomUUID();
        // Each file holds the same JSON shape the dossier source uses: code "200" and a data array
        // of persons.
        Files.writeString(folder.resolve("a.txt"), "{\"code\":\"200\",\"data\":[" + person(d, "周四", "女") + "]}");
        Files.writeString(outside.resolve("a.txt"), "{\"code\":\"200\",\"data\":[" + person(e, "吴五", "男") + "]}");
        // Without Authorization the call gets 401. The folder outside the enter path gets code
        // 500, and the accepted folder gets 200.
        mockMvc.perform(post("/api/person-dossier/enter/personEnterPush").param("filePath", folder.toString()).param("type", "folder"))
                .andExpect(status().isUnauthorized());
        mockMvc.perform(post("/api/person-dossier/enter/personEnterPush").param("filePath", outside.toString()).param("type", "folder")
                .header("Authorization", "Bearer admin-token")).andExpect(jsonPath("$.code").value(500));
        mockMvc.perform(post("/api/person-dossier/enter/personEnterPush").param("filePath", folder.toAbsolutePath().toString()).param("type", "folder")
                .header("Authorization", "Bearer admin-token")).andExpect(jsonPath("$.code").value(200));
        // Only the person from the accepted folder gets a dossier.
        assertThat(dossierCount(d)).isEqualTo(1);
        assertThat(dossierCount(e)).isZero();
        mockMvc.perform(get("/api/person-dossier/enter/test")).andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data.length()").value(4));
    }

    // ---- helpers

    private String systemToken() throws Exception {
        // Logs in as OA_TEST and returns the token from "data", without checking the status.
        String answer = mockMvc.perform(post("/pubreceive/getSystemToken").contentType(MediaType.APPLICATION_JSON)
                .content("{\"systemId\":\"OA_TEST\",\"password\":\"Oa@123456\"}")).andReturn().getResponse().getContentAsString();
        return JSON.parseObject(answer).getString("data");
    }

    private JSONObject receiveAll(String token, String title, String deptId, String operTime) throws Exception {
        // The directory is always the D001 default catalog, whatever deptId the caller passes.
        String catalog = catalogService.queryDefaultCatalog("D001", "OA推送数据").getId();
        // Both uploads are AES-encrypted, and encodeFlag true tells the server to decrypt them.
        // The flow data carries the given operTime.
        MockHttpServletRequestBuilder request = multipart("/pubreceive/receiveAll")
                .file(new MockMultipartFile("file", "正文.txt", "text/plain", aes("正文 " + title)))
                .file(new MockMultipartFile("annexMultipart", "附件.txt", "text/plain", aes("附件")))
                .param("systemId", "OA_TEST").param("title", title).param("fileName", "正文.txt").param("deptId", deptId)
                .param("directoryId", catalog).param("encodeFlag", "true").param("flowData", String.format(FLOW, operTime))
                .header("token", token);
        // Returns the JSON whatever the status, so callers can check code and msg.
        return JSON.parseObject(mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** AES/ECB/PKCS5Padding with the seeded system's secret key. */
    private static byte[] aes(String text) throws Exception {
        // ECB takes no IV, and PKCS5 pads to a 16-byte multiple. The 6-byte UTF-8 annex text
        // becomes 16 bytes.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String soap(String operation, Object... args) throws Exception {
        // Sends the operation with its arguments in the NS namespace and returns the first result
        // cast to String.
        return (String) remoteCallTest.remoteCall(SOAP_URI, operation, args, NS)[0];
    }

    private void run(String handler) throws Exception {
        // Starts a job by its handler name with empty params. The callers query the database right
        // after, so they rely on the job having finished when the call returns code 200.
        mockMvc.perform(post("/run").contentType(MediaType.APPLICATION_JSON)
                .content("{\"executorHandler\":\"" + handler + "\",\"executorParams\":\"\"}")).andExpect(jsonPath("$.code").value(200));
    }

    // Polls the exchange status list up to 50 times, 100 ms apart, for about 5 seconds. Returns
    // this exchange's recvType, or null if it never appears.
    private String waitForStatus(String exchId) throws Exception {
        for (int i = 0; i < 50; i++) {
            String statuses = mockMvc.perform(get("/stub/exchange/statuses")).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
            for (Object s : JSON.parseArray(statuses)) {
                if (exchId.equals(((JSONObject) s).getString("exchId"))) {
                    return ((JSONObject) s).getString("recvType");
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private void givePersons(String... persons) throws Exception {
        // Joins the person objects into one JSON array body.
        mockMvc.perform(post("/stub/dossier/persons").contentType(MediaType.APPLICATION_JSON).content("[" + String.join(",", persons) + "]"))
                .andExpect(jsonPath("$.code").value("200"));
    }

    private static String person(String id, String name, String sex) {
        // Builds one person object under the source's field names, with only the id, name and sex
        // varying.
        return "{\"a0100\":\"" + id + "\",\"a0101\":\"" + name + "\",\"a0104\":\"" + sex + "\",\"a0107\":\"199001\",\"a0117\":\"汉族\","
                + "\"a0141\":\"群众\",\"a0184\":\"450102199001010011\",\"a0192a\":\"科员\",\"a01Status\":\"在职\"}";
    }

    private int dossierCount(String... parentIds) {
        // Builds one placeholder per id, so three ids give "?,?,?".
        String in = String.join(",", Collections.nCopies(parentIds.length, "?"));
        // The cast to Object[] passes the ids as separate bind values rather than as one argument.
        return jdbc.queryForObject("select count(*) from dept_document where data_type = 'PERSON_DOSSIER' and parent_id in (" + in + ")", Integer.class, (Object[]) parentIds);
    }

    private int count(String table, String docId) {
        // The table name is joined into the SQL, so only tables with a document_id column work
        // here.
        return jdbc.queryForObject("select count(*) from " + table + " where document_id = ?", Integer.class, docId);
    }

    private static byte[] zip(String[][] entries) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // UTF-8 entry names keep the non-ASCII file names readable. Closing the stream writes the
        // zip's central directory, so toByteArray is called only after the try block ends.
        try (ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
