package com.telrenex.element.flow.service.impl;

import com.telrenex.common.core.domain.entity.SysRole;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.service.ReceiveMessageService;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.flow.domain.DataFlowConfig;
import com.telrenex.element.flow.domain.FlowTodoInfo;
import com.telrenex.element.flow.model.FlowNodeDto;
import com.telrenex.element.flow.service.DataFlowConfigService;
import com.telrenex.element.flow.service.FlowTodoInfoService;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.mapper.SysUserMapper;
import com.telrenex.system.service.DzzwSysUserService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: 按公文所属部门分配的普通类型节点审批处理方法实现类
 **/
@Service("flowNodeDealByDeptServiceImpl")
public class FlowNodeDealByDeptServiceImpl extends FlowNodeDealServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(FlowNodeDealByDeptServiceImpl.class);

    /**
     * These injected fields hide the same-named fields of FlowNodeDealServiceImpl. Code in this
     * class uses these copies, while the inherited finishNode uses the parent's copies.
     */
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
    @Transactional(rollbackFor = Exception.class)
    public void createNode(FlowNodeDto dto) {
        DataFlowConfig nowNode = dto.getNodeInfo();
        if (StringUtils.isEmpty(dto.getApproveType()) || !dto.getApproveType().equals("ACCESS_DOCUMENT")) {
            return;
        }

        AccessApplyMain accessApplyMain = deptAccessApplyMainService.getById(dto.getApproveId());
        if (accessApplyMain == null) {
            throw new CustomException("审批单已删除或不存在");
        }

        // The document is needed for its deptId, which limits the user lookup below.
        DeptDocument deptDocument = deptDocumentService.getById(accessApplyMain.getDocumentId());
        if (deptDocument == null) {
            throw new CustomException("公文已删除或不存在");
        }

        SysRole sysRole = sysRoleMapper.checkRoleKeyUnique(nowNode.getRoleKey());

        if (sysRole != null && sysRole.getStatus().equals("1")) {
            throw new CustomException(nowNode.getRoleKey() + "角色已停用，无法执行后续审批流程");
        }


        // Users must hold the role and belong to the document's department; holders of the role in
        // other departments are left out.
        List<SysUser> sysUserList = sysUserMapper.selectUserListByRoleKeyAndDeptId(nowNode.getRoleKey(), deptDocument.getDeptId());
        if (CollectionUtils.isEmpty(sysUserList)) {
            String deptName = "";
            // The department name is looked up only to make the error message readable. If no
            // department is found, the message starts with an empty name.
            DzzwExchange dzzwExchange = dzzwExchangeService.getById(deptDocument.getDeptId());
            if (dzzwExchange != null) {
                deptName = dzzwExchange.getName();
            }
            throw new CustomException(deptName + "缺少" + nowNode.getRoleKey() + "角色的用户，无法执行后续审批流程，请创建/分配用户，或检查分配该角色用户的启用状态");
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
            // Applications whose security level passes isSecurity get the RESOURCE_SM_APPLY_NOTICE
            // variant, and all others get RESOURCE_APPLY_NOTICE.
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

}
