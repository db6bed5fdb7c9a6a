/*
 * Authenticates external systems by code and BCrypt password, issues random tokens kept in Redis,
 * and resolves a token back to its system record. getSystemToken writes the token key with the
 * system code as value and a time to live; getSystemByToken reads that code and reloads the
 * system. A token therefore stops working either when its key expires or when the system's status
 * is no longer "0". Every lookup by code goes through findByCode, so when several rows share a
 * code the earliest-created one is used.
 */
package com.telrenex.system.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.system.domain.DataOtherSystem;
import com.telrenex.system.mapper.DataOtherSystemMapper;
import com.telrenex.system.model.SystemAuthenticationParams;
import com.telrenex.system.service.DataOtherSystemService;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Tokens are kept in Redis under "other_system_token:&lt;token&gt;" (value: the system code) and
 * expire after the system's tokenExpire minutes.
 */
@Service
public class DataOtherSystemServiceImpl implements DataOtherSystemService {

    private static final String TOKEN_KEY_PREFIX = "other_system_token:";

    /** Token lifetime when the system has none set. */
    private static final int DEFAULT_TOKEN_EXPIRE_MINUTES = 120;

    private final DataOtherSystemMapper dataOtherSystemMapper;

    private final StringRedisTemplate redisTemplate;

    /**
     * matches() hashes the raw password with the salt stored in the hash and compares the results,
     * so the stored password must be a BCrypt hash.
     */
    private final BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    public DataOtherSystemServiceImpl(DataOtherSystemMapper dataOtherSystemMapper, StringRedisTemplate redisTemplate) {
        this.dataOtherSystemMapper = dataOtherSystemMapper;
        this.redisTemplate = redisTemplate;
    }

    @Override
    public String getSystemNameByCode(String code) {
        // An empty code, an unknown code or a system without a name all return the input code
        // unchanged, so a caller always gets something to display.
        if (StringUtils.isEmpty(code)) {
            return code;
        }
        DataOtherSystem system = findByCode(code);
        return system == null || StringUtils.isEmpty(system.getSystemName()) ? code : system.getSystemName();
    }

    @Override
    public String getSystemToken(SystemAuthenticationParams params) {
        // The id is checked with isBlank but the password only with isEmpty, so a password made of
        // spaces passes here and is checked by BCrypt.
        if (params == null || StringUtils.isBlank(params.getSystemId()) || StringUtils.isEmpty(params.getPassword())) {
            throw new CustomException("对接系统标识和密码不能为空");
        }
        DataOtherSystem system = findByCode(params.getSystemId().trim());
        // An unknown system, a status other than "0", a missing stored hash and a wrong password
        // all give the same message, which does not reveal which check failed.
        if (system == null || !"0".equals(system.getStatus()) || StringUtils.isEmpty(system.getPassword())
                || !passwordEncoder.matches(params.getPassword(), system.getPassword())) {
            throw new CustomException("对接系统标识或密码错误");
        }
        // For example, tokenExpire 30 keeps the key for 30 minutes, while null, 0 or -5 keep it
        // for 120.
        int minutes = system.getTokenExpire() == null || system.getTokenExpire() <= 0
                ? DEFAULT_TOKEN_EXPIRE_MINUTES : system.getTokenExpire();
        String token = IdUtils.fastSimpleUUID();
        redisTemplate.opsForValue().set(TOKEN_KEY_PREFIX + token, system.getSystemCode(), minutes, TimeUnit.MINUTES);
        return token;
    }

    @Override
    public DataOtherSystem getSystemByToken(String token) {
        if (StringUtils.isBlank(token)) {
            return null;
        }
        // The token is trimmed the same way here as the id was trimmed at login, so surrounding
        // spaces in a header do not break the lookup.
        String code = redisTemplate.opsForValue().get(TOKEN_KEY_PREFIX + token.trim());
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        DataOtherSystem system = findByCode(code);
        // The status is checked again on each use, so disabling a system rejects its tokens before
        // they expire.
        return system != null && "0".equals(system.getStatus()) ? system : null;
    }

    private DataOtherSystem findByCode(String code) {
        // Sorting by create time ascending makes duplicates of a code resolve to the oldest row.
        List<DataOtherSystem> list = dataOtherSystemMapper.selectList(Wrappers.lambdaQuery(DataOtherSystem.class)
                .eq(DataOtherSystem::getSystemCode, code)
                .orderByAsc(DataOtherSystem::getCreateTime));
        return list.isEmpty() ? null : list.get(0);
    }
}
