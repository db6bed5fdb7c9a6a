/*
 * Checks data exchange with the center. Packages are posted to /stub/exchange/deliver, which hands
 * them to the receiving side. The tests then query the master database through JdbcTemplate to see
 * what each cmd inserted or removed. Each package carries a cmd, an operate of insert or delete,
 * and a jsonData array of rows or ids. The sending side is checked through
 * SyncCenterDataService.saveSync and the trans_data log, whose rows hold cmd, direction and
 * status.
 */
package com.telrenex.trans;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrenex.common.enums.DataSourceType;
import com.telrenex.framework.datasource.DynamicDataSource;
import com.telrenex.system.service.SyncCenterDataService;
import com.telrenex.system.sync.enums.SyncOperateEnum;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Packages from the center delivered through the exchange platform stand-in, base data sent
 * to the center, and the dispatch rules of the receiving side.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class TransferTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private DynamicDataSource dataSource;

    @Autowired
    private SyncCenterDataService syncCenterDataService;

    private JdbcTemplate jdbc;

    @BeforeEach
    void setUp() {
        // The JdbcTemplate is built on the MASTER target of the routing DataSource. Its queries
        // therefore do not depend on which datasource the current thread has selected.
        jdbc = new JdbcTemplate(dataSource.getResolvedDataSources().get(DataSourceType.MASTER.name()));
    }

    @Test
    void baseDataFromTheCenterIsUpsertedAndDeleted() throws Exception {
        // Each case gives: cmd, table, id column, a two-row insert payload, and the two ids as
        // JSON literals. The literals are quoted for string keys and bare for the numeric dict
        // keys.
        Object[][] cases = {
                {"syncRegion", "data_region", "id", "[{\"id\":\"TR1\",\"code\":\"990001\",\"name\":\"甲\"},{\"id\":\"TR2\",\"code\":\"990002\",\"name\":\"乙\"}]", "\"TR1\",\"TR2\""},
                {"syncClassify", "data_classify", "id", "[{\"id\":\"TC1\",\"name\":\"甲\"},{\"id\":\"TC2\",\"name\":\"乙\"}]", "\"TC1\",\"TC2\""},
                {"syncSendOffice", "data_send_office", "id", "[{\"id\":\"TS1\",\"name\":\"甲\"},{\"id\":\"TS2\",\"name\":\"乙\"}]", "\"TS1\",\"TS2\""},
                {"syncDataBaseInfo", "data_base_info", "id", "[{\"id\":\"TB1\",\"name\":\"甲\"},{\"id\":\"TB2\",\"name\":\"乙\"}]", "\"TB1\",\"TB2\""},
                {"syncDict", "sys_dict_type", "dict_id", "[{\"dictId\":9901,\"dictName\":\"甲\",\"dictType\":\"T_A\"},{\"dictId\":9902,\"dictName\":\"乙\",\"dictType\":\"T_B\"}]", "9901,9902"},
                {"syncDictData", "sys_dict_data", "dict_code", "[{\"dictCode\":9901,\"dictLabel\":\"甲\",\"dictValue\":\"A\",\"dictType\":\"T_B\"},{\"dictCode\":9902,\"dictLabel\":\"乙\",\"dictValue\":\"B\",\"dictType\":\"T_B\"}]", "9901,9902"},
        };
        for (Object[] c : cases) {
            String cmd = (String) c[0], table = (String) c[1], idColumn = (String) c[2];
            assertThat(deliver(cmd, "insert", (String) c[3]).getString("code")).as(cmd).isEqualTo("200");
            // Strips brackets and quotes, so "TR1","TR2" becomes TR1 and TR2, and 9901,9902 stays
            // as two ids.
            String[] ids = ((String) c[4]).replaceAll("[\\[\\]\"]", "").split(",");
            assertThat(count(table, idColumn, ids)).as(cmd).isEqualTo(2);
            // Delete sends only the first literal, for example ["TR1"] or [9901], so exactly one
            // of the two rows must remain.
            deliver(cmd, "delete", "[" + ((String) c[4]).split(",")[0] + "]");
            assertThat(count(table, idColumn, ids)).as(cmd).isEqualTo(1);
        }
    }

    @Test
    void orgUnitsFromTheCenterReachTheCatalogTreeAndGo() throws Exception {
        // Two dept nodes under C001 are expected to land both in dzzw_exchange and as ORG nodes of
        // dept_catalog_info.
        deliver("syncExchange", "insert", "[{\"id\":\"TX1\",\"name\":\"同步一科\",\"parentId\":\"C001\",\"companyId\":\"C001\",\"deptId\":\"TX1\",\"nodeType\":\"dept\"},"
                + "{\"id\":\"TX2\",\"name\":\"同步二科\",\"parentId\":\"C001\",\"companyId\":\"C001\",\"deptId\":\"TX2\",\"nodeType\":\"dept\"}]");
        assertThat(jdbc.queryForObject("select count(*) from dzzw_exchange where id in ('TX1', 'TX2') and del_flag = '0'", Integer.class)).isEqualTo(2);
        assertThat(jdbc.queryForObject("select count(*) from dept_catalog_info where id in ('TX1', 'TX2') and type = 'ORG'", Integer.class)).isEqualTo(2);
        // After the delete, only TX2 counts as active, with del_flag 0.
        deliver("syncExchange", "delete", "[\"TX1\"]");
        assertThat(jdbc.queryForObject("select count(*) from dzzw_exchange where id in ('TX1', 'TX2') and del_flag = '0'", Integer.class)).isEqualTo(1);
    }

    @Test
    void newUserFromTheCenterIsDisabledAndMirrored() throws Exception {
        // A user from the center is expected to be stored with status 1 and user_source 1, and
        // copied to ex_comm_user keyed by user name.
        deliver("syncSysUser", "insert", "[{\"userId\":\"TU1\",\"userName\":\"syncuser\",\"nickName\":\"同步用户\",\"deptId\":\"D001\"}]");
        Map<String, Object> user = jdbc.queryForMap("select status, user_source from sys_user where user_name = 'syncuser'");
        assertThat(user.get("status")).isEqualTo("1");
        assertThat(user.get("user_source")).isEqualTo("1");
        assertThat(jdbc.queryForObject("select count(*) from ex_comm_user where user_id = 'syncuser'", Integer.class)).isEqualTo(1);
    }

    @Test
    void changedBaseDataGoesToTheCenterOnce() {
        int before = sentCount("syncRegion");
        // An empty list writes no SEND row. A one-row list writes exactly one, and the newest SEND
        // row is expected to be ACKED.
        syncCenterDataService.saveSync("syncRegion", SyncOperateEnum.insert, Collections.emptyList());
        assertThat(sentCount("syncRegion")).isEqualTo(before);
        syncCenterDataService.saveSync("syncRegion", SyncOperateEnum.insert, Arrays.asList(Collections.singletonMap("id", "X")));
        assertThat(sentCount("syncRegion")).isEqualTo(before + 1);
        assertThat(jdbc.queryForObject("select status from trans_data where cmd = 'syncRegion' and direction = 'SEND' order by create_time desc fetch first 1 rows only", String.class))
                .isEqualTo("ACKED");
    }

    @Test
    void unknownCmdAndFailingReceiveAreMarkedFailed() throws Exception {
        // An unknown cmd still answers with a non-blank dealInfo, and its received log row is
        // marked FAILED.
        JSONObject unknown = deliver("noSuchCmd", "insert", "[]");
        assertThat(unknown.getJSONObject("data").getString("dealInfo")).isNotBlank();
        assertThat(statusOf("noSuchCmd")).isEqualTo("FAILED");
        // a dict row without its required type fails in the receiver: nothing of the batch stays
        deliver("syncDict", "insert", "[{\"dictId\":9911,\"dictName\":\"甲\",\"dictType\":\"T_X\"},{\"dictId\":9912,\"dictName\":\"乙\"}]");
        assertThat(statusOf("syncDict")).isEqualTo("FAILED");
        assertThat(count("sys_dict_type", "dict_id", "9911")).isZero();
    }

    /**
     * Nests the items under operate inside the outer cmd envelope. items is pasted in raw, so it
     * must already be valid JSON.
     */
    private JSONObject deliver(String cmd, String operate, String items) throws Exception {
        String body = "{\"cmd\":\"" + cmd + "\",\"jsonData\":{\"operate\":\"" + operate + "\",\"jsonData\":" + items + "}}";
        return JSON.parseObject(mockMvc.perform(post("/stub/exchange/deliver").contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /**
     * Binds one placeholder per id, so three ids give in (?,?,?). The table and column names are
     * concatenated into the SQL, so they must come from the test's own constants.
     */
    private int count(String table, String idColumn, String... ids) {
        String in = String.join(",", Collections.nCopies(ids.length, "?"));
        return jdbc.queryForObject("select count(*) from " + table + " where " + idColumn + " in (" + in + ")", Integer.class, (Object[]) ids);
    }

    /**
     * Counts every SEND row for cmd, old ones included, so callers compare before and after.
     */
    private int sentCount(String cmd) {
        return jdbc.queryForObject("select count(*) from trans_data where cmd = ? and direction = 'SEND'", Integer.class, cmd);
    }

    /**
     * Returns the status of the newest received row for cmd. Each call issues exactly one
     * queryForObject, which expects a single result row.
     */
    private String statusOf(String cmd) {
        return jdbc.queryForObject("select status from trans_data where cmd = ? and direction <> 'SEND' order by create_time desc fetch first 1 rows only", String.class, cmd);
    }
}
