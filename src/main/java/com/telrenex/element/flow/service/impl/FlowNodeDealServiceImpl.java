package com.telrenex.element.flow.service.impl;

import com.alibaba.fastjson.JSON;
import com.telrenex.common.core.domain.entity.SysRole;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.service.ReceiveMessageService;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.flow.domain.DataFlowConfig;
import com.telrenex.element.flow.domain.FlowTodoInfo;
import com.telrenex.element.flow.model.FlowNodeDto;
import com.telrenex.element.flow.service.DataFlowConfigService;
import com.telrenex.element.flow.service.FlowTodoInfoService;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.system.mapper.SysUserMapper;
import com.telrenex.system.service.DzzwSysUserService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 普通类型节点审批处理方法实现类
 **/
@Service("flowNodeDealServiceImpl")
public class FlowNodeDealServiceImpl extends AFlowDealServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(FlowNodeDealServiceImpl.class);

    @Autowired
    DataFlowConfigService dataFlowConfigService;
    @Autowired
    FlowTodoInfoService flowTodoInfoService;
    @Autowired
    DzzwSysUserService dzzwSysUserService;
    @Autowired
    SysUserMapper sysUserMapper;
    @Autowired
    ReceiveMessageService receiveMessageService;

    /**
     * 创建节点待办信息
     */
    @Override
    public void createNode(FlowNodeDto dto) {
        DataFlowConfig nowNode = dto.getNodeInfo();
        if (StringUtils.isEmpty(dto.getApproveType()) || !dto.getApproveType().equals("ACCESS_DOCUMENT")) {
            return;
        }

        SysRole sysRole = sysRoleMapper.checkRoleKeyUnique(nowNode.getRoleKey());

        // Status "1" marks a disabled role and stops the flow. If no role matches the key, this
        // check passes and the user lookup below decides whether to continue.
        if (sysRole != null && sysRole.getStatus().equals("1")) {
            throw new CustomException(nowNode.getRoleKey() + "角色已停用，无法执行后续审批流程");
        }


        // This takes every user with the role regardless of department, unlike the
        // department-based subclass.
        List<SysUser> sysUserList = sysUserMapper.selectUserListByRoleKey(nowNode.getRoleKey());

        if (CollectionUtils.isEmpty(sysUserList)) {
            throw new CustomException("缺少" + nowNode.getRoleKey() + "角色的用户，无法执行后续审批流程，请创建/分配用户，或检查分配该角色用户的启用状态");
        }

        // The application is looked up after the user check, so a missing role user is reported
        // before a missing application.
        AccessApplyMain accessApplyMain = deptAccessApplyMainService.getById(dto.getApproveId());
        if (accessApplyMain == null) {
            throw new CustomException("审批申请不存在，无法执行后续审批流程");
        }

        String dataId = IdUtils.fastUUID();
        for (SysUser sysUser : sysUserList) {
            FlowTodoInfo flowTodoInfo = new FlowTodoInfo();
            flowTodoInfo.setDealUserUri(sysUser.getUserName());
            flowTodoInfo.setDealUserName(sysUser.getNickName());
            flowTodoInfo.setFlowInstanceId(dto.getFlowInstanceId());
            flowTodoInfo.setDataId(dataId);
            flowTodoInfo.setDataType("ACCESS_DOCUMENT");
            flowTodoInfo.setDealFlag("2");
            flowTodoInfo.setApproveId(dto.getApproveId());
            flowTodoInfo.setNodeCode(nowNode.getNodeCode());
            flowTodoInfoService.save(flowTodoInfo);
        }

        if (CollectionUtils.isNotEmpty(sysUserList)) {
            MessageEnum messageEnum = null;
            if (SecurityLevelUtils.isSecurity(accessApplyMain.getSecLevel())) {
                messageEnum = MessageEnum.RESOURCE_SM_APPLY_NOTICE;
            } else {
                messageEnum = MessageEnum.RESOURCE_APPLY_NOTICE;
            }
            DzzwMessage docContent = receiveMessageService.createDocContent(messageEnum, accessApplyMain.getId(),
                    accessApplyMain.getCreateUri(), accessApplyMain.getCreateName(), accessApplyMain.getTitle());
            receiveMessageService.send2Center(sysUserList, docContent);
            flowTodoInfoService.sendFlowMessageToOtherSystem(dto.getApproveId(), dto.getFlowInstanceId(), dataId, "FLOW_START");

        }

    }

    @Override
    public DataFlowConfig finishNode(FlowNodeDto dto) {
        DataFlowConfig finishNode = dto.getNodeInfo();
        AccessApplyMain deptAccessApplyMain = deptAccessApplyMainService.getById(dto.getApproveId());
        if (deptAccessApplyMain == null) {
            return null;
        }

        // The route config maps a decision to a node code, e.g. {"YES":"N3","NO":"N1"}. A missing
        // application or a null parse ends routing with null and sends nothing.
        Map<String, Object> map = JSON.parseObject(finishNode.getRouteConfig(), Map.class);
        if (map == null) {
            return null;
        }
        String nextNodeCode = "";
        if (StringUtils.isEmpty(dto.getDealResult())) {
            throw new CustomException("无效处理意见");
        }
        // Only an exact "YES" follows the YES route, and every other non-empty value, such as "NO"
        // or "Yes", follows NO. With the example config, "NO" gives "N1".
        if (dto.getDealResult().equals("YES")) {
            nextNodeCode = map.get("YES") == null ? "" : String.valueOf(map.get("YES"));
        } else {
            nextNodeCode = map.get("NO") == null ? "" : String.valueOf(map.get("NO"));
        }

        // FLOW_FINISH is sent as soon as a decision is read and before the next node is checked.
        // It therefore goes out even when this is the last node or when the lookup below throws.
        flowTodoInfoService.sendFlowMessageToOtherSystem(dto.getApproveId(), dto.getFlowInstanceId(), dto.getDataId(), "FLOW_FINISH");
        // An empty target code marks the end of the branch, so null is returned.
        if (StringUtils.isEmpty(nextNodeCode)) {
            return null;
        }
        DataFlowConfig nextFlowConfig = dataFlowConfigService.getFlowConfigByNodeCode(nextNodeCode);
        // A target code without a node definition stops the flow with an exception rather than
        // ending it quietly.
        if (nextFlowConfig == null) {
            throw new CustomException("=========未配置后续工作流程===========");
        }
        return nextFlowConfig;
    }

}
