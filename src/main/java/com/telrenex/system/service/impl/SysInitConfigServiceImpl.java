/*
 * Reads one configuration value by key from SysInitConfig rows; an empty key, or no matching row,
 * gives null.
 */
package com.telrenex.system.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.system.domain.SysInitConfig;
import com.telrenex.system.mapper.SysInitConfigMapper;
import com.telrenex.system.service.SysInitConfigService;
import org.springframework.stereotype.Service;

@Service
public class SysInitConfigServiceImpl extends ServiceImpl<SysInitConfigMapper, SysInitConfig> implements SysInitConfigService {

    @Override
    public String queryValueByKey(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        // The "fetch first 1 rows only" clause limits the result to one row, so selectOne does not
        // fail when keys repeat; without an ORDER BY, the row returned for a duplicate key is left
        // to the database.
        SysInitConfig config = baseMapper.selectOne(Wrappers.lambdaQuery(SysInitConfig.class)
                .eq(SysInitConfig::getConfigKey, key)
                .last("fetch first 1 rows only"));
        return config == null ? null : config.getConfigValue();
    }
}
