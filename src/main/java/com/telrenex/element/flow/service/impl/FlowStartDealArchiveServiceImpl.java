/*
 * Handles the archive step of the approval flow for "ACCESS_ARCHIVE" applications. createNode
 * rejects a disabled role, then creates one FlowTodoInfo for each user holding the node's role,
 * all sharing one fresh data id. It then sends those users a pending-archive notice through
 * ReceiveMessageService. finishNode parses the node's route configuration as JSON and picks the
 * next node code under "YES" or "NO" from the deal result.
 */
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

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * ACCESS_ARCHIVE
 */
@Service("flowStartDealArchiveServiceImpl")
public class FlowStartDealArchiveServiceImpl extends AFlowDealServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(FlowStartDealArchiveServiceImpl.class);
    @Autowired
    DataFlowConfigService dataFlowConfigService;
    @Autowired
    FlowTodoInfoService flowTodoInfoService;
    @Autowired
    SysUserMapper sysUserMapper;
    @Autowired
    ReceiveMessageService receiveMessageService;


    /**
     * 创建节点
     *
     * @param dto
     */
    @Override
    public void createNode(FlowNodeDto dto) {
        DataFlowConfig startNode = dto.getNodeInfo();
        // Other approve types do nothing, and getApproveType must not be null because equals is
        // called on it.
        if(dto.getApproveType().equals("ACCESS_ARCHIVE")){
            SysRole sysRole = sysRoleMapper.checkRoleKeyUnique(startNode.getRoleKey());
            // A role with status "1" stops the flow. A role key with no role record passes this
            // check.
            if (sysRole != null && sysRole.getStatus().equals("1")){
                throw new CustomException(startNode.getRoleKey() + "角色已停用，无法执行后续审批流程");
            }
            List<SysUser> sysUserList = sysUserMapper.selectUserListByRoleKey(startNode.getRoleKey());
            if(CollectionUtils.isEmpty(sysUserList)){
                throw new CustomException("缺少"+startNode.getRoleKey()+"角色的用户，无法执行后续审批流程，请创建/分配用户，或检查分配该角色用户的启用状态");
            }
            // One id per node creation, shared by every to-do row saved below.
            String dataId = IdUtils.fastUUID();
            for(SysUser sysUser : sysUserList){
                FlowTodoInfo flowTodoInfo = new FlowTodoInfo();
                flowTodoInfo.setDealUserUri(sysUser.getUserName());
                flowTodoInfo.setDealUserName(sysUser.getNickName());
                flowTodoInfo.setFlowInstanceId(dto.getFlowInstanceId());
                flowTodoInfo.setDataId(dataId);
                flowTodoInfo.setDataType("ACCESS_ARCHIVE");
                flowTodoInfo.setDealFlag("2");
                flowTodoInfo.setApproveId(dto.getApproveId());
                flowTodoInfo.setNodeCode(startNode.getNodeCode());
                flowTodoInfoService.save(flowTodoInfo);
            }
            // The application supplies the notice's id, creator and title.
            AccessApplyMain accessApplyMain = deptAccessApplyMainService.getById(dto.getApproveId());
            if(CollectionUtils.isNotEmpty(sysUserList)) {
                MessageEnum messageEnum = MessageEnum.RESOURCE_APPLY_ARCHIVE;//待归档
                DzzwMessage docContent = receiveMessageService.createDocContent(messageEnum, accessApplyMain.getId(), accessApplyMain.getCreateUri(), accessApplyMain.getCreateName(), accessApplyMain.getTitle());
                receiveMessageService.send2Center(sysUserList, docContent);
            }



        }
    }

    /**
     * A null parse result throws, and any deal result other than exactly "YES" takes the "NO"
     * route. For example, with a route of {"YES":"N2"} and result "NO", the code is empty and null
     * is returned. With "YES", node N2 is loaded, and the method throws if no such node is
     * configured.
     */
    @Override
    public DataFlowConfig finishNode(FlowNodeDto dto){
       DataFlowConfig finishNode = dto.getNodeInfo();
       Map<String,Object> map = JSON.parseObject(finishNode.getRouteConfig(), Map.class);
        String nextNodeCode = "";
        if(map == null){
            throw new CustomException("无后续工作流处理节点");
        }
        if(StringUtils.isEmpty(dto.getDealResult())){
            throw new CustomException("处理结果不能为空");
        }
        if(dto.getDealResult().equals("YES")){
            // String.valueOf lets numeric codes in the JSON be used as node codes.
            nextNodeCode =  map.get("YES") == null ? "" :  String.valueOf(map.get("YES"));
        }else{
            nextNodeCode = map.get("NO") == null ? "" : String.valueOf(map.get("NO"));
        }
        if(StringUtils.isEmpty(nextNodeCode)){
            return null;
        }
        DataFlowConfig nextFlowConfig = dataFlowConfigService.getFlowConfigByNodeCode(nextNodeCode);
        if(nextFlowConfig == null){
            throw new CustomException("=========未配置后续工作流程===========");
        }
        return nextFlowConfig;
    }
}
