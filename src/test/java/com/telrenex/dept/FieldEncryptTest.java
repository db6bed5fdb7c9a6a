/*
 * Integration test for the field re-encryption endpoint. It writes clear-text rows into four
 * tables with plain SQL on the master data source and adds one message in the older ECB form. It
 * then calls the endpoint and reads the same columns back two ways: raw through `stored`, to check
 * the stored form, and through each entity's service, to check the clear value. `setUp` must run
 * before every test because both tests and both helpers use the `JdbcTemplate` it builds.
 */
package com.telrenex.dept;

import cn.hutool.crypto.SmUtil;
import com.telrenex.common.enums.DataSourceType;
import com.telrenex.element.trans.service.ITransDataJsonService;
import com.telrenex.exchange.service.ExSendFileService;
import com.telrenex.framework.config.mybatis.FieldEncryptor;
import com.telrenex.framework.datasource.DynamicDataSource;
import com.telrenex.message.service.DzzwMessageService;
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

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Field re-encryption: /dept/deptEncryptData/encryptEx re-saves the rows of the named tables
 * through their entities, so that content fields written in clear are stored encrypted (SM4) and
 * still read back in clear (SM4 with a random IV per value); keywords the switch has no case for change nothing.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class FieldEncryptTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private DynamicDataSource dataSource;

    @Autowired
    private DzzwFileService dzzwFileService;

    @Autowired
    private DzzwMessageService dzzwMessageService;

    @Autowired
    private ITransDataJsonService transDataJsonService;

    @Autowired
    private ExSendFileService exSendFileService;

    @Autowired
    private Environment environment;

    private JdbcTemplate jdbc;

    @BeforeEach
    void setUp() {
        // The routing `DynamicDataSource` is not used for the raw SQL; the template is bound to
        // the single data source registered under the MASTER name, so inserts and selects see the
        // columns exactly as stored.
        jdbc = new JdbcTemplate(dataSource.getResolvedDataSources().get(DataSourceType.MASTER.name()));
    }

    @Test
    void reSavingStoresClearFieldsEncryptedAndReadsThemBackInClear() throws Exception {
        // `id` is the main set of rows; `same` holds the identical clear text, so two ciphertexts
        // of one value can be compared; `older` holds one message in the ECB form.
        String id = UUID.randomUUID().toString(), same = UUID.randomUUID().toString(), older = UUID.randomUUID().toString();
        insertClearRows(id);
        insertClearRows(same);
        // a value stored in the older form (SM4 in ECB mode) is still read
        String key = environment.getRequiredProperty(FieldEncryptor.KEY_PROPERTY);
        // The content is `ECB_PREFIX` followed by Base64 SM4 ciphertext made with the configured
        // key; `getRequiredProperty` throws if `KEY_PROPERTY` is unset, which stops the test
        // before any row is written.
        jdbc.update("insert into dzzw_message (id, title, content, type, rec_userid, read_flag, del_flag) values (?, '旧', ?, 'ENCRYPT_TEST', 'nobody', '0', '0')",
                older, FieldEncryptor.ECB_PREFIX + SmUtil.sm4(key.getBytes(StandardCharsets.UTF_8)).encryptBase64("旧内容", StandardCharsets.UTF_8));
        // All four table keywords go as one comma-separated value, and the JSON body must report
        // code 200.
        mockMvc.perform(get("/dept/deptEncryptData/encryptEx").param("keywords", "DZZW_FILE,DZZW_MESSAGE,TRANS_DATA_JSON,EX_SEND_FILE")
                .header("Authorization", "Bearer admin-token")).andExpect(jsonPath("$.code").value(200));
        String[] stored = stored(id);
        // Each of the four raw columns must now carry `PREFIX`, so none was left in clear.
        assertThat(stored).allSatisfy(value -> assertThat(value).startsWith(FieldEncryptor.PREFIX));
        // equal texts are stored differently
        assertThat(stored(same)[1]).isNotEqualTo(stored[1]);
        // The ECB-form row, read through the service, still yields its clear text next to rows in
        // the newer form.
        assertThat(dzzwMessageService.getById(older).getContent()).isEqualTo("旧内容");
        assertThat(FieldEncryptor.decrypt(stored[1])).isEqualTo("明文消息内容");
        assertThat(dzzwFileService.getById(id).getFilePath()).isEqualTo("/files/" + id + ".pdf");
        assertThat(dzzwMessageService.getById(id).getContent()).isEqualTo("明文消息内容");
        assertThat(transDataJsonService.getById(id).getJsonData()).isEqualTo("{\"a\":\"明文\"}");
        assertThat(exSendFileService.getById(id).getFilePath()).isEqualTo("/send/" + id);

        // a second run encrypts nothing twice
        mockMvc.perform(get("/dept/deptEncryptData/encryptEx").param("keywords", "DZZW_FILE,DZZW_MESSAGE,TRANS_DATA_JSON,EX_SEND_FILE")
                .header("Authorization", "Bearer admin-token"));
        // Decrypting each column once must give the clear text; a value encrypted twice would
        // still carry `PREFIX` after one decrypt and fail `containsExactly`.
        assertThat(Arrays.stream(stored(id)).map(FieldEncryptor::decrypt))
                .containsExactly("/files/" + id + ".pdf", "明文消息内容", "{\"a\":\"明文\"}", "/send/" + id);
    }

    @Test
    void keywordsWithoutCaseChangeNothing() throws Exception {
        String id = UUID.randomUUID().toString();
        insertClearRows(id);
        // The two keywords arrive as two separate values of the parameter; the lowercase form of
        // an accepted table name is expected to change nothing, just like an unknown name.
        mockMvc.perform(get("/dept/deptEncryptData/encryptEx").param("keywords", "NO_SUCH_TABLE", "dzzw_message")
                .header("Authorization", "Bearer admin-token")).andExpect(jsonPath("$.code").value(200));
        // The raw columns must still equal exactly what `insertClearRows` wrote.
        assertThat(stored(id)).containsExactly("/files/" + id + ".pdf", "明文消息内容", "{\"a\":\"明文\"}", "/send/" + id);
    }

    /**
     * One row per table, all under the same id, with fixed clear values that the assertions repeat
     * verbatim; a second call with the same id would clash on the id.
     */
    private void insertClearRows(String id) {
        jdbc.update("insert into dzzw_file (id, file_name, file_path, file_type, del_flag) values (?, 'a.pdf', ?, '.pdf', '0')", id, "/files/" + id + ".pdf");
        jdbc.update("insert into dzzw_message (id, title, content, type, rec_userid, read_flag, del_flag) values (?, '明文', '明文消息内容', 'ENCRYPT_TEST', 'nobody', '0', '0')", id);
        jdbc.update("insert into trans_data_json (id, trans_data_id, json_data) values (?, 'none', '{\"a\":\"明文\"}')", id);
        jdbc.update("insert into ex_send_file (id, group_id, file_name, file_path) values (?, 'none', 'a', ?)", id, "/send/" + id);
    }

    /**
     * Column order is file path, message content, JSON data, send file path; the assertions index
     * into and compare against this order.
     */
    private String[] stored(String id) {
        return new String[]{
                jdbc.queryForObject("select file_path from dzzw_file where id = ?", String.class, id),
                jdbc.queryForObject("select content from dzzw_message where id = ?", String.class, id),
                jdbc.queryForObject("select json_data from trans_data_json where id = ?", String.class, id),
                jdbc.queryForObject("select file_path from ex_send_file where id = ?", String.class, id)};
    }
}
