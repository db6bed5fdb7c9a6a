/*
 * Starts an approval flow for an incoming access application. It maps the access type to a flow
 * type and start code, defaults the security level, and loads the matching start config row. It
 * then resolves that row's handler bean by name from the Spring context and hands it a new
 * FlowNodeDto. A missing config row, an empty handler name or a failed bean lookup raises
 * CustomException before any handler runs.
 */
package com.telrenex.element.flow.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.flow.domain.DataFlowConfig;
import com.telrenex.element.flow.model.FlowNodeDto;
import com.telrenex.element.flow.service.DataFlowConfigService;
import com.telrenex.element.flow.service.FlowDealAndStartService;
import com.telrenex.element.flow.service.NodeDealService;
import com.telrenex.element.trans.dto.AccessApplyMainSendDTO;
import com.telrenex.system.mapper.SysUserMapper;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 跨区流程处理接口，审核，发消息，对其他系统提供服务
 *
 */
@Service
public class FlowDealAndStartServiceImpl implements FlowDealAndStartService {

    @Autowired
    DataFlowConfigService dataFlowConfigService;
    @Autowired
    SysUserMapper sysUserMapper;

    @Override
    public void dealAndCreateStartFlow(AccessApplyMainSendDTO accessApplyMainSendDTO) {
        // These stay empty when accessType matches neither known type, and the query below then
        // filters on empty flowCode and flowType.
        String flowType = "";
        String flowCode = "";
        String secLevel = "";
        //申请外网系统，查询 流程实例
        String accessType = accessApplyMainSendDTO.getAccessType();
        //没有accessType，则认为是ACCESS_DOCUMENT
        if (StringUtils.isEmpty(accessType)) {
            accessType = "ACCESS_DOCUMENT";
        }
        // Example: ACCESS_ARCHIVE gives flowType ACCESS_ARCHIVE and flowCode ACCESS_START, while
        // an empty type becomes ACCESS_DOCUMENT with DOCUMENT_START.
        if (accessType.equals("ACCESS_DOCUMENT")) {
            flowType = "ACCESS_DOCUMENT";
            flowCode = "DOCUMENT_START";
        } else if (accessType.equals("ACCESS_ARCHIVE")) {
            flowType = "ACCESS_ARCHIVE";
            flowCode = "ACCESS_START";
        }
        //流程按密级区分，没有密级时默认MJ09
        if (StringUtils.isEmpty(accessApplyMainSendDTO.getSecLevel())) {
            secLevel = "MJ09";
        } else {
            secLevel = accessApplyMainSendDTO.getSecLevel();
        }

        // All three conditions must match; a document request with no level queries flowCode
        // DOCUMENT_START, flowType ACCESS_DOCUMENT and secLevel MJ09.
        LambdaQueryWrapper<DataFlowConfig> query = Wrappers.lambdaQuery(DataFlowConfig.class)
                .eq(DataFlowConfig::getFlowCode, flowCode)
                .eq(DataFlowConfig::getFlowType, flowType)
                .eq(DataFlowConfig::getSecLevel, secLevel);
        //如果跨区的申请来一个没有配置的流程，那么就查找要报错
        List<DataFlowConfig> dataFlowConfigs = dataFlowConfigService.list(query);
        if (CollectionUtils.isEmpty(dataFlowConfigs)) {
            throw new CustomException("公文访问申请申请失败，没有对应的公文审批工作流");
        }
        // When several rows match, the first returned is taken as the start node.
        DataFlowConfig startDataFlow = dataFlowConfigs.get(0);

        //利用springBoot的bean机制，动态加载实例
        String dealService = startDataFlow.getDelService();
        // delService holds a Spring bean name of a NodeDealService, such as
        // flowEndDealArchiveServiceImpl.
        if (StringUtils.isEmpty(dealService)) {
            throw new CustomException("公文访问申请申请失败，没有对应的工作流处理类");
        }
        NodeDealService nodeDealService = null;
        try {
            // A BeansException from the lookup is rethrown as CustomException naming the bean.
            nodeDealService = (NodeDealService) SpringUtils.getBean(dealService);
        } catch (BeansException e) {
            throw new CustomException("公文访问申请申请失败，没有对应的工作流处理类:" + dealService);
        }
        //构建传递出参数
        FlowNodeDto dto = new FlowNodeDto();
        //每个流程一个flowInstanceId
        dto.setFlowInstanceId(IdUtils.fastUUID());
        // approveId is the application id, which the archive handler uses to fetch approval
        // details; userInfoDto, dataId and the result fields stay null here.
        dto.setApproveId(accessApplyMainSendDTO.getId());
        dto.setDocumentId(accessApplyMainSendDTO.getDocumentId());
        dto.setApproveType(flowType);
        // The handler receives the start config row itself as its node info.
        dto.setNodeInfo(startDataFlow);
        //交给主数据的配置，进行处理
        nodeDealService.createNode(dto);
    }
}
