/*
 * Implements flow config lookups as MyBatis-Plus lambda queries run through the inherited list
 * method.
 */
package com.telrenex.element.flow.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.flow.domain.DataFlowConfig;
import com.telrenex.element.flow.mapper.DataFlowConfigMapper;
import com.telrenex.element.flow.service.DataFlowConfigService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 流程配置信息 服务实现类
 *
 */
@Service
public class DataFlowConfigServiceImpl extends ServiceImpl<DataFlowConfigMapper, DataFlowConfig> implements DataFlowConfigService {

    @Override
    public DataFlowConfig getFlowConfigByNodeCode(String nodeCode) {
        // An empty code returns null without querying, which is the same result as when no row
        // matches.
        if (StringUtils.isEmpty(nodeCode)) {
            return null;
        }
        LambdaQueryWrapper<DataFlowConfig> query = Wrappers.lambdaQuery(DataFlowConfig.class)
                .eq(DataFlowConfig::getNodeCode, nodeCode);
        List<DataFlowConfig> list = list(query);
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        // Several rows may share a node code, and no ordering is set, so the first row the
        // database returns is used.
        return list.get(0);
    }

    @Override
    public List<DataFlowConfig> getFlowListBySecAndFlowType(String sec, String flowType) {
        LambdaQueryWrapper<DataFlowConfig> query = Wrappers.lambdaQuery(DataFlowConfig.class);
        // Each filter is added only when its value is non-empty, so empty inputs widen the query;
        // with both empty, every config row comes back.
        if (StringUtils.isNotEmpty(sec)) {
            query.eq(DataFlowConfig::getSecLevel, sec);
        }
        if (StringUtils.isNotEmpty(flowType)) {
            query.eq(DataFlowConfig::getFlowType, flowType);
        }
        // Results come back in ascending orderNum order.
        query.orderByAsc(DataFlowConfig::getOrderNum);
        List<DataFlowConfig> list = list(query);
        return list;
    }
}
