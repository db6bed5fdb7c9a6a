/*
 * Records approval decisions on flow to-do rows and moves an application from one workflow node to
 * the next. For each submitted decision, updateFlowDealResult closes every to-do sharing the
 * decided row's dataId. It then applies an approval to the application main record through
 * updataApplyDetails. Next, finishNowNodeAndStartNextNode hands the node to its NodeDealService
 * bean and, if that returns a next node, asks that node's bean to create it.
 * getAccessDetailsByApplyId reads the same rows back per configured node into display objects, and
 * sendFlowMessageToOtherSystem forwards one flow instance's rows as a start or finish notice; the
 * dealFlag value "1" marking a handled to-do ties the update and the detail view together.
 */
package com.telrenex.element.flow.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.DictUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.service.DeptAccessApplyMainService;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.flow.domain.DataFlowConfig;
import com.telrenex.element.flow.domain.FlowTodoInfo;
import com.telrenex.element.flow.mapper.FlowTodoInfoMapper;
import com.telrenex.element.flow.model.FlowAccessApplyNoteDTO;
import com.telrenex.element.flow.model.FlowAccessResultVO;
import com.telrenex.element.flow.model.FlowNodeDto;
import com.telrenex.element.flow.service.DataFlowConfigService;
import com.telrenex.element.flow.service.FlowSend2OtherSystemService;
import com.telrenex.element.flow.service.FlowTodoInfoService;
import com.telrenex.element.flow.service.NodeDealService;
import com.telrenex.element.utils.DateCheckUtil;
import com.telrenex.framework.service.TokenService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 待办及审批信息Service业务层处理
 */
@Service
public class FlowTodoInfoServiceImpl extends ServiceImpl<FlowTodoInfoMapper, FlowTodoInfo> implements FlowTodoInfoService {
    private static final Logger log = LoggerFactory.getLogger(FlowTodoInfoServiceImpl.class);

    /**
     * Source of the application main record; read by applyId in the detail, update and send paths,
     * and saved back when a decision approves.
     */
    @Autowired
    DeptAccessApplyMainService deptAccessApplyMainService;

    @Autowired
    DeptDocumentService deptDocumentService;

    /**
     * Supplies the logged-in user whose userName decides which to-do rows receive the decision
     * details.
     */
    @Autowired
    TokenService tokenService;

    /**
     * Resolves node configs: the ordered node list for a security level and access type, and a
     * single node by nodeCode.
     */
    @Autowired
    DataFlowConfigService dataFlowConfigService;

