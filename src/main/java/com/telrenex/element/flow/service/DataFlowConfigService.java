/*
 * Declares flow config lookups by node code, and by security level and flow type, on top of
 * MyBatis-Plus generic CRUD.
 */
package com.telrenex.element.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.flow.domain.DataFlowConfig;

import java.util.List;

/**
 * 流程配置信息 服务类
 *
 */
public interface DataFlowConfigService extends IService<DataFlowConfig> {

    DataFlowConfig getFlowConfigByNodeCode(String nodeCode);

    List<DataFlowConfig> getFlowListBySecAndFlowType(String sec, String flowType);
}
