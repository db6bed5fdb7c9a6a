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
 * @Description: 归档类型节点审批处理方法实现类
 **/
@Service("flowNodeDealArchiveServiceImpl")
public class FlowNodeDealArchiveServiceImpl extends AFlowDealServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(FlowNodeDealArchiveServiceImpl.class);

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
        if (StringUtils.isEmpty(dto.getApproveType()) || !dto.getApproveType().equals("ACCESS_ARCHIVE")) {
            return;
        }

        SysRole sysRole = sysRoleMapper.checkRoleKeyUnique(nowNode.getRoleKey());
        // A status of "1" marks the role as disabled and stops the flow. A role key that matches
        // no role is not rejected here and goes on to the user lookup.
        if (sysRole != null && sysRole.getStatus().equals("1")) {
            throw new CustomException(nowNode.getRoleKey() + "角色已停用，无法执行后续审批流程");
        }
        List<SysUser> sysUserList = sysUserMapper.selectUserListByRoleKey(nowNode.getRoleKey());

        if (CollectionUtils.isEmpty(sysUserList)) {
            throw new CustomException("缺少" + nowNode.getRoleKey() + "角色的用户，无法执行后续审批流程，请创建/分配用户，或检查分配该角色用户的启用状态");
        }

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
            flowTodoInfo.setDataType("ACCESS_ARCHIVE");
            flowTodoInfo.setDealFlag("2");
            flowTodoInfo.setApproveId(dto.getApproveId());
            flowTodoInfo.setNodeCode(nowNode.getNodeCode());
            flowTodoInfoService.save(flowTodoInfo);
        }

        if (CollectionUtils.isNotEmpty(sysUserList)) {

            // Every user receives the same archive notice, built from the application's id,
            // creator and title.
            MessageEnum messageEnum = MessageEnum.RESOURCE_APPLY_ARCHIVE;
            DzzwMessage docContent = receiveMessageService.createDocContent(messageEnum, accessApplyMain.getId(),
                    accessApplyMain.getCreateUri(), accessApplyMain.getCreateName(), accessApplyMain.getTitle());
            receiveMessageService.send2Center(sysUserList, docContent);
        }

    }

    @Override
    public DataFlowConfig finishNode(FlowNodeDto dto) {
        DataFlowConfig finishNode = dto.getNodeInfo();
        AccessApplyMain deptAccessApplyMain = deptAccessApplyMainService.getById(dto.getApproveId());
        if (deptAccessApplyMain == null) {
            return null;
        }

        // routeConfig is read as a JSON object keyed by decision, e.g. {"YES":"A2","NO":"A0"}. If
        // it parses to null, routing ends with null.
        Map<String, Object> map = JSON.parseObject(finishNode.getRouteConfig(), Map.class);
        if (map == null) {
            return null;
        }
        String nextNodeCode = "";
        if (StringUtils.isEmpty(dto.getDealResult())) {
            throw new CustomException("无效处理意见");
        }
        // Only the exact string "YES" takes the YES branch. Any other non-empty result, such as
        // "NO" or "yes", takes the NO branch. With the config above, "YES" gives "A2".
        if (dto.getDealResult().equals("YES")) {
            nextNodeCode = map.get("YES") == null ? "" : String.valueOf(map.get("YES"));
        } else {
            nextNodeCode = map.get("NO") == null ? "" : String.valueOf(map.get("NO"));
        }

        // A missing or empty target means this is the last node on that branch, so null is
        // returned rather than an error.
        if (StringUtils.isEmpty(nextNodeCode)) {
            return null;
        }
        DataFlowConfig nextFlowConfig = dataFlowConfigService.getFlowConfigByNodeCode(nextNodeCode);
        if (nextFlowConfig == null) {
            // A target code that has no node definition counts as a configuration error and stops
            // the flow with an exception.
            throw new CustomException("=========未配置后续工作流程===========");
        }
        return nextFlowConfig;
    }

}