    @Autowired
    FlowSend2OtherSystemService flowSend2OtherSystemService;
    /**
     * 审批提交核心业务逻辑
     *
     * @param saveList 审批参数
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateFlowDealResult(List<FlowAccessApplyNoteDTO> saveList) {
        // The whole batch runs in one transaction rolled back on any Exception, so a
        // CustomException on a later element of saveList also undoes rows written for earlier
        // ones; an empty list only checks the login.
        LoginUser loginUser = tokenService.getLoginUser();
        if (loginUser == null) {
            throw new CustomException("当前用户信息无效");
        }
        // One timestamp shared by every row stamped in this batch.
        final Date date = new Date();
        for (FlowAccessApplyNoteDTO flowAccessApplyNoteDTO : saveList) {
            // 1.非空及重复审批校验
            FlowTodoInfo existingTodo = getById(flowAccessApplyNoteDTO.getFlowToDoInfoId());
            if (existingTodo == null) {
                throw new CustomException("待办及审批信息表主键不存在");
            }
            // A to-do already marked "1" cannot be decided again, which blocks resubmitting the
            // same decision.
            if (StringUtils.isNotEmpty(existingTodo.getDealFlag()) && existingTodo.getDealFlag().equals("1")) {
                throw new CustomException("审批单已审批");
            }
            if (StringUtils.isEmpty(flowAccessApplyNoteDTO.getAccessType())) {
                throw new CustomException("审批单类型不能为空");
            }
            // 2.更新所有和当前节点相关的待办信息状态
            LambdaQueryWrapper<FlowTodoInfo> query = Wrappers.lambdaQuery(FlowTodoInfo.class)
                    .eq(FlowTodoInfo::getDataId, existingTodo.getDataId());
            // All to-dos with the same dataId are closed together: e.g. if three rows share it,
            // all three get dealFlag "1" but only the one whose dealUserUri equals the logged-in
            // userName gets time, remark and result; the other two keep no dealResult, which keeps
            // them out of the handled list in getAccessDetailsByApplyId.
            List<FlowTodoInfo> flowTodoInfos = list(query);
            for (FlowTodoInfo flowTodoInfo : flowTodoInfos) {
                flowTodoInfo.setDealFlag("1");
                if (loginUser.getUser().getUserName().equals(flowTodoInfo.getDealUserUri())) {
                    flowTodoInfo.setDealTime(date);
                    flowTodoInfo.setDealRemark(flowAccessApplyNoteDTO.getReason());
                    flowTodoInfo.setDealResult(flowAccessApplyNoteDTO.getStatus());
                }
                saveOrUpdate(flowTodoInfo);
            }
            // 3.其他相关表业务处理
            updataApplyDetails(flowAccessApplyNoteDTO);
            // 4.结束当前节点，开启下一个流程
            finishNowNodeAndStartNextNode(flowAccessApplyNoteDTO);
        }
    }

    /**
     * 搭建跟随审批的详情：按流程节点依次添加已审批和已失效的待办记录
     * @param applyId 申请单id
     * @return 审批详情列表
     */
    @Override
    public List<FlowAccessResultVO> getAccessDetailsByApplyId(String applyId) {
        // 获取申请单信息
        AccessApplyMain accessApplyMain = deptAccessApplyMainService.getById(applyId);
        if (accessApplyMain == null) {
            throw new CustomException("=======未查询到审批单详情=======");
        }
        // 获取当前流程下所有的节点
        List<DataFlowConfig> dataFlowConfigList = dataFlowConfigService.getFlowListBySecAndFlowType(accessApplyMain.getSecLevel(),accessApplyMain.getAccessType());

        // Output follows the node list order: for each node, its handled rows in ascending
        // dealTime, then its rows with dealFlag "2".
        List<FlowAccessResultVO> flowAccessResultVOS = new ArrayList<>();
        for (DataFlowConfig dataFlowConfig : dataFlowConfigList) {
            // Only rows marked handled and carrying a dealResult count as decisions here.
            LambdaQueryWrapper<FlowTodoInfo> handledQuery = Wrappers.lambdaQuery(FlowTodoInfo.class)
                    .eq(FlowTodoInfo::getApproveId, applyId)
                    .eq(FlowTodoInfo::getNodeCode, dataFlowConfig.getNodeCode())
                    .eq(FlowTodoInfo::getDealFlag, "1")
                    .isNotNull(FlowTodoInfo::getDealResult).orderByAsc(FlowTodoInfo::getDealTime);
            List<FlowTodoInfo> handledTodos = list(handledQuery);
            if (CollectionUtils.isNotEmpty(handledTodos)) {
                addApplyDetails(handledTodos, flowAccessResultVOS);
            }
            // Rows with dealFlag "2" follow; addApplyDetails shows them with the "2" label in both
            // the flag and result names.
            LambdaQueryWrapper<FlowTodoInfo> pendingQuery = Wrappers.lambdaQuery(FlowTodoInfo.class)
                    .eq(FlowTodoInfo::getApproveId, applyId)
                    .eq(FlowTodoInfo::getNodeCode, dataFlowConfig.getNodeCode())
                    .eq(FlowTodoInfo::getDealFlag, "2");
            List<FlowTodoInfo> pendingTodos = list(pendingQuery);
            if (CollectionUtils.isNotEmpty(pendingTodos)) {
                addApplyDetails(pendingTodos, flowAccessResultVOS);
            }
        }
        return flowAccessResultVOS;
    }

    /**
     * Appends one view object per to-do to the caller's list, copying matching bean properties and
     * then filling display names from the FLOW_APPLY_STATUS dictionary.
     */
    private void addApplyDetails(List<FlowTodoInfo> flowTodoInfos
            , List<FlowAccessResultVO> flowAccessResultVOS) {
        FlowAccessResultVO flowAccessResultVO = null;
        for (FlowTodoInfo flowTodoInfo : flowTodoInfos) {
            flowAccessResultVO = new FlowAccessResultVO();
            BeanUtils.copyProperties(flowTodoInfo, flowAccessResultVO);
            // Any non-empty dealResult other than "YES" gets the "NO" label; an empty result
            // leaves the name unset.
            if (StringUtils.isNotEmpty(flowTodoInfo.getDealResult())) {
                if (flowTodoInfo.getDealResult().equals("YES")) {
                    flowAccessResultVO.setDealResultName(DictUtils.getDictLabel("FLOW_APPLY_STATUS", "YES"));
                } else {
                    flowAccessResultVO.setDealResultName(DictUtils.getDictLabel("FLOW_APPLY_STATUS", "NO"));
                }
            }
            if (StringUtils.isNotEmpty(flowTodoInfo.getDealFlag())) {
                if (flowTodoInfo.getDealFlag().equals("1")) {
                    flowAccessResultVO.setDealFlagName(DictUtils.getDictLabel("FLOW_APPLY_STATUS", "1"));
                } else {
                    // A non-"1" flag also overwrites the result name set above.
                    flowAccessResultVO.setDealFlagName(DictUtils.getDictLabel("FLOW_APPLY_STATUS", "2"));
                    flowAccessResultVO.setDealResultName(DictUtils.getDictLabel("FLOW_APPLY_STATUS", "2"));
                }
            }
            flowAccessResultVOS.add(flowAccessResultVO);
        }
    }

