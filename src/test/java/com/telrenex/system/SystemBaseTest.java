/*
 * Exercises the system base through MockMvc and direct service calls. It covers per-type message
 * badge counts for the admin user, create, update and delete of the exchange-unit URI mapping, the
 * guide download, the security-level order, dictionary label filling, and encrypted file storage.
 * The tests rely on data from the test profile, such as company C001 and the MJ and SHARE
 * dictionary entries.
 */
package com.telrenex.system;

import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.element.catalog.model.DeptCatalogListVO;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.service.DzzwMessageService;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.CommonFileService;
import com.telrenex.system.service.DictFillService;
import com.telrenex.system.service.DzzwFileService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The system base through the running application: message badges, exchange-unit URI
 * mapping, the shipped guide, and the rules the services hold.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class SystemBaseTest {

    private static final String ADMIN = "Bearer admin-token";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private DzzwMessageService messageService;

    @Autowired
    private DictFillService dictFillService;

    @Autowired
    private CommonFileService commonFileService;

    @Autowired
    private DzzwFileService dzzwFileService;

    @Test
    void messageBadgesCountByTypeAndRead() throws Exception {
        // Five unread messages: two apply notices and one access notice for admin, one access
        // notice for another user, and one OTHER_NOTICE that the badge list leaves out. Admin's
        // list therefore has two entries, counted 2 and 1.
        messageService.saveBatch(Arrays.asList(message("RESOURCE_APPLY_NOTICE", "admin"),
                message("RESOURCE_APPLY_NOTICE", "admin"), message("RESOURCE_ACCESS_NOTICE", "admin"),
                message("RESOURCE_ACCESS_NOTICE", "deptuser"), message("OTHER_NOTICE", "admin")));
        mockMvc.perform(get("/dept/access/message/getCountList").header("Authorization", ADMIN))
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[?(@.type=='RESOURCE_APPLY_NOTICE')].count").value(2))
                .andExpect(jsonPath("$.data[?(@.type=='RESOURCE_ACCESS_NOTICE')].count").value(1));
        // Reading a type clears its badge, leaving only the access entry.
        mockMvc.perform(post("/dept/access/message/read").param("type", "RESOURCE_APPLY_NOTICE").header("Authorization", ADMIN))
                .andExpect(jsonPath("$.code").value(200));
        mockMvc.perform(get("/dept/access/message/getCountList").header("Authorization", ADMIN))
                .andExpect(jsonPath("$.data.length()").value(1));
        // An empty type is rejected with code 500 and a type-required message.
        mockMvc.perform(post("/dept/access/message/read").param("type", "").header("Authorization", ADMIN))
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("type必传"));
    }

    @Test
    void exchangeUnitUriMapping() throws Exception {
        String body = "{\"companyId\":\"C001\",\"exchUri\":\"uri://test/1\",\"exchName\":\"甲单位\"}";
        mockMvc.perform(post("/dept/dzzwCompare/insert").header("Authorization", ADMIN)
                .contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(jsonPath("$.code").value(200));
        // Posting the same mapping again is refused with code 500.
        mockMvc.perform(post("/dept/dzzwCompare/insert").header("Authorization", ADMIN)
                .contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(jsonPath("$.code").value(500));
        // The list is filtered by URI, and companyName is filled from company C001.
        String list = mockMvc.perform(get("/dept/dzzwCompare/getList").param("exchUri", "uri://test/1")
                .header("Authorization", ADMIN)).andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].companyName").value("示范单位"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        String id = com.alibaba.fastjson.JSON.parseObject(list).getJSONArray("rows").getJSONObject(0).getString("id");
        // Update by id changes both the URI and the name; the list by the new URI shows the new
        // name.
        mockMvc.perform(post("/dept/dzzwCompare/update").header("Authorization", ADMIN).contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":\"" + id + "\",\"companyId\":\"C001\",\"exchUri\":\"uri://test/2\",\"exchName\":\"乙单位\"}"))
                .andExpect(jsonPath("$.code").value(200));
        mockMvc.perform(get("/dept/dzzwCompare/getList").param("exchUri", "uri://test/2").header("Authorization", ADMIN))
                .andExpect(jsonPath("$.rows[0].exchName").value("乙单位"));
        // Delete takes the id as a request parameter; afterwards the new URI lists nothing.
        mockMvc.perform(post("/dept/dzzwCompare/delete").param("id", id).header("Authorization", ADMIN))
                .andExpect(jsonPath("$.code").value(200));
        mockMvc.perform(get("/dept/dzzwCompare/getList").param("exchUri", "uri://test/2").header("Authorization", ADMIN))
                .andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void deploymentGuideDownloads() throws Exception {
        // The guide is returned as the response body and must contain the expected heading text.
        mockMvc.perform(post("/dept/markDown/downloadMD").header("Authorization", ADMIN))
                .andExpect(content().string(containsString("部门端")));
    }

    @Test
    void securityLevelsOrderFromConfidentialDown() {
        // isHaveSecLevel(a, b) holds when a ranks at or above b, in an order where MJ01 ranks
        // above MJ02, MJ02 above MJ04, and MJ04 above MJ09. A null first level gives false.
        assertThat(SecurityLevelUtils.isHaveSecLevel("MJ01", "MJ02")).isTrue();
        assertThat(SecurityLevelUtils.isHaveSecLevel("MJ02", "MJ04")).isTrue();
        assertThat(SecurityLevelUtils.isHaveSecLevel("MJ04", "MJ09")).isTrue();
        assertThat(SecurityLevelUtils.isHaveSecLevel("MJ04", "MJ02")).isFalse();
        assertThat(SecurityLevelUtils.isHaveSecLevel("MJ09", "MJ01")).isFalse();
        assertThat(SecurityLevelUtils.isHaveSecLevel(null, "MJ09")).isFalse();
        // isSecurity holds for MJ02 but not for MJ04.
        assertThat(SecurityLevelUtils.isSecurity("MJ02")).isTrue();
        assertThat(SecurityLevelUtils.isSecurity("MJ04")).isFalse();
    }

    @Test
    void dictFillSetsLabelFields() {
        DeptCatalogListVO vo = new DeptCatalogListVO();
        vo.setSecLevel("MJ01");
        vo.setShareAuthority("SHARE_UNCONDITIONAL");
        // fillListDict writes the Name fields from dictionary labels for secLevel and
        // shareAuthority.
        dictFillService.fillListDict(Arrays.asList(vo));
        assertThat(vo.getSecLevelName()).isEqualTo("机密");
        assertThat(vo.getShareAuthorityName()).isEqualTo("无条件共享");
    }

    @Test
    void storedFileIsEncryptedAndReadsBack() throws Exception {
        byte[] text = "正文内容".getBytes(StandardCharsets.UTF_8);
        // uploadFile returns the new DzzwFile id and stores the bytes encrypted at the recorded
        // filePath.
        String id = commonFileService.uploadFile(new MockMultipartFile("file", "a.txt", "text/plain", text));
        DzzwFile file = dzzwFileService.getById(id);
        byte[] stored = Files.readAllBytes(Paths.get(file.getFilePath()));
        // The raw bytes on disk differ from the text; only EncodeUtil decryption gives the text
        // back.
        assertThat(stored).isNotEqualTo(text);
        assertThat(EncodeUtil.decryptFile(EncodeUtil.readFile(file.getFilePath()))).isEqualTo(text);
        assertThat(file.getFileName()).isEqualTo("a.txt");
    }

    /**
     * Builds an unread, not-deleted message addressed to user, with its title copied from its
     * type.
     */
    private DzzwMessage message(String type, String user) {
        DzzwMessage message = new DzzwMessage();
        message.setTitle(type);
        message.setType(type);
        message.setRecUserid(user);
        message.setReadFlag("0");
        message.setDelFlag("0");
        return message;
    }
}
