/*
 * Exercises file download through the module checks end to end against a Spring context with
 * MockMvc, writing rows straight into the master data source and storing encrypted files on disk.
 * The helpers doc and file build a document row and attach stored files to it, and download
 * returns the decrypted body of a 200 response. The "dept" cases pass the Authorization header,
 * while the "deptopenfile" cases call the open path with an id that encrypt obtains from the
 * encrypt endpoint. One test also decrypts a stored file by hand to pin its on-disk layout.
 */
package com.telrenex.file;

import cn.hutool.crypto.SmUtil;
import com.alibaba.fastjson.JSON;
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
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * File downloads through the module checks: "dept" serves a signed-in user the files of the
 * named document, "deptopenfile" serves anyone the file of a REAL document by the id that
 * /openApi/filePrevew/encrypt made; every file is streamed decrypted.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class FileDownloadTest {

    /**
     * Bearer value sent as the Authorization header for every signed-in call here.
     */
    private static final String ADMIN = "Bearer admin-token";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private DynamicDataSource dataSource;

    @Autowired
    private DzzwFileService dzzwFileService;

    @Autowired
    private Environment environment;

    private JdbcTemplate jdbc;

    @BeforeEach
    void setUp() {
        // Gets the data source registered under the MASTER key, so the rows inserted here land
        // where the controllers read them.
        jdbc = new JdbcTemplate(dataSource.getResolvedDataSources().get(DataSourceType.MASTER.name()));
    }

    @Test
    void deptDownloadsTheDocumentsOwnFileDecrypted() throws Exception {
        String doc = doc("DOCUMENT");
        // The main file is typed DOUBlE_DECK, and the first download passes no fileId, so the body
        // it returns must be this file's content.
        String main = file(doc, "DOUBlE_DECK", "正文内容");
        String annex = file(doc, "ANNEX", "附件内容");
        // Without a fileId the dept module answers with the main file's content, and adding fileId
        // selects the annex of the same document.
        assertThat(download(get("/file/download").param("moduleName", "dept").param("dataId", doc).header("Authorization", ADMIN)))
                .isEqualTo("正文内容");
        assertThat(download(get("/file/download").param("moduleName", "dept").param("dataId", doc).param("fileId", annex)
                .header("Authorization", ADMIN))).isEqualTo("附件内容");
        assertThat(main).isNotEqualTo(annex);
        // stored under the key that the setting htwa.encrypt.fileKeySeed seeds (header, IV, AES-CBC)
        byte[] stored = EncodeUtil.readFile(dzzwFileService.getById(main).getFilePath());
        // The key is the first 16 bytes of SHA-256 over the UTF-8 seed, which gives AES-128.
        byte[] seed = environment.getRequiredProperty("htwa.encrypt.fileKeySeed").getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The layout is an 8-byte header, a 16-byte IV at offsets 8 to 23, and ciphertext from
        // offset 24. For the 12-byte UTF-8 content here, PKCS5 padding makes 16 bytes, so the
        // stored file should be 40 bytes.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16), "AES"),
                new IvParameterSpec(stored, 8, 16));
        assertThat(new String(cipher.doFinal(stored, 24, stored.length - 24), StandardCharsets.UTF_8)).isEqualTo("正文内容");
    }

    @Test
    void deptRefusesForeignFilesUnknownModulesAndAnonymousCallers() throws Exception {
        String doc = doc("DOCUMENT");
        file(doc, "DOUBlE_DECK", "x");
        // The second file hangs off another new document, so asking for it under doc must be
        // refused.
        String foreign = file(doc("DOCUMENT"), "DOUBlE_DECK", "y");
        // The test expects code 4003 for a file outside the document, 4001 for an unknown module
        // name, and 401 without a token.
        mockMvc.perform(get("/file/download").param("moduleName", "dept").param("dataId", doc).param("fileId", foreign)
                .header("Authorization", ADMIN)).andExpect(jsonPath("$.code").value(4003));
        mockMvc.perform(get("/file/download").param("moduleName", "nope").param("dataId", doc).header("Authorization", ADMIN))
                .andExpect(jsonPath("$.code").value(4001));
        mockMvc.perform(get("/file/download").param("moduleName", "dept").param("dataId", doc)).andExpect(status().isUnauthorized());
        // The open path does not serve the dept module and answers with code 4002.
        mockMvc.perform(get("/openApi/file/download").param("moduleName", "dept").param("dataId", doc))
                .andExpect(jsonPath("$.code").value(4002));
    }

    @Test
    void openPreviewServesRealDocumentsByEncryptedId() throws Exception {
        String real = doc("REAL");
        String docFile = UUID.randomUUID().toString();
        // The document-file row id is fixed here so the loop below can also pass it as the
        // encrypted dataId.
        file(real, "DOUBlE_DECK", "开放正文", docFile);
        // Both the document id and the document-file row id, once encrypted, resolve to the same
        // REAL document's content.
        for (String id : new String[]{real, docFile}) {
            assertThat(download(get("/openApi/file/download").param("moduleName", "deptopenfile").param("dataId", encrypt(id))))
                    .isEqualTo("开放正文");
        }
        // the id is encrypted with the key of the setting htwa.encrypt.openFileKey
        assertThat(SmUtil.sm4(environment.getRequiredProperty("htwa.encrypt.openFileKey").getBytes()).decryptStr(encrypt(real))).isEqualTo(real);
        String other = doc("DOCUMENT");
        file(other, "DOUBlE_DECK", "z");
        // A DOCUMENT-type row is refused even with a correctly encrypted id.
        mockMvc.perform(get("/openApi/file/download").param("moduleName", "deptopenfile").param("dataId", encrypt(other)))
                .andExpect(jsonPath("$.msg").value("非开放数据，不能预览"));
        // An unencrypted id fails id decryption, so the call gets the id-encryption error message.
        mockMvc.perform(get("/openApi/file/download").param("moduleName", "deptopenfile").param("dataId", real))
                .andExpect(jsonPath("$.msg").value("id加密错误"));
        // Reads the stored file's id from the row created above. Passing any fileId to
        // deptopenfile is refused with the file-access message.
        String fileId = jdbc.queryForObject("select file_id from dept_document_file where id = ?", String.class, docFile);
        mockMvc.perform(get("/openApi/file/download").param("moduleName", "deptopenfile").param("dataId", encrypt(real))
                .param("fileId", fileId)).andExpect(jsonPath("$.msg").value("文件不能访问！"));
    }

    /**
     * Posts the plain id and returns the "data" field of the JSON reply, without checking the
     * status.
     */
    private String encrypt(String id) throws Exception {
        return JSON.parseObject(mockMvc.perform(post("/openApi/filePrevew/encrypt").param("id", id)).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8)).getString("data");
    }

    /**
     * Fails unless the status is 200, then reads the raw body bytes as UTF-8 text.
     */
    private String download(MockHttpServletRequestBuilder request) throws Exception {
        return new String(mockMvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray(),
                StandardCharsets.UTF_8);
    }

    private String doc(String dataType) {
        // Uses a 32-character id, the 36-character UUID without its four hyphens.
        String id = UUID.randomUUID().toString().replace("-", "");
        // Every document is created in company C001 and department D001 by admin, with del_flag
        // '0'. Only data_type differs, such as REAL or DOCUMENT.
        jdbc.update("insert into dept_document (id, title, data_type, sec_level, company_id, dept_id, create_uri, del_flag, create_time, update_time)"
                + " values (?, '下载测试', ?, 'MJ09', 'C001', 'D001', 'admin', '0', now(), now())", id, dataType);
        return id;
    }

    private String file(String doc, String fileType, String content) {
        // Gives the document-file row a random hyphenated UUID as its id.
        return file(doc, fileType, content, UUID.randomUUID().toString());
    }

    /** Stores the content encrypted and attaches it to the document (row docFileId); the stored file's id. */
    private String file(String doc, String fileType, String content, String docFileId) {
        DzzwFile stored = new DzzwFile();
        stored.setFileName("下载.txt");
        stored.setFileType(".txt");
        // Each file gets a random name under target, so repeated runs never overwrite one
        // another's files.
        stored.setFilePath("target/test-files/share/" + UUID.randomUUID() + ".txt");
        stored.setDelFlag("0");
        // The encrypted bytes are written before the row is saved, so the saved path already
        // points at an existing file.
        EncodeUtil.writeFile(stored.getFilePath(), EncodeUtil.encryptFile(content.getBytes(StandardCharsets.UTF_8)));
        // The id used in the link row and in the return value is read from the entity after save.
        dzzwFileService.save(stored);
        jdbc.update("insert into dept_document_file (id, document_id, file_id, file_name, file_type) values (?, ?, ?, '下载.txt', ?)",
                docFileId, doc, stored.getId(), fileType);
        return stored.getId();
    }
}
