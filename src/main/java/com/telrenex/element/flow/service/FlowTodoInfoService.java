/*
 * Adds to MyBatis-Plus CRUD for to-do records: updating deal results from note DTOs, listing
 * access results for an application id, and sending a flow message from approval, instance and
 * data ids plus a flow type.
 */
package com.telrenex.element.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.flow.domain.FlowTodoInfo;
import com.telrenex.element.flow.model.FlowAccessApplyNoteDTO;
import com.telrenex.element.flow.model.FlowAccessResultVO;

import java.util.List;

/**
 * 待办事项，外区 服务类
 *
 */
public interface FlowTodoInfoService extends IService<FlowTodoInfo> {
    void updateFlowDealResult(List<FlowAccessApplyNoteDTO> dtoList);

    List<FlowAccessResultVO> getAccessDetailsByApplyId(String applyId);

    void sendFlowMessageToOtherSystem(String approveId, String flowInstanceId, String dataId, String flowType);
}
