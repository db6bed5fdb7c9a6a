/*
 * Records the final approval outcome when an access-document flow reaches its end node, applies
 * that outcome, and notifies outside systems. createNode builds one AccessApplyNote from the
 * request's note DTO and saves it. A "NO" result is credited to the logged-in user; any other
 * result is credited to the handler of the first access-detail record. createNode then passes a
 * copy of the same DTO to batchAccess and sends a FLOW_FINISH message. finishNode returns null, so
 * no node follows this one.
 */
package com.telrenex.element.flow.service.impl;

import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.approval.domain.AccessApplyNote;
import com.telrenex.element.approval.model.DeptAccessApplyNoteSaveDTO;
import com.telrenex.element.approval.service.DeptAccessApplyMainService;
import com.telrenex.element.flow.domain.DataFlowConfig;
import com.telrenex.element.flow.model.FlowAccessResultVO;
import com.telrenex.element.flow.model.FlowNodeDto;
import com.telrenex.element.flow.service.FlowTodoInfoService;
import com.telrenex.system.domain.DzzwExchange;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 流程结束类型节点审批处理方法实现类
 **/
@Service("flowEndDealServiceImpl")
public class FlowEndDealServiceImpl extends AFlowDealServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(FlowEndDealServiceImpl.class);

    @Autowired
    DeptAccessApplyMainService accessApplyMainService;
    @Autowired
    FlowTodoInfoService flowTodoInfoService;

    /**
     * 创建节点待办信息
     */
    @Override
    public void createNode(FlowNodeDto dto) {

        // Any approve type other than ACCESS_DOCUMENT, including null or empty, returns here with
        // nothing saved or sent.
        if (StringUtils.isEmpty(dto.getApproveType()) || !dto.getApproveType().equals("ACCESS_DOCUMENT")) {
            return;
        }
        if (dto.getFlowAccessApplyNoteDTO() == null) {
            throw new CustomException("没有查询到审批结果");
        }
        AccessApplyNote accessApplyNote = new AccessApplyNote();
        accessApplyNote.setApplyId(dto.getFlowAccessApplyNoteDTO().getApplyId());
        accessApplyNote.setStatus(dto.getFlowAccessApplyNoteDTO().getStatus());
        accessApplyNote.setReason(dto.getFlowAccessApplyNoteDTO().getReason());
        // The audit time is the server's current time, not a value from the request, and every
        // note written here has order "1".
        accessApplyNote.setAuditTime(DateUtils.getNowDate());
        accessApplyNote.setNoteOrder("1");

        // A rejection is credited to whoever is making this request. If no login user is found,
        // the note is saved without company or user fields.
        if (dto.getFlowAccessApplyNoteDTO().getStatus().equals("NO")) {
            LoginUser user = tokenService.getLoginUser();
            if (user != null) {
                accessApplyNote.setCompanyId(user.getCompanyId());
                accessApplyNote.setCompanyName(user.getCompanyName());
                accessApplyNote.setUserId(user.getUsername());
                accessApplyNote.setUserName(user.getUser().getNickName());
            }
        } else {
            // For any other status, the handler is taken from the first detail row for this
            // approval, and only when that row's deal flag is "1". An empty list or any other flag
            // leaves the note without a handler.
            List<FlowAccessResultVO> flowAccessResultVOS = flowTodoInfoService.getAccessDetailsByApplyId(dto.getApproveId());
            if (CollectionUtils.isNotEmpty(flowAccessResultVOS)
                    && StringUtils.isNotEmpty(flowAccessResultVOS.get(0).getDealFlag())
                    && flowAccessResultVOS.get(0).getDealFlag().equals("1")) {
                fillUserMessToAccessNoteDetails(flowAccessResultVOS.get(0), accessApplyNote);
            }
        }
        accessApplyNoteService.save(accessApplyNote);

        DeptAccessApplyNoteSaveDTO deptAccessApplyNoteSaveDTO = new DeptAccessApplyNoteSaveDTO();
        BeanUtils.copyProperties(dto.getFlowAccessApplyNoteDTO(), deptAccessApplyNoteSaveDTO);
        // The flag is set after the property copy, so batchAccess always receives false here,
        // whatever value the copy carried over.
        deptAccessApplyNoteSaveDTO.setCheckUserSecLevel(false);
        accessApplyMainService.batchAccess(Arrays.asList(deptAccessApplyNoteSaveDTO));
        //发送给第三方流程结束消息
        flowTodoInfoService.sendFlowMessageToOtherSystem(dto.getApproveId(), dto.getFlowInstanceId(), dto.getDataId(), "FLOW_FINISH");

    }

    @Override
    public DataFlowConfig finishNode(FlowNodeDto dto) {
        return null;
    }

    /**
     * Finds the handler's company in two steps: the user's deptId gives a department record, and
     * that record's companyId gives the company record. If either step finds nothing, the company
     * fields stay unset, but the user id and nickname are still filled. An unknown user name
     * changes nothing.
     */
    private void fillUserMessToAccessNoteDetails(FlowAccessResultVO flowAccessResultVO, AccessApplyNote accessApplyNote) {
        SysUser sysUser = sysUserService.selectUserByUserName(flowAccessResultVO.getDealUserUri());
        if (sysUser != null) {
            DzzwExchange dzzwExchange = dzzwExchangeService.getById(sysUser.getDeptId());
            if (dzzwExchange != null) {
                DzzwExchange companyDzzwExchange = dzzwExchangeService.getById(dzzwExchange.getCompanyId());
                if (companyDzzwExchange != null) {
                    accessApplyNote.setCompanyId(companyDzzwExchange.getId());
                    accessApplyNote.setCompanyName(companyDzzwExchange.getName());
                }
            }
            accessApplyNote.setUserId(sysUser.getUserName());
            accessApplyNote.setUserName(sysUser.getNickName());
        }
    }
}
