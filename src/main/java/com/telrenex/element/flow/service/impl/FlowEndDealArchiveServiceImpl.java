/*
 * A node handler, registered under the bean name flowEndDealArchiveServiceImpl, that records an
 * approval result for archive access. createNode acts only on ACCESS_ARCHIVE DTOs. It builds an
 * AccessApplyNote from the DTO's approval result and fills in the approver: the logged-in user on
 * rejection, otherwise the handler of the first to-do result. It saves the note, then applies the
 * result through batchArchiveAccess. finishNode does nothing and returns null.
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
 * 描述：流程类 内网区审核后的处理清单，对于归档审核，更新审核数据标记结果
 *
 */
@Service("flowEndDealArchiveServiceImpl")
public class FlowEndDealArchiveServiceImpl extends AFlowDealServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(FlowEndDealArchiveServiceImpl.class);

    @Autowired
    DeptAccessApplyMainService accessApplyMainService;
    @Autowired
    FlowTodoInfoService flowTodoInfoService;


    @Override
    public void createNode(FlowNodeDto dto) {

        // For any other or empty approve type the call does nothing, so no note is recorded.
        if (StringUtils.isNotEmpty(dto.getApproveType()) && dto.getApproveType().equals("ACCESS_ARCHIVE")) {
            // An archive flow without an approval result aborts before anything is saved.
            if (dto.getFlowAccessApplyNoteDTO() == null) {
                throw new CustomException("没有查询到审批结果");
            }
            //增加审批记录信息
            AccessApplyNote accessApplyNote = new AccessApplyNote();
            accessApplyNote.setApplyId(dto.getFlowAccessApplyNoteDTO().getApplyId());
            accessApplyNote.setStatus(dto.getFlowAccessApplyNoteDTO().getStatus());
            accessApplyNote.setReason(dto.getFlowAccessApplyNoteDTO().getReason());
            // Audit time is the server time of this call, not a time carried in the DTO.
            accessApplyNote.setAuditTime(DateUtils.getNowDate());
            //noteOrder固定为1
            accessApplyNote.setNoteOrder("1");
            //审核结果为否定时，审批人取当前登录用户
            if (dto.getFlowAccessApplyNoteDTO().getStatus().equals("NO")) {
                LoginUser user = tokenService.getLoginUser();
                // Without a logged-in user the note is saved with no company or user fields.
                if (user != null) {
                    accessApplyNote.setCompanyId(user.getCompanyId());
                    accessApplyNote.setCompanyName(user.getCompanyName());
                    accessApplyNote.setUserId(user.getUsername());
                    accessApplyNote.setUserName(user.getUser().getNickName());
                }
            } else {
                //取第一条已处理的审批记录的处理人信息
                List<FlowAccessResultVO> flowAccessResultVOS = flowTodoInfoService.getAccessDetailsByApplyId(dto.getApproveId());
                if (CollectionUtils.isNotEmpty(flowAccessResultVOS)) {
                    // Approver fields are filled only when the first result has dealFlag 1;
                    // otherwise they stay empty.
                    if (StringUtils.isNotEmpty(flowAccessResultVOS.get(0).getDealFlag()) && flowAccessResultVOS.get(0).getDealFlag().equals("1")) {
                        fillUserMessToAccessNoteDetails(flowAccessResultVOS.get(0), accessApplyNote);
                    }
                }
            }
            //保存内网系统审核结果
            accessApplyNoteService.save(accessApplyNote);

            //更新归档访问审批结果
            DeptAccessApplyNoteSaveDTO deptAccessApplyNoteSaveDTO = new DeptAccessApplyNoteSaveDTO();
            // Properties with matching names are copied from the approval result into the save
            // DTO.
            BeanUtils.copyProperties(dto.getFlowAccessApplyNoteDTO(), deptAccessApplyNoteSaveDTO);
            //无论是接收方还是发送方，都不用检查审核人密级了
            deptAccessApplyNoteSaveDTO.setCheckUserSecLevel(false);
            // The single result is passed as a one-element batch.
            accessApplyMainService.batchArchiveAccess(Arrays.asList(deptAccessApplyNoteSaveDTO));

        }

    }

    //内网区审核后的处理清单，对于归档审核，不用做后续处理
    @Override
    public DataFlowConfig finishNode(FlowNodeDto dto) {
        // Returning null gives the caller no further config row.
        return null;
    }

    /**
     * Resolves the approver named by dealUserUri to a user, then to the user's department exchange
     * record, then to that record's company record. Company fields are set only if both exchange
     * lookups succeed, while user id and nick name are set whenever the user exists. Example: a
     * user in department D whose exchange row has companyId C takes company id and name from row
     * C.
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
