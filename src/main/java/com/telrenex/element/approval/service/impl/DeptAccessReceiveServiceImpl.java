/*
 * Handles an incoming transfer that carries the approval result of a department access
 * application. The JSON payload becomes a CenAccessDataReceiveDTO whose id is taken from the
 * transfer envelope. It updates the matching stored AccessApplyMain and upserts any attached note
 * and document authorization. It then builds a notice and sends it to the applicant through
 * receiveMessageService.send2Center. getCmd binds the handler to the documentAccessDept command,
 * jsonUtils comes from the abstract base class, and successCallback only logs.
 */
package com.telrenex.element.approval.service.impl;

import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.domain.AccessApplyNote;
import com.telrenex.element.approval.service.DeptAccessApplyMainService;
import com.telrenex.element.approval.service.DeptAccessApplyNoteService;
import com.telrenex.element.approval.service.ReceiveMessageService;
import com.telrenex.element.common.constant.ElementConstants;
import com.telrenex.element.dept.domain.DeptDocumentAuth;
import com.telrenex.element.dept.service.DeptDocumentAuthService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.system.service.DataDealSendBcpService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.AccessApplyNoteDTO;
import com.telrenex.element.trans.dto.CenAccessDataReceiveDTO;
import com.telrenex.element.trans.dto.DocumentAuthDTO;
import com.telrenex.element.trans.dto.TransCallBackDto;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.service.ITransferCallbackService;
import com.telrenex.element.trans.service.impl.AbstractTransferReceiveServiceImpl;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.system.service.ISysDictDataService;

import java.util.Arrays;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * Spring bean whose collaborators all arrive through the constructor below, so every field is
 * final and set once.
 */
@Slf4j
@Service
public class DeptAccessReceiveServiceImpl extends AbstractTransferReceiveServiceImpl implements ITransferCallbackService {

    /**
     * Loads and updates the application row keyed by the transfer id.
     */
    private final DeptAccessApplyMainService applyMainService;

    private final DeptAccessApplyNoteService applyNoteService;

    /**
     * Upserts the document authorization record attached to the approval result.
     */
    private final DeptDocumentAuthService deptDocumentAuthService;

    private final DeptDocumentService deptDocumentService;

    private final DataDealSendBcpService dataDealSendBcpService;

    private final ReceiveMessageService receiveMessageService;

    /**
     * Resolves the display label of a DURATION_UNIT dictionary code for the notice text.
     */
    private final ISysDictDataService iSysDictDataService;

    @Override
    public String getCmd() {
        // The transfer framework routes messages with this command code to this handler.
        return DataCmdEnums.documentAccessDept.getCode();
    }

    @Override
    public void receive(ITranSystemConfig iTranSystemConfig, TransCustomDto dto, Map<String, String> map) {
        // A payload that parses to null skips all processing.
        CenAccessDataReceiveDTO receiveDTO = jsonUtils.fromJson(dto.getJsonData(), CenAccessDataReceiveDTO.class);
        log.info("看看部门收到没-----------------------------------------------------------------------------------------");
        if (receiveDTO != null) {
            // The envelope id replaces any id inside the JSON, so the lookup and the copied entity
            // use the envelope id.
            receiveDTO.setId(dto.getId());
            AccessApplyMain accessApplyMain = applyMainService.getById(receiveDTO.getId());
            // Only an application that already exists is updated; an unknown id is dropped with no
            // note, authorization or message saved.
            if (accessApplyMain != null) {
                // Matching DTO properties overwrite the loaded entity, so state and accessType
                // read below come from the payload.
                BeanUtils.copyProperties(receiveDTO, accessApplyMain);
                applyMainService.updateById(accessApplyMain);

                AccessApplyNoteDTO accessApplyNote = receiveDTO.getAccessApplyNote();
                if (accessApplyNote != null) {
                    AccessApplyNote applyNote = new AccessApplyNote();
                    BeanUtils.copyProperties(accessApplyNote, applyNote);
                    // saveOrUpdate inserts or updates depending on the id copied from the DTO.
                    applyNoteService.saveOrUpdate(applyNote);
                }

                DocumentAuthDTO documentAuth = receiveDTO.getDocumentAuth();
                if (documentAuth != null) {
                    DeptDocumentAuth deptDocumentAuth = new DeptDocumentAuth();
                    BeanUtils.copyProperties(documentAuth, deptDocumentAuth);
                    deptDocumentAuthService.saveOrUpdate(deptDocumentAuth);
                }
                // The sender is the approving user carried in the payload; their username and
                // nickname become the notice sender.
                LoginUser sendUser=receiveDTO.getUser();
                // 审核拒绝和通过都发送消息通知给申请人
                DzzwMessage docContent = receiveMessageService.createDocContent(MessageEnum.RESOURCE_ACCESS_NOTICE, accessApplyMain.getDocumentId(), sendUser.getUsername(), sendUser.getUser().getNickName(), accessApplyMain.getTitle());
                // extend2 marks the result: state YES gives "1", NO gives "0", and any other state
                // leaves it unset.
                if ("YES".equals(accessApplyMain.getState())) {
                    docContent.setExtend2("1");
                } else if ("NO".equals(accessApplyMain.getState())) {
                    docContent.setExtend2("0");
                }
                // For archive access the notice title becomes the record number instead of the
                // application title.
                if ("ACCESS_ARCHIVE".equals(accessApplyMain.getAccessType())) {
                    docContent.setTitle(receiveDTO.getRecordNum());
                }
                docContent.setExtend1(ElementConstants.convert2DataBaseType(receiveDTO.getDataType()));

                // Content starts as the payload title, and the approved viewing duration plus its
                // unit label is appended only when an authorization with a read duration is
                // present.
                String content = receiveDTO.getTitle();
                if (documentAuth != null) {
                    if (documentAuth.getReadDuration() != null ) {
                        String durationUnit = iSysDictDataService.selectDictLabel("DURATION_UNIT", documentAuth.getDurationUnit());
                        content=content+",审批查看时长："+ documentAuth.getReadDuration()+durationUnit;
                    }
                }

                docContent.setContent(content);
                // The recipient is the applicant, identified only by the creator uri and creator
                // name stored on the application.
                SysUser recvUser = new SysUser();
                recvUser.setUserName(accessApplyMain.getCreateUri());
                recvUser.setNickName(accessApplyMain.getCreateName());
                receiveMessageService.send2Center(Arrays.asList(recvUser), docContent);
            }
        }
    }

    @Override
    public void successCallback(TransCallBackDto transCallBackDto) {
        // Delivery success is only logged with its business id.
        log.info("发送成功回调,id{}", transCallBackDto.getBusiId());
    }

    /**
     * Constructor injection of all collaborators.
     */
    public DeptAccessReceiveServiceImpl(DeptAccessApplyMainService applyMainService, DeptAccessApplyNoteService applyNoteService, DeptDocumentAuthService deptDocumentAuthService, DeptDocumentService deptDocumentService, DataDealSendBcpService dataDealSendBcpService, ReceiveMessageService receiveMessageService, ISysDictDataService iSysDictDataService) {
        this.applyMainService = applyMainService;
        this.applyNoteService = applyNoteService;
        this.deptDocumentAuthService = deptDocumentAuthService;
        this.deptDocumentService = deptDocumentService;
        this.dataDealSendBcpService = dataDealSendBcpService;
        this.receiveMessageService = receiveMessageService;
        this.iSysDictDataService = iSysDictDataService;
    }
}