    /**
     * Moves a date to the last millisecond of its day in the default time zone, keeping year,
     * month and day; e.g. an end limit entered at 10:15 becomes 23:59:59.999 the same day. Null
     * passes through as null.
     */
    private Date convertDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }

    /**
     * Applies an approved decision to the application main record; any status other than "YES"
     * leaves it untouched. The begin limit is floored to the start of its day and the end limit
     * pushed to the end of its day, so a one-day range covers the whole day.
     */
    private void updataApplyDetails(FlowAccessApplyNoteDTO flowAccessApplyNoteDTO) {
        if (flowAccessApplyNoteDTO.getStatus().equals("YES")) {
            AccessApplyMain accessApplyMain = deptAccessApplyMainService.getById(flowAccessApplyNoteDTO.getApplyId());
            DeptDocument deptDocument =deptDocumentService.getById(accessApplyMain.getDocumentId());
            // 开始时间取date时间的开始时间
            accessApplyMain.setDocBeginLimit(DateUtils.zeroTimeDate(flowAccessApplyNoteDTO.getDocBeginLimit()));
            // 结束时间取date时间的结束时间
            accessApplyMain.setDocEndLimit(this.convertDate(flowAccessApplyNoteDTO.getDocEndLimit()));
            accessApplyMain.setAccessTime(DateUtils.getNowDate());
            // All three permissions are cleared first so only those listed in authList end up as
            // "apply"; an empty or null authList leaves all three empty.
            accessApplyMain.setSearchAuth("");
            accessApplyMain.setDownloadAuth("");
            accessApplyMain.setPrintAuth("");
            if (flowAccessApplyNoteDTO.getReadDuration() != null) {
                // The reading duration is checked against the same day-widened range that gets
                // stored; a negative result rejects the decision and rolls back the batch.
                int i = DateCheckUtil.checkTime(DateUtils.zeroTimeDate(flowAccessApplyNoteDTO.getDocBeginLimit()),
                        convertDate(flowAccessApplyNoteDTO.getDocEndLimit()),
                        flowAccessApplyNoteDTO.getDurationUnit(),
                        flowAccessApplyNoteDTO.getReadDuration());
                if (i < 0) {
                    throw new CustomException("阅读时长超过公文时限截止日期！");
                }
            }
            // Written even when readDuration is null, replacing any stored value.
            accessApplyMain.setReadDuration(flowAccessApplyNoteDTO.getReadDuration());
            accessApplyMain.setDurationUnit(flowAccessApplyNoteDTO.getDurationUnit());

            if(CollectionUtils.isNotEmpty(flowAccessApplyNoteDTO.getAuthList())){
                flowAccessApplyNoteDTO.getAuthList().forEach(item -> {
                    if ("AUTH_SEARCH".equals(item)) {
                        accessApplyMain.setSearchAuth("apply");
                    } else if ("AUTH_DOWNLOAD".equals(item)) {
                        accessApplyMain.setDownloadAuth("apply");
                    } else if ("AUTH_PRINT".equals(item)) {
                        accessApplyMain.setPrintAuth("apply");
                        // A null printNumber keeps the value the record already holds.
                        if (flowAccessApplyNoteDTO.getPrintNumber() != null) {
                            accessApplyMain.setPrintNumber(flowAccessApplyNoteDTO.getPrintNumber());
                        }
                        // 公文申请时，密级不为MJ04且smPrint为Y的公文打印份数设为1
                        if (flowAccessApplyNoteDTO.getAccessType().equals("ACCESS_DOCUMENT")){
                            // The document must exist only when print permission is approved on an
                            // ACCESS_DOCUMENT application; other paths tolerate a missing
                            // document.
                            if(deptDocument == null){
                                throw new CustomException("公文不存在或者已删除，审批单无效");
                            }
                            // This runs after the submitted printNumber is copied, so it overrides
                            // it: e.g. a request for 5 copies of a document whose secLevel isn't
                            // "MJ04" and whose smPrint is "Y" is stored as 1.
                            if(!deptDocument.getSecLevel().equals("MJ04") && deptDocument.getSmPrint().equals("Y")){
                                accessApplyMain.setPrintNumber(1);
                            }
                        }
                    }
                });
            }
            deptAccessApplyMainService.saveOrUpdate(accessApplyMain);
        }
    }

    /**
     * Re-reads the decided to-do to find its node, resolves that node's handler bean by the
     * delService name in its config, and lets it close the node. A returned config names the next
     * node, whose own handler then creates it; a null return ends the chain.
     */
    private void finishNowNodeAndStartNextNode(FlowAccessApplyNoteDTO flowAccessApplyNoteDTO){
        // 4.1.结束当前节点
        FlowTodoInfo existingTodo = getById(flowAccessApplyNoteDTO.getFlowToDoInfoId());
        if (existingTodo == null) {
            throw new CustomException("待办及审批信息表主键不存在");
        }
        DataFlowConfig nowDataFlowConfig = dataFlowConfigService.getFlowConfigByNodeCode(existingTodo.getNodeCode());
        if (nowDataFlowConfig == null) {
            throw new CustomException("未查询到当前节点流程详情");
        }
        NodeDealService service = null;
        try {
            // An unknown bean name becomes a CustomException naming the handler, which rolls back
            // the whole batch.
            service = SpringUtils.getBean(nowDataFlowConfig.getDelService());
        } catch (BeansException e) {
            throw new CustomException("公文访问申请申请失败，没有对应的工作流处理类:" + nowDataFlowConfig.getDelService());
        }
        FlowNodeDto dto = new FlowNodeDto();
        dto.setApproveId(flowAccessApplyNoteDTO.getApplyId());
        dto.setDataId(existingTodo.getDataId());
        dto.setFlowInstanceId(existingTodo.getFlowInstanceId());
        dto.setApproveType(flowAccessApplyNoteDTO.getAccessType());
        dto.setNodeInfo(nowDataFlowConfig);
        dto.setDealResult(flowAccessApplyNoteDTO.getStatus());
        DataFlowConfig nextFlowConfig = service.finishNode(dto);
        // 4.2.开启下一个节点
        if (nextFlowConfig != null) {
            NodeDealService nextService = null;
            try {
                nextService = SpringUtils.getBean(nextFlowConfig.getDelService());
            } catch (BeansException e) {
                throw new CustomException("公文访问申请申请失败，没有对应的工作流处理类:" + nextFlowConfig.getDelService());
            }
            // The dto is reused for the next node with a fresh UUID as dataId, so the next node
            // gets a dataId distinct from the one just closed, plus the original decision for its
            // handler.
            dto.setDataId(IdUtils.fastUUID());
            dto.setNodeInfo(nextFlowConfig);
            dto.setFlowAccessApplyNoteDTO(flowAccessApplyNoteDTO);
            nextService.createNode(dto);
        }
    }

    /**
     * Sends the rows matching one flowInstanceId and dataId to the outside: "FLOW_START" sends
     * them as to-dos, "FLOW_FINISH" as finished items, any other flowType sends nothing. Empty
     * arguments, a missing application or no matching rows return quietly, and any exception is
     * logged and not rethrown, so callers never see a send failure.
     */
    @Override
    public void sendFlowMessageToOtherSystem(String approveId,String flowInstanceId, String dataId, String flowType) {
        try {
            if (StringUtils.isEmpty(approveId)
                    || StringUtils.isEmpty(dataId)
                    || StringUtils.isEmpty(flowType)
                    || StringUtils.isEmpty(flowInstanceId)) {
                return;
            }
            AccessApplyMain accessApplyMain = deptAccessApplyMainService.getById(approveId);
            if (accessApplyMain == null) {
                log.info("申请单不存在，忽略发送！");
                return;
            }
            LambdaQueryWrapper<FlowTodoInfo> query = Wrappers.lambdaQuery(FlowTodoInfo.class)
                    .eq(FlowTodoInfo::getFlowInstanceId, flowInstanceId)
                    .eq(FlowTodoInfo::getDataId, dataId);
            List<FlowTodoInfo> flowTodoInfoList = list(query);
            if (CollectionUtils.isEmpty(flowTodoInfoList)) {
                log.info("无处理记录，忽略！");
                return;
            }

            if (Objects.equals(flowType, "FLOW_START")) {
                // 发送待办给其他系统
                flowSend2OtherSystemService.sendTodo(accessApplyMain, flowTodoInfoList);
            }
            if (Objects.equals(flowType, "FLOW_FINISH")) {
                // 发送办结结果给其他系统
                flowSend2OtherSystemService.sendTodoFinish(accessApplyMain, flowTodoInfoList);
            }
        } catch (Exception ex) {
            log.error("工作流发送其他系统失败",ex);
        }
    }
}
