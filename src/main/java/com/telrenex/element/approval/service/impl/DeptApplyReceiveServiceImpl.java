/*
 * Receives an access application forwarded to a department, saves it and routes it by access type.
 * For ACCESS_DOCUMENT with an existing document and user type APPROVAL, accessDocument notifies
 * the document's access users, starts the approval flow and pushes a pending-task message to the
 * chosen handlers. ACCESS_ARCHIVE only starts the flow, and other types are only saved. Handlers
 * are the document creator for DOCUMENT_TXT, the document's access user for classified documents,
 * and otherwise users holding the ele-select-approval role across the departments of the owning
 * exchange company, found by getSendUserList.
 */
package com.telrenex.element.approval.service.impl;

import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.service.DeptAccessApplyMainService;
import com.telrenex.element.approval.service.ReceiveMessageService;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.flow.service.FlowDealAndStartService;
import com.telrenex.element.system.model.CenDzzwOrganizationInfoVO;
import com.telrenex.element.system.model.MessageInfoDto;
import com.telrenex.element.system.model.MessageRecvUserInfoDto;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.system.service.DataDealSendBcpService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.AccessApplyMainSendDTO;
import com.telrenex.element.trans.dto.TransCallBackDto;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.service.ITransferCallbackService;
import com.telrenex.element.trans.service.impl.AbstractTransferReceiveServiceImpl;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.domain.dto.UserRoleDTO;
import com.telrenex.system.service.DzzwSysUserService;
import com.telrenex.system.service.ISysUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean wired through the constructor at the end of the class.
 */
@Slf4j
@Service
public class DeptApplyReceiveServiceImpl extends AbstractTransferReceiveServiceImpl implements ITransferCallbackService {

    /**
     * Persists the received application and re-saves it when a classified document sets its
     * company id.
     */
    private final DeptAccessApplyMainService applyMainService;

    private final DeptDocumentService deptDocumentService;
    private final ISysUserService iSysUserService;

    private final DzzwSysUserService dzzwSysUserService;

    private final CenExchangeInfoService cenExchangeInfoService;

    private final DataDealSendBcpService dataDealSendBcpService;

    private final ReceiveMessageService receiveMessageService;

    private final FlowDealAndStartService flowDealAndStartService;

