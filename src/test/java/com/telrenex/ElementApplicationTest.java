/*
 * Boots the whole application under the test profile and checks three things. The master data
 * source holds its seeded users and answers a function-style query, the slave data source is
 * registered and Redis round-trips a value. Requests without a known bearer token get 401. The
 * permission service answers by the roles of the user whose token sits in the current request.
 * asUser binds a request to the thread for one check and always clears it afterwards.
 */
package com.telrenex;

import com.telrenex.common.enums.DataSourceType;
import com.telrenex.framework.datasource.DynamicDataSource;
import com.telrenex.framework.security.PermissionService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The program starts with its real configuration (H2, Redis), and the sign-in check guards it.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class ElementApplicationTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private DynamicDataSource dataSource;

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private PermissionService permissionService;

    @Test
    void startsWithSchemaSeedsAndRedis() {
        // The master pool is taken straight from the routing data source's resolved map, keyed by
        // the enum name, so these queries do not depend on whatever lookup key is current on the
        // thread.
        JdbcTemplate master = new JdbcTemplate(dataSource.getResolvedDataSources().get(DataSourceType.MASTER.name()));
        assertThat(master.queryForObject("select count(*) from sys_user where user_name in ('admin', 'deptuser', 'plainuser')", Integer.class)).isEqualTo(3);
        // to_number and the dual table must work on the master database, turning '12' into 12.
        assertThat(master.queryForObject("select to_number('12') from dual", Integer.class)).isEqualTo(12);
        assertThat(dataSource.getResolvedDataSources()).containsKey(DataSourceType.SLAVE.name());
        redisTemplate.opsForValue().set("element:test", "ok");
        assertThat(redisTemplate.opsForValue().get("element:test")).isEqualTo("ok");
    }

    @Test
    void requestWithoutValidTokenIsRefused() throws Exception {
        // With no Authorization header the refusal carries both HTTP 401 and a JSON code field of
        // 401.
        mockMvc.perform(get("/dept/document/getList")).andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.code").value(401));
        // An unknown bearer value is refused the same way as a missing one.
        mockMvc.perform(get("/dept/document/getList").header("Authorization", "Bearer no-such-token"))
                .andExpect(status().isUnauthorized());
        // a known token passes the sign-in check and reaches the dispatcher
        mockMvc.perform(get("/no/such/path").header("Authorization", "Bearer plain-token"))
                .andExpect(status().isNotFound());
    }

    @Test
    void permissionCheckFollowsTheUsersRoles() {
        // hasAnyPermi takes a comma-separated list; this holds only if one granted entry is
        // enough, whatever the other entries are.
        assertThat(asUser("dept-token", () -> permissionService.hasAnyPermi("x:y,collection:check:query"))).isTrue();
        assertThat(asUser("dept-token", () -> permissionService.hasPermi("collection:admin:recycle:reduction"))).isFalse();
        assertThat(asUser("plain-token", () -> permissionService.hasAnyPermi("collection:check:query"))).isFalse();
        // admin-token holds the permission that dept-token was just refused.
        assertThat(asUser("admin-token", () -> permissionService.hasPermi("collection:admin:recycle:reduction"))).isTrue();
    }

    /**
     * The permission service is given no token argument, so it can only find the user through the
     * request bound here from the token.
     */
    private boolean asUser(String token, java.util.function.BooleanSupplier check) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", "Bearer " + token);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            return check.getAsBoolean();
        } finally {
            // Reset in finally so a failing check does not leave the token bound to the test
            // thread for later tests.
            RequestContextHolder.resetRequestAttributes();
        }
    }
}
