/*
 * Looks up enabled transfer configurations in trans_system_config, either for the parent (center)
 * node or for the node at a given exchange address. Each lookup sorts its matches by sort, then by
 * id, and returns the first one. Duplicate rows therefore resolve to the lowest sort, and ties to
 * the lowest id. No match gives null.
 */
package com.telrenex.element.trans.exservice.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.domain.TransSystemConfig;
import com.telrenex.element.trans.exservice.TransSystemDataService;
import com.telrenex.element.trans.mapper.TransSystemConfigMapper;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class TransSystemDataServiceImpl implements TransSystemDataService {

    private final TransSystemConfigMapper transSystemConfigMapper;

    public TransSystemDataServiceImpl(TransSystemConfigMapper transSystemConfigMapper) {
        this.transSystemConfigMapper = transSystemConfigMapper;
    }

    @Override
    public ITranSystemConfig query2ParentConfig() {
        return first(transSystemConfigMapper.selectList(Wrappers.lambdaQuery(TransSystemConfig.class)
                .eq(TransSystemConfig::getNodeRelation, TransSystemConfig.RELATION_PARENT)
                .eq(TransSystemConfig::getEnabled, TransSystemConfig.ENABLED)
                .orderByAsc(TransSystemConfig::getSort)
                .orderByAsc(TransSystemConfig::getId)));
    }

    @Override
    public ITranSystemConfig queryBySysUri(String sysUri) {
        // A blank address returns null without querying. Otherwise surrounding spaces are trimmed
        // first, so " A " matches the row stored as "A".
        if (StringUtils.isBlank(sysUri)) {
            return null;
        }
        return first(transSystemConfigMapper.selectList(Wrappers.lambdaQuery(TransSystemConfig.class)
                .eq(TransSystemConfig::getSysUri, sysUri.trim())
                .eq(TransSystemConfig::getEnabled, TransSystemConfig.ENABLED)
                .orderByAsc(TransSystemConfig::getSort)
                .orderByAsc(TransSystemConfig::getId)));
    }

    /**
     * A null result list and an empty one both give null, which callers read as no config.
     */
    private static ITranSystemConfig first(List<TransSystemConfig> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
