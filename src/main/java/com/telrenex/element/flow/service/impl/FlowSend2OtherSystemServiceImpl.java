/*
 * Pushes approval to-do notices, and later their finished state, for an access application to an
 * external system. querySsoSysType picks the channel. For "zzb_xj" it builds
 * SSoTodoMessage/SSoFinishMessage items and sends them through DataDealSendSSOService. For "业务协同"
 * it builds MessageInfoDto/MessageStateDto items and sends them through DataDealSendBcpService.
 * Any other value sends nothing. On the "zzb_xj" path, a handler is included only when the user
 * table has a non-empty user serial for the handler's account.
 */
package com.telrenex.element.flow.service.impl;

import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.model.SSoFinishMessage;
import com.telrenex.element.approval.model.SSoFinishMessageVO;
import com.telrenex.element.approval.model.SSoTodoMessage;
import com.telrenex.element.approval.model.SSoTodoMessageVO;
import com.telrenex.element.approval.service.DataDealSendSSOService;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.flow.domain.FlowTodoInfo;
import com.telrenex.element.flow.service.FlowSend2OtherSystemService;
import com.telrenex.element.system.model.MessageInfoDto;
import com.telrenex.element.system.model.MessageRecvUserInfoDto;
import com.telrenex.element.system.model.MessageStateDto;
import com.telrenex.element.system.service.DataDealSendBcpService;
import com.telrenex.element.system.service.impl.ASend2OtherSystemServiceImpl;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.system.mapper.SysUserMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FlowSend2OtherSystemServiceImpl extends ASend2OtherSystemServiceImpl implements FlowSend2OtherSystemService {
    private static final Logger log = LoggerFactory.getLogger(FlowSend2OtherSystemServiceImpl.class);

    private final DataDealSendBcpService sendBcpService;
    private final DataDealSendSSOService sendSsoService;
    private final SysUserMapper sysUserMapper;
    /**
     * The empty to-do list and the null application are both logged and ignored before any lookup
     * is made. querySsoSysType is called once for each branch test.
     */
    @Override
    public void sendTodo(AccessApplyMain accessApplyMain, List<FlowTodoInfo> todoInfoList){
        if(CollectionUtils.isEmpty(todoInfoList)){
            log.info("发送人为空，忽略发送");
            return ;
        }
        if(accessApplyMain == null){
            log.info("申请单为空，忽略发送");
            return ;
        }

        // 判断是否走单点登陆
        if(Objects.equals(querySsoSysType(), "zzb_xj")){
            List<SSoTodoMessage> sSoTodoMessageList = createTodoSsoMessage(accessApplyMain,todoInfoList);
            if(CollectionUtils.isEmpty(sSoTodoMessageList)){
                log.info("zzb_xj没有需要推送待办的消息提醒====================");
                return;
            }
            sendSsoService.pushTodoMessageSso(sSoTodoMessageList);
        }else if(Objects.equals(querySsoSysType(), "业务协同")){
            String messageCode = queryMsgCode("todoAndMsg");
            if(StringUtils.isEmpty(messageCode)){
                log.error("没有消息分类标识控制，忽略发送!");
                return;
            }
            List<MessageInfoDto> messageList = createTodoMessage(accessApplyMain,todoInfoList,messageCode);
            sendBcpService.pushMessageBcp(messageList);
        }
    }



    /**
     * Builds one message per to-do entry, keyed by the to-do id and addressed to one receiver, the
     * entry's handler account and name. The sender is the logged-in user's account and nickname,
     * or null for both when nobody is logged in. The link is built once, before the stream, so
     * every message shares it.
     */
    private List<MessageInfoDto> createTodoMessage(AccessApplyMain accessApplyMain, List<FlowTodoInfo> todoInfoList, String messageCode){
        LoginUser loginUser = tokenService.getLoginUser();
        String sendUserId =loginUser==null ?null: loginUser.getUser().getUserName();
        String sendUerName = loginUser==null  ? null : loginUser.getUser().getNickName();
        String collectUrl = queryCollectionUri();
        // SecurityLevelUtils.isSecurity on the security level chooses between
        // RESOURCE_SM_APPLY_NOTICE and RESOURCE_APPLY_NOTICE.
        String typeCode=SecurityLevelUtils.isSecurity(accessApplyMain.getSecLevel())?
                MessageEnum.RESOURCE_SM_APPLY_NOTICE.getCode() : MessageEnum.RESOURCE_APPLY_NOTICE.getCode();
        String uri = createUri(collectUrl, "type",typeCode,"extend1","","extend2","","businessId",accessApplyMain.getId());
        return todoInfoList.stream().map(d->{
            MessageInfoDto messageInfoDto = new MessageInfoDto();
            messageInfoDto.setBusinessId(d.getId());
            messageInfoDto.setSendUserId(sendUserId);
            messageInfoDto.setSendUserName(sendUerName);
            messageInfoDto.setMsgTypeCode(messageCode);
            MessageRecvUserInfoDto recvUserInfoDto = new MessageRecvUserInfoDto();
            recvUserInfoDto.setRecvUserId(d.getDealUserUri());
            recvUserInfoDto.setRecvUserName(d.getDealUserName());
            messageInfoDto.setTitle("待审批【" + accessApplyMain.getTitle()+"】");
            messageInfoDto.setRecvUserInfo(Arrays.asList(recvUserInfoDto));
            messageInfoDto.setUri(uri);
            return messageInfoDto;
        }).collect(Collectors.toList());
    }


    // 组织待办消息发送数据
    private List<SSoTodoMessage> createTodoSsoMessage(AccessApplyMain accessApplyMain, List<FlowTodoInfo> todoInfoList){
        // The type code goes into the link and the type name into the message body, and both
        // follow the same security-level test.
        String collectUrl = queryCollectionUri();
        String typeCode=SecurityLevelUtils.isSecurity(accessApplyMain.getSecLevel())?
                MessageEnum.RESOURCE_SM_APPLY_NOTICE.getCode() : MessageEnum.RESOURCE_APPLY_NOTICE.getCode();
        String typeName=SecurityLevelUtils.isSecurity(accessApplyMain.getSecLevel())?
                MessageEnum.RESOURCE_SM_APPLY_NOTICE.getName() : MessageEnum.RESOURCE_APPLY_NOTICE.getName();
        String uri = createUri(collectUrl, "type",typeCode,"extend1","","extend2","","businessId",accessApplyMain.getId());
        // 目标数据组织
        List<SSoTodoMessage> sSoTodoMessageList = new ArrayList<>();
        // Each entry costs one user lookup by handler account. The entry is kept only when that
        // user exists and has a non-empty serial, which becomes the SSO number; other entries are
        // skipped without a log.
        for(FlowTodoInfo flowTodoInfo : todoInfoList){
            SSoTodoMessage todoMessage = new SSoTodoMessage();
            todoMessage .setReciveUrl("/data-api/outer/todo/send/byrmsid");
            SSoTodoMessageVO sSoTodoMessageVO = new SSoTodoMessageVO();
            sSoTodoMessageVO.setY0000(flowTodoInfo.getId());
            sSoTodoMessageVO.setY0104(typeName);
            sSoTodoMessageVO.setM0104("待审批【" + accessApplyMain.getTitle()+"】");
            sSoTodoMessageVO.setY0105(uri);
            // Reduced to a yyyy-MM-dd string, or "" when there is no creation time.
            sSoTodoMessageVO.setY0181(setTodoCreateTime(flowTodoInfo.getCreateTime()));

            // 根据人员账号获取对应的单点登录编号
            SysUser sysUser = sysUserMapper.selectUserByUserName(flowTodoInfo.getDealUserUri());
            if (sysUser != null && !StringUtils.isEmpty(sysUser.getUserSerial())) {
                sSoTodoMessageVO.setSsono(sysUser.getUserSerial());
                sSoTodoMessageVO.setY0118("待办");
                todoMessage.setSSoTodoMessageVO(sSoTodoMessageVO);
                sSoTodoMessageList.add(todoMessage);
            }
        }
        return sSoTodoMessageList;
    }

    /**
     * Returns "" for a null date. A new SimpleDateFormat is made on each call, so no formatter
     * instance is shared between threads. If formatting throws, the exception is logged and the
     * initial empty string is returned.
     */
    private String setTodoCreateTime(Date createTime){
        // 创建时间
        String toDoCreateTime = "";
        if(createTime == null){
            return "";
        }
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            toDoCreateTime = sdf.format(createTime);
        }catch (Exception e){
           log.info("创建待办时间异常 ======== ", e.toString());
        }
        return toDoCreateTime;
    }


    /**
     * On the "zzb_xj" path, each finished item carries only the to-do id and the state label "已办".
     * It goes to the update receive path rather than the send path used for new to-dos.
     */
    @Override
    public void sendTodoFinish(AccessApplyMain accessApplyMain, List<FlowTodoInfo> todoInfoList){
        if(Objects.equals(querySsoSysType(), "zzb_xj")){
            List<SSoFinishMessage> collect = new ArrayList<>();
            for(FlowTodoInfo flowTodoInfo : todoInfoList){
                SSoFinishMessage ssoFinishMessage = new SSoFinishMessage();
                ssoFinishMessage.setReciveUrl("/data-api/outer/todo/update");
                SSoFinishMessageVO ssoFinishMessageVO = new SSoFinishMessageVO();
                ssoFinishMessageVO.setY0000(flowTodoInfo.getId());
                ssoFinishMessageVO.setY0118("已办");
                ssoFinishMessage.setSSoFinishMessageVO(ssoFinishMessageVO);

                // 根据人员账号获取对应的单点登录编号
                SysUser sysUser = sysUserMapper.selectUserByUserName(flowTodoInfo.getDealUserUri());
                if (sysUser != null && !StringUtils.isEmpty(sysUser.getUserSerial())) {
                    collect.add(ssoFinishMessage);
                }
            }
            // The list is pushed even when every entry was filtered out.
            sendSsoService.pushMessageFinishStatus(collect);
        }else if(Objects.equals(querySsoSysType(), "业务协同")){
            // Every to-do entry gives a state record keyed by to-do id and handler account with
            // status "1", and no user lookup filters it.
            List<MessageStateDto> collect =  todoInfoList.stream().map(d->{
                MessageStateDto messageStateDto = new MessageStateDto();
                messageStateDto.setBusinessId(d.getId());
                messageStateDto.setRecvUserId(d.getDealUserUri());
                messageStateDto.setStatus("1");
                return messageStateDto;
            }).collect(Collectors.toList());
            sendBcpService.pushMessageStatus(collect);
        }

    }

    /**
     * Spring injects the three collaborators through this constructor. tokenService and the query
     * helpers used above come from the base class.
     */
    public FlowSend2OtherSystemServiceImpl(DataDealSendBcpService sendBcpService, DataDealSendSSOService sendSsoService, SysUserMapper sysUserMapper) {
        this.sendBcpService = sendBcpService;
        this.sendSsoService = sendSsoService;
        this.sysUserMapper = sysUserMapper;
    }
}
