/*
 * Handles the start step of the approval flow for "ACCESS_DOCUMENT" applications. createNode gives
 * one FlowTodoInfo to each user with access to the document, all sharing one fresh data id, and
 * then asks FlowTodoInfoService to notify external systems with "FLOW_START". finishNode picks the
 * next node under the "YES" or "NO" route key, as the archive step does. It sends "FLOW_FINISH"
 * before checking that the next node exists.
 */
package com.telrenex.element.flow.service.impl;

import com.alibaba.fastjson.JSON;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.flow.domain.DataFlowConfig;
import com.telrenex.element.flow.domain.FlowTodoInfo;
import com.telrenex.element.flow.model.FlowNodeDto;
import com.telrenex.element.flow.service.DataFlowConfigService;
import com.telrenex.element.flow.service.FlowTodoInfoService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("flowStartDealServiceImpl")
public class FlowStartDealServiceImpl extends AFlowDealServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(FlowStartDealServiceImpl.class);
    @Autowired
    DataFlowConfigService dataFlowConfigService;
    @Autowired
    FlowTodoInfoService flowTodoInfoService;
    /**
     * 创建节点
     *
     * @param dto
     */
    @Override
    public void createNode(FlowNodeDto dto) {
        DataFlowConfig startNode = dto.getNodeInfo();
        // Other approve types do nothing here.
        if(dto.getApproveType().equals("ACCESS_DOCUMENT")){
            /**向待办表插入数据**/
            // 查询有权访问该文档的用户
            List<SysUser>  sysUserList = deptDocumentService.getAccessUserListByDocId(dto.getDocumentId());
            // With no users able to access the document, no rows are created and no start event is
            // sent, and no error is raised, whereas the archive step throws in this case.
            if(CollectionUtils.isEmpty(sysUserList)){
                return;
            }
            String dataId = IdUtils.fastUUID();
            for(SysUser sysUser : sysUserList){
                FlowTodoInfo flowTodoInfo = new FlowTodoInfo();
                flowTodoInfo.setDealUserUri(sysUser.getUserName());
                flowTodoInfo.setDealUserName(sysUser.getNickName());
                flowTodoInfo.setFlowInstanceId(dto.getFlowInstanceId());
                flowTodoInfo.setDataId(dataId);
                flowTodoInfo.setDataType("ACCESS_DOCUMENT");
                flowTodoInfo.setDealFlag("2");
                flowTodoInfo.setApproveId(dto.getApproveId());
                flowTodoInfo.setNodeCode(startNode.getNodeCode());
                flowTodoInfoService.save(flowTodoInfo);
            }
            // Sent once, after all rows are saved, carrying the shared data id.
            flowTodoInfoService.sendFlowMessageToOtherSystem(dto.getApproveId(),dto.getFlowInstanceId(),dataId,"FLOW_START");
        }
    }

    /**
     * A missing route code for the result returns null before any finish event is sent. Only a
     * non-empty next node code reaches the notification.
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
            nextNodeCode =  map.get("YES") == null ? "" :  String.valueOf(map.get("YES"));
        }else{
            nextNodeCode = map.get("NO") == null ? "" : String.valueOf(map.get("NO"));
        }
        if(StringUtils.isEmpty(nextNodeCode)){
            return null;
        }
        DataFlowConfig nextFlowConfig = dataFlowConfigService.getFlowConfigByNodeCode(nextNodeCode);
         /**向接入本系统的第三方完成任务**/
        flowTodoInfoService.sendFlowMessageToOtherSystem(dto.getApproveId(),dto.getFlowInstanceId(),dto.getDataId(),"FLOW_FINISH");
        // This check runs after the finish event, so a missing next node still sends the event
        // before the exception is thrown.
        if(nextFlowConfig == null){
            throw new CustomException("=========未配置后续工作流程===========");
        }
        return nextFlowConfig;
    }

}