    @Override
    public String getCmd() {
        // The transfer framework routes documentApplyDept messages to this handler.
        return DataCmdEnums.documentApplyDept.getCode();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void receive(ITranSystemConfig iTranSystemConfig, TransCustomDto dto, Map<String, String> map) {
        AccessApplyMainSendDTO accessApplyMainSendDTO = jsonUtils.fromJson(dto.getJsonData(), AccessApplyMainSendDTO.class);
        if (accessApplyMainSendDTO != null) {
            // The envelope id becomes the application id, so a resent transfer updates the same
            // row through saveOrUpdate.
            accessApplyMainSendDTO.setId(dto.getId());
            AccessApplyMain accessApplyMain = new AccessApplyMain();
            BeanUtils.copyProperties(accessApplyMainSendDTO, accessApplyMain);
            applyMainService.saveOrUpdate(accessApplyMain);
            if ("ACCESS_DOCUMENT".equals(accessApplyMainSendDTO.getAccessType())) {
                DeptDocument document = deptDocumentService.getById(accessApplyMain.getDocumentId());
                // Without the document or with a user type other than APPROVAL, the application is
                // saved but no flow or message follows.
                if (document != null && Objects.equals(accessApplyMainSendDTO.getUserType(), "APPROVAL")) {
                    accessDocument(document, accessApplyMain, accessApplyMainSendDTO);
                }
            } else if ("ACCESS_ARCHIVE".equals(accessApplyMainSendDTO.getAccessType())) {
                // Archive access starts the flow directly and sends no notices.
                flowDealAndStartService.dealAndCreateStartFlow(accessApplyMainSendDTO);
            }
        }
    }

    /**
     * Order matters: notice to access users, then flow start, then the pending-task push, whose
     * failure alone is tolerated.
     */
    private void accessDocument(DeptDocument document, AccessApplyMain accessApplyMain, AccessApplyMainSendDTO accessApplyMainSendDTO) {
        List<SysUser> accessUserList = deptDocumentService.getAccessUserListByDocId(document.getId());
        // The notice goes out only when the document has access users; the flow starts either way.
        if (CollectionUtils.isNotEmpty(accessUserList)) {
            MessageEnum messageEnum = null;
            // A classified security level selects the classified variant of the apply notice.
            if (SecurityLevelUtils.isSecurity(document.getSecLevel())) {
                messageEnum = MessageEnum.RESOURCE_SM_APPLY_NOTICE;
            } else {
                messageEnum = MessageEnum.RESOURCE_APPLY_NOTICE;
            }
            // This notice uses the application id as its business id and the applicant as sender.
            DzzwMessage docContent = receiveMessageService.createDocContent(messageEnum, accessApplyMain.getId(), accessApplyMain.getCreateUri(), accessApplyMain.getCreateName(), accessApplyMain.getTitle());
            receiveMessageService.send2Center(accessUserList, docContent);
        }

        flowDealAndStartService.dealAndCreateStartFlow(accessApplyMainSendDTO);

        // The pending-task message instead uses the document id as business id with type code
        // "deal".
        MessageInfoDto messageInfoDto = new MessageInfoDto();
        messageInfoDto.setBusinessId(document.getId());
        messageInfoDto.setMsgTypeCode("deal");
        List<MessageRecvUserInfoDto> messageRecvUserInfoDtos = new ArrayList<>();
        // 正文类文件，处理人为文件创建者
        if (Objects.equals("DOCUMENT_TXT", document.getDataType())) {
            SysUser sysUser = iSysUserService.selectUserByUserName(document.getCreateUri());
            String userName = sysUser != null ? sysUser.getNickName() : null;
            MessageRecvUserInfoDto messageRecvUserInfoDto = new MessageRecvUserInfoDto();
            messageRecvUserInfoDto.setRecvUserId(document.getCreateUri());
            messageRecvUserInfoDto.setRecvUserName(userName);
            messageRecvUserInfoDtos.add(messageRecvUserInfoDto);
        } else {
            // 涉密文件处理人为权限用户，非涉密文件为收发单位下的审批角色人员
            if (SecurityLevelUtils.isSecurity(document.getSecLevel())) {
                // For classified documents the access user uri is stored as the application's
                // document company id and saved again before addressing that user.
                accessApplyMain.setDocumentCompanyId(document.getAccessUserUri());
                applyMainService.saveOrUpdate(accessApplyMain);
                SysUser sysUser = iSysUserService.selectUserByUserName(document.getAccessUserUri());
                String userName = sysUser != null ? sysUser.getNickName() : null;
                MessageRecvUserInfoDto messageRecvUserInfoDto = new MessageRecvUserInfoDto();
                messageRecvUserInfoDto.setRecvUserId(document.getAccessUserUri());
                messageRecvUserInfoDto.setRecvUserName(userName);
                messageRecvUserInfoDtos.add(messageRecvUserInfoDto);
            } else {
                // A null or empty result from getSendUserList leaves the recipient list empty, yet
                // the message is still pushed.
                List<SysUser> sysUserList = getSendUserList(document.getDeptId());
                if (CollectionUtils.isNotEmpty(sysUserList)) {
                    sysUserList.stream().forEach(
                            item -> {
                                MessageRecvUserInfoDto messageRecvUserInfoDto = new MessageRecvUserInfoDto();
                                messageRecvUserInfoDto.setRecvUserId(item.getUserName());
                                messageRecvUserInfoDto.setRecvUserName(item.getNickName());
                                messageRecvUserInfoDtos.add(messageRecvUserInfoDto);
                            }
                    );
                }
            }
        }
        messageInfoDto.setRecvUserInfo(messageRecvUserInfoDtos);
        messageInfoDto.setSendUserId(accessApplyMain.getCreateUri());
        messageInfoDto.setSendUserName(accessApplyMain.getCreateName());
        messageInfoDto.setTitle(document.getTitle());
        messageInfoDto.setContent("【电子公文资源库】您收到一条新的公文申请访问待处理！");
        // Push errors are logged and swallowed, so they neither roll back the saved application
        // nor undo the started flow.
        try {
            dataDealSendBcpService.pushMessageBcp(messageInfoDto);
        } catch (Exception e) {
            log.error("业务协同平台错误==============", e);
        }
    }

    /**
     * Returns null when deptId is blank, no organization info or exchange entry is found, or the
     * company has no exchanges; otherwise the approval-role users.
     */
    private List<SysUser> getSendUserList(String deptId) {

        List<SysUser> sysUserList = null;
        if (StringUtils.isNotBlank(deptId)) {
            CenDzzwOrganizationInfoVO organizationInfo = cenExchangeInfoService.getOrganizationInfo(deptId);
            //获取当前部门的上级收发单位
            if (Objects.nonNull(organizationInfo)) {
                // The exchange company is preferred, falling back to the exchange department when
                // the company is absent.
                DzzwExchange dzzwExchangeCompany = Objects.nonNull(organizationInfo.getDzzwExchangeCompany()) ? organizationInfo.getDzzwExchangeCompany() : organizationInfo.getDzzwExchangeDepartment();
                if (Objects.nonNull(dzzwExchangeCompany)) {
                    //获取收发单位下面各部门具有审批角色的人员
                    List<DzzwExchange> exchangeList = cenExchangeInfoService.getDzzwExchangeListByCompanyId(dzzwExchangeCompany.getCompanyId());
                    if (CollectionUtils.isNotEmpty(exchangeList)) {
                        // Collects the department ids of every exchange under that company so the
                        // role lookup spans all of them.
                        List<String> deptIdList = exchangeList.stream().map(DzzwExchange::getDeptId).collect(Collectors.toList());
                        UserRoleDTO userRoleDTO = new UserRoleDTO();
                        userRoleDTO.setDeptId(deptIdList);
                        userRoleDTO.setRoleKey("ele-select-approval");
                        sysUserList = dzzwSysUserService.selectRoleUserByDeptId(userRoleDTO);
                    }
                }
            }
        }
        return sysUserList;
    }

    @Override
    public void successCallback(TransCallBackDto transCallBackDto) {
        // Delivery success is only logged with its business id.
        log.info("发送成功回调,id{}", transCallBackDto.getBusiId());
    }

    /**
     * Constructor injection of all collaborators.
     */
    public DeptApplyReceiveServiceImpl(DeptAccessApplyMainService applyMainService, DeptDocumentService deptDocumentService, ISysUserService iSysUserService, DzzwSysUserService dzzwSysUserService, CenExchangeInfoService cenExchangeInfoService, DataDealSendBcpService dataDealSendBcpService, ReceiveMessageService receiveMessageService, FlowDealAndStartService flowDealAndStartService) {
        this.applyMainService = applyMainService;
        this.deptDocumentService = deptDocumentService;
        this.iSysUserService = iSysUserService;
        this.dzzwSysUserService = dzzwSysUserService;
        this.cenExchangeInfoService = cenExchangeInfoService;
        this.dataDealSendBcpService = dataDealSendBcpService;
        this.receiveMessageService = receiveMessageService;
        this.flowDealAndStartService = flowDealAndStartService;
    }
}
