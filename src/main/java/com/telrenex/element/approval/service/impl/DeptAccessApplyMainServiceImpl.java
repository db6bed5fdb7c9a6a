/*
 * Records approvers' decisions on pending document access requests and reads request lists for
 * display. Each batch method loads a request by id and acts only while the request is still
 * WAITING. It stamps the decision, time limits and access time on the request, keeps one note per
 * request, and forwards a JSON copy of the result with the documentAccessCenter command to the
 * configured parent system. Ordinary approvals may also save a document authorization and block
 * files, while archive approvals skip both. The list queries set constants on the filter for the
 * mapper, enrich each row, then fill dictionary labels; both batch methods run in a transaction
 * that rolls back on any exception.
 */
package com.telrenex.element.approval.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.domain.AccessApplyNote;
import com.telrenex.element.approval.mapper.AccessApplyMainMapper;
import com.telrenex.element.approval.model.AccessApplyMainDTO;
import com.telrenex.element.approval.model.AccessApplyMainVO;
import com.telrenex.element.approval.model.DeptAccessApplyNoteSaveDTO;
import com.telrenex.element.approval.model.SimpleSqlCountVo;
import com.telrenex.element.approval.service.DeptAccessApplyMainService;
import com.telrenex.element.approval.service.DeptAccessApplyNoteService;
import com.telrenex.element.approval.service.DeptApplyBlockDetailsService;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentAuth;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.mapper.DeptDocumentFileMapper;
import com.telrenex.element.dept.model.DeptDocumentFileDTO;
import com.telrenex.element.dept.service.DeptDocumentAuthService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.system.model.CenDzzwOrganizationInfoVO;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.trans.dto.AccessApplyNoteDTO;
import com.telrenex.element.trans.dto.CenAccessDataReceiveDTO;
import com.telrenex.element.trans.dto.DocumentAuthDTO;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.exservice.TransSystemDataService;
import com.telrenex.element.trans.service.ITransferSendService;
import com.telrenex.element.utils.DateCheckUtil;
import com.telrenex.framework.service.TokenService;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.service.DzzwMessageService;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.service.DictFillService;
import com.telrenex.system.service.ISysUserService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import jodd.util.StringUtil;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
* @description 文件访问申请主 服务实现类
* @ClassName DeptAccessApplyMainServiceImpl
**/
@Slf4j
@Service
@RequiredArgsConstructor
public class DeptAccessApplyMainServiceImpl extends ServiceImpl<AccessApplyMainMapper, AccessApplyMain>
        implements DeptAccessApplyMainService {

    /**
     * All dependencies are final and injected through the constructor Lombok generates; the
     * inherited baseMapper reads and writes the request records themselves.
     */
    private final DictFillService dictFillService;
    private final ISysUserService iSysUserService;
    private final CenExchangeInfoService cenExchangeInfoService;
    private final ITransferSendService transferSendService;
    private final TransSystemDataService transSystemDataService;
    private final DeptDocumentService deptDocumentService;
    private final DeptDocumentAuthService deptDocumentAuthService;
    private final DeptAccessApplyNoteService accessApplyNoteService;
    private final DzzwMessageService messageService;
    private final DeptApplyBlockDetailsService  deptApplyBlockDetailsService;
    /**
     * Used directly to find a document's "DOUBlE_DECK" files, both in the list query and during
     * approval.
     */
    private final DeptDocumentFileMapper deptDocumentFileMapper;
    /**
     * Supplies the current login user; approval reads its security level, nickname and user name,
     * so approving needs a logged-in user.
     */
    private final TokenService tokenService;
    /**
     * Returns requests matching the filter, each enriched with a contact phone, a first
     * "DOUBlE_DECK" file id and the applicant details from its note. The literal state and level
     * values are set on the DTO first because the mapper's queryList reads them from it.
     */
    @Override
    public List<AccessApplyMainVO> getList(AccessApplyMainDTO accessApplyMainDTO) {
        // The empty list is replaced by the mapper result; fillListDict still runs when the query
        // returns nothing.
        List<AccessApplyMainVO> accessApplyMainVOList = new ArrayList<>();
        accessApplyMainDTO.setSecLevel04("MJ04");
        accessApplyMainDTO.setStateWaiting("WAITING");
        accessApplyMainDTO.setStateYes("YES");
        accessApplyMainDTO.setStateNo("NO");
        accessApplyMainVOList = baseMapper.queryList(accessApplyMainDTO);
        if (CollectionUtils.isNotEmpty(accessApplyMainVOList)) {
            accessApplyMainVOList.stream().forEach(item -> {
                // A document lookup, a file query and a note lookup run for every row, so n rows
                // cost about 3n extra reads plus the phone lookups.
                DeptDocument deptDocument = deptDocumentService.getById(item.getDocumentId());
                if (deptDocument != null) {
                    // The phone comes from a different party in each case: text documents use the
                    // creator's department, documents judged secure by SecurityLevelUtils use the
                    // access user's department, and all others use the document's own department;
                    // each path may yield null.
                    if (Objects.equals("DOCUMENT_TXT", deptDocument.getDataType())) {
                        item.setPhoneNumber(getPhoneNumberByUserId(deptDocument.getCreateUri()));
                    } else if (SecurityLevelUtils.isSecurity(deptDocument.getSecLevel())) {
                        item.setPhoneNumber(getPhoneNumberByUserId(deptDocument.getAccessUserUri()));
                    } else {
                        item.setPhoneNumber(getPhoneNumberByDeptId(deptDocument.getDeptId()));
                    }
                    // Only the first matching file's id is kept, so a document with two such files
                    // reports whichever one the mapper lists first.
                    DeptDocumentFileDTO deptDocumentFileDTO = new DeptDocumentFileDTO();
                    deptDocumentFileDTO.setDocumentId(deptDocument.getId());
                    deptDocumentFileDTO.setFileType("DOUBlE_DECK");
                    List<DeptDocumentFile> deptDocumentFiles = deptDocumentFileMapper.getListByCondition(deptDocumentFileDTO);
                    if (deptDocumentFiles != null && deptDocumentFiles.size() > 0) {
                        item.setFileId(deptDocumentFiles.get(0).getFileId());
                    }
                }
                // Rows without a note keep whatever user, company and reason the query returned.
                AccessApplyNote applyNote = accessApplyNoteService.getByApplyId(item.getId());
                if (applyNote != null) {
                    item.setUserName(applyNote.getUserName());
                    item.setCompanyName(applyNote.getCompanyName());
                    item.setReason(applyNote.getReason());
                }
            });
        }
        // Dictionary labels are filled last, once every row has been enriched.
        dictFillService.fillListDict(accessApplyMainVOList);
        return accessApplyMainVOList;
    }

    /**
     * @Description: 批量审批
     * @param saveList
     * @return: void;
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void batchAccess(List<DeptAccessApplyNoteSaveDTO> saveList) {
        // Null or empty input does nothing. Items are kept only with a non-empty applyId and a
        // status of exactly "YES" or "NO"; others are skipped silently, as are requests no longer
        // WAITING, so resubmitting an already decided request changes nothing.
        if (CollectionUtils.isNotEmpty(saveList)) {
            // Collects the names of documents actually decided, each followed by "、", for the
            // request log written at the end.
            StringBuffer  stringBuffer = new StringBuffer();
            saveList.stream().filter(filter -> StringUtil.isNotEmpty(filter.getApplyId())
                    && ("YES".equals(filter.getStatus()) || "NO".equals(filter.getStatus())))
                    .forEach(item -> {
                        AccessApplyMain accessApplyMain = baseMapper.selectById(item.getApplyId());
                        if (accessApplyMain != null
                                && "WAITING".equals(accessApplyMain.getState())) {
                            DeptDocument deptDocument = deptDocumentService.getById(accessApplyMain.getDocumentId());
                            if (deptDocument == null) {
                                // Returns only from the lambda: this item is skipped and the loop
                                // goes on with the next one.
                                return;
                            }
                            // A null flag counts as false, so the level check runs only when the
                            // client sets checkUserSecLevel to true; failing it throws, which ends
                            // the whole batch and rolls back items already written.
                            if (Objects.equals(item.getCheckUserSecLevel(), Boolean.TRUE)) {
                                if (!SecurityLevelUtils.isHaveSecLevel(tokenService.getLoginUser().getUser().getSecurityLevel(),
                                        deptDocument.getSecLevel())) {
                                    throw new CustomException("用户密级低于公文密级，不允许审批");
                                }
                            }
                            // The name is buffered before the duration check below; if that check
                            // throws, the batch ends and the buffer is never logged.
                            stringBuffer.append(deptDocument.getFileName() + "、");
                            accessApplyMain.setState(item.getStatus());
                            // The start limit goes through DateUtils.zeroTimeDate and the end
                            // limit through convertDate, which moves it to 23:59:59.999 of its own
                            // day; a null end stays null.
                            accessApplyMain.setDocBeginLimit(DateUtils.zeroTimeDate(item.getDocBeginLimit()));
                            accessApplyMain.setDocEndLimit(convertDate(item.getDocEndLimit()));
                            // Only approvals that carry a read duration are checked; rejections
                            // and approvals without one skip it. The same normalized limits stored
                            // above are passed, and a negative result from DateCheckUtil.checkTime
                            // aborts the batch with an error.
                            if ("YES".equals(item.getStatus())
                                    && item.getReadDuration() != null
                            ) {
                                int i = DateCheckUtil.checkTime(
                                                DateUtils.zeroTimeDate(item.getDocBeginLimit()),
                                                convertDate(item.getDocEndLimit()),
                                                item.getDurationUnit(),
                                                item.getReadDuration()
                                );
                                if (i < 0) {
                                    throw new CustomException("阅读时长超过公文时限截止日期！");
                                }
                            }
                            // Duration, unit and access time are stored for approvals and
                            // rejections alike, even when the duration is null.
                            accessApplyMain.setReadDuration(item.getReadDuration());
                            accessApplyMain.setDurationUnit(item.getDurationUnit());
                            accessApplyMain.setAccessTime(DateUtils.getNowDate());
                            // Each listed permission gets "Y" when approved or "N" when rejected;
                            // permissions not listed keep the values already on the request, and
                            // unknown entries are ignored.
                            if (CollectionUtils.isNotEmpty(item.getAuthList())) {
                                String authStatus = "YES".equals(item.getStatus()) ? "Y" : "N";
                                item.getAuthList().forEach(authItem -> {
                                    if ("AUTH_SEARCH".equals(authItem)) {
                                        accessApplyMain.setSearchAuth(authStatus);
                                    } else if ("AUTH_DOWNLOAD".equals(authItem)) {
                                        accessApplyMain.setDownloadAuth(authStatus);
                                    } else if ("AUTH_PRINT".equals(authItem)) {
                                        accessApplyMain.setPrintAuth(authStatus);
                                        if (item.getPrintNumber() != null) {
                                            accessApplyMain.setPrintNumber(item.getPrintNumber());
                                        }
                                        // Runs after the supplied count is applied, so when the
                                        // document's level is not "MJ04" and its smPrint is "Y",
                                        // the print count is forced to 1; for example, a requested
                                        // 5 becomes 1.
                                        if(!deptDocument.getSecLevel().equals("MJ04") && deptDocument.getSmPrint().equals("Y")) {
                                            accessApplyMain.setPrintNumber(1);
                                        }
                                    }
                                });
                            }
                            // The request is saved first; the block files, note and authorization
                            // written below share the same transaction.
                            baseMapper.updateById(accessApplyMain);
                            //查看申请公文是否存在双层章文件
                            DeptDocumentFileDTO deptDocumentFileDTO = new DeptDocumentFileDTO();
                            deptDocumentFileDTO.setDocumentId(accessApplyMain.getDocumentId());
                            deptDocumentFileDTO.setFileType("DOUBlE_DECK");
                            List<DeptDocumentFile> deptDocumentFiles = deptDocumentFileMapper.getListByCondition(deptDocumentFileDTO);
                            // Block files are saved only when the document has a "DOUBlE_DECK"
                            // file, the request carried a block file url, and the request was
                            // approved; the first such file is passed along.
                            if (deptDocumentFiles != null && deptDocumentFiles.size() > 0) {
                                //保存申请的分块文件
                                if (!StringUtils.isEmpty(item.getBlockFileUrl()) && "YES".equals(item.getStatus())) {
                                    deptApplyBlockDetailsService.saveApplyBlockFile(item, accessApplyMain, deptDocumentFiles.get(0));
                                }
                            }
                            // An existing note is reused as it is, so its stored status and
                            // reason, not this item's, go into the forwarded data.
                            AccessApplyNote accessApplyNote = accessApplyNoteService.getByApplyId(item.getApplyId());
                            if (accessApplyNote == null) {
                                // direct approval: no note was written for this decision yet
                                accessApplyNote = convertApplyNote(item.getApplyId(), item.getReason(), item.getStatus());
                                accessApplyNoteService.save(accessApplyNote);
                            }
                            // Returns null for rejections, so no authorization is saved or
                            // forwarded for them; for approvals it is saved only when the
                            // document's selfLook is "N".
                            DeptDocumentAuth deptDocumentAuth = convertDocumentAuth(accessApplyMain);
                            if (deptDocumentAuth != null && deptDocument.getSelfLook().equals("N")) {
                                //保存公文授权表
                                deptDocumentAuthService.save(deptDocumentAuth);
                            }
                            // The forwarded payload is built from the updated request and the
                            // note, plus the authorization under the same condition as the save,
                            // the current login user, and the document's title and data type.
                            CenAccessDataReceiveDTO receiveDTO = new CenAccessDataReceiveDTO();
                            BeanUtils.copyProperties(accessApplyMain, receiveDTO);
                            AccessApplyNoteDTO accessApplyNoteDTO = new AccessApplyNoteDTO();
                            BeanUtils.copyProperties(accessApplyNote, accessApplyNoteDTO);
                            receiveDTO.setAccessApplyNote(accessApplyNoteDTO);
                            if (deptDocumentAuth != null && deptDocument.getSelfLook().equals("N")) {
                                DocumentAuthDTO documentAuth = new DocumentAuthDTO();
                                BeanUtils.copyProperties(deptDocumentAuth, documentAuth);
                                receiveDTO.setDocumentAuth(documentAuth);
                            }
                            receiveDTO.setUser(tokenService.getLoginUser());
                            receiveDTO.setTitle(deptDocument.getTitle());
                            receiveDTO.setDataType(deptDocument.getDataType());
                            TransCustomDto transCustomDto = new TransCustomDto(
                                    receiveDTO,
                                    DataCmdEnums.documentAccessCenter.getCode()
                            );
                            // The JSON body is serialized only after receiveDTO is fully filled,
                            // and the send happens inside the loop, once for each decided request.
                            transCustomDto.setJsonData(JsonUtils.alwayslMapper().toJson(receiveDTO));
                            transferSendService.send(transSystemDataService.query2ParentConfig(), transCustomDto);
                        }
                    });
            // The trailing "、" is cut off before logging: names "A" and "B" build "A、B、", which is
            // logged under "single" as "A、B". Nothing is logged when no item was decided.
            if (StringUtils.isNotEmpty(stringBuffer.toString())) {
                LogRequestUtil.setAttribute("single", stringBuffer.substring(0, stringBuffer.length() - 1));
            }
        }
    }

    /**
     * @Description: 批量归档审批
     * @param saveList
     * @return: void;
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchArchiveAccess(List<DeptAccessApplyNoteSaveDTO> saveList ) {
        // Uses the same filtering and WAITING rule as batchAccess, but for archive requests. No
        // document is loaded, the user's security level is compared with the level stored on the
        // request itself, and no durations, permissions, block files or authorization are set.
        if (CollectionUtils.isNotEmpty(saveList)) {
            StringBuffer  stringBuffer = new StringBuffer();
            saveList.stream().filter(filter -> StringUtil.isNotEmpty(filter.getApplyId())
                    && ("YES".equals(filter.getStatus()) || "NO".equals(filter.getStatus())))
                    .forEach(item -> {
                        AccessApplyMain accessApplyMain = baseMapper.selectById(item.getApplyId());
                        if (accessApplyMain != null
                                && "WAITING".equals(accessApplyMain.getState())) {
                            // The login user's level is read for every item, even when the check
                            // is off.
                            String userSecLevel = tokenService.getLoginUser().getUser().getSecurityLevel();
                            if (Objects.equals(item.getCheckUserSecLevel(), Boolean.TRUE)) {
                                if (!SecurityLevelUtils.isHaveSecLevel(userSecLevel,
                                        accessApplyMain.getSecLevel())) {
                                    throw new CustomException("用户密级低于公文密级，不允许审批");
                                }
                            }
                            // Uses the file name stored on the request, since no document is
                            // loaded here.
                            stringBuffer.append(accessApplyMain.getFileName()).append("、");
                            accessApplyMain.setState(item.getStatus());
                            accessApplyMain.setDocBeginLimit(DateUtils.zeroTimeDate(item.getDocBeginLimit()));
                            accessApplyMain.setDocEndLimit(convertDate(item.getDocEndLimit()));
                            // Only the state, limits and access time change on the request before
                            // it is saved.
                            accessApplyMain.setAccessTime(DateUtils.getNowDate());
                            baseMapper.updateById(accessApplyMain);
                            AccessApplyNote accessApplyNote = accessApplyNoteService.getByApplyId(item.getApplyId());
                            if (accessApplyNote == null) {
                                accessApplyNote = convertApplyNote(item.getApplyId(), item.getReason(), item.getStatus());
                                accessApplyNoteService.save(accessApplyNote);
                            }
                            CenAccessDataReceiveDTO receiveDTO = new CenAccessDataReceiveDTO();
                            BeanUtils.copyProperties(accessApplyMain, receiveDTO);
                            AccessApplyNoteDTO accessApplyNoteDTO = new AccessApplyNoteDTO();
                            BeanUtils.copyProperties(accessApplyNote, accessApplyNoteDTO);
                            receiveDTO.setAccessApplyNote(accessApplyNoteDTO);
                            receiveDTO.setUser(tokenService.getLoginUser());
                            receiveDTO.setTitle(accessApplyMain.getTitle());
                            // The data type is fixed to "ARCHIVE" rather than read from a
                            // document; otherwise the payload and the send match batchAccess.
                            receiveDTO.setDataType("ARCHIVE");
                            TransCustomDto transCustomDto = new TransCustomDto(
                                    receiveDTO,
                                    DataCmdEnums.documentAccessCenter.getCode()
                            );
                            transCustomDto.setJsonData(JsonUtils.alwayslMapper().toJson(receiveDTO));
                            transferSendService.send(transSystemDataService.query2ParentConfig(), transCustomDto);
                        }
                    });
            if (StringUtils.isNotEmpty(stringBuffer.toString())) {
                LogRequestUtil.setAttribute("single", stringBuffer.substring(0, stringBuffer.length() - 1));
            }
        }
    }

    /**
     * @Description: 转化为当天结束时间
     * @param date
     * @return: java.util.Date;
     */
    private Date convertDate(Date date) {
        // Null stays null, so an open end limit is preserved.
        if (date == null){
            return null;
        }
        // Keeps the date and uses the default time zone; for example, 08:15 on a given day becomes
        // 23:59:59.999 on that same day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }

    /**
     * @Description: 转换访问申请信息
     * @param applyId
     * @param reason
     * @param status
     * @return: com.telrenex.element.approval.domain.AccessApplyNote;
     */
    private AccessApplyNote convertApplyNote(String applyId, String reason, String status) {
        // Builds a first-order note (noteOrder "1") for the decision, stamped with the current
        // time.
        AccessApplyNote accessApplyNote = new AccessApplyNote();
        accessApplyNote.setApplyId(applyId);
        accessApplyNote.setStatus(status);
        accessApplyNote.setReason(reason);
        accessApplyNote.setAuditTime(com.telrenex.common.utils.DateUtils.getNowDate());
        accessApplyNote.setNoteOrder("1");
        // Without a login user, the note keeps only the apply id, status, reason, time and order.
        LoginUser user = tokenService.getLoginUser();
        if (user != null) {
            accessApplyNote.setCompanyId(user.getCompanyId());
            accessApplyNote.setCompanyName(user.getCompanyName());
            // The login user name, not a separate id, is stored as the note's user id.
            accessApplyNote.setUserId(user.getUsername());
            accessApplyNote.setUserName(user.getUser().getNickName());
        }
        return accessApplyNote;
    }
    /**
     * @Description: 转换访问文件授权
     * @param item
     * @return: com.telrenex.element.dept.domain.DeptDocumentAuth;
     */
    private DeptDocumentAuth convertDocumentAuth(AccessApplyMain item) {
        // Only approved requests yield an authorization; anything else returns null, which both
        // callers treat as nothing to save or forward.
        if ("YES".equals(item.getState())) {
            // Grants "know" access to the request's creator as a personal user, and records the
            // approving user as the operator.
            DeptDocumentAuth documentAuth = new DeptDocumentAuth();
            documentAuth.setOperName(tokenService.getLoginUser().getUser().getNickName());
            documentAuth.setOperUri(tokenService.getLoginUser().getUsername());
            documentAuth.setAuthType("know");
            documentAuth.setUserType("personal");
            documentAuth.setDocumentId(item.getDocumentId());
            documentAuth.setUserUri(item.getCreateUri());
            documentAuth.setUserName(item.getCreateName());
            // Only granted flags are copied, so an "N" leaves the field unset; the print count is
            // copied only together with print permission.
            if ("Y".equals(item.getSearchAuth())) {
                documentAuth.setSearchAuth(item.getSearchAuth());
            }
            if ("Y".equals(item.getDownloadAuth())) {
                documentAuth.setDownloadAuth(item.getDownloadAuth());
            }
            if ("Y".equals(item.getPrintAuth())) {
                documentAuth.setPrintAuth(item.getPrintAuth());
                documentAuth.setPrintNumber(item.getPrintNumber());
            }
            documentAuth.setDocBeginLimit(item.getDocBeginLimit());
            documentAuth.setDocEndLimit(item.getDocEndLimit());
            documentAuth.setReadDuration(item.getReadDuration());
            documentAuth.setDurationUnit(item.getDurationUnit());
            // New authorizations start as "USE_NO".
            documentAuth.setUseState("USE_NO");
            return documentAuth;
        }
        return null;
    }

    /**
     * Takes a user name, passed to selectUserByUserName, and returns the phone of that user's
     * department. Returns null for a blank name, an unknown user, or a department with no phone.
     */
    private String getPhoneNumberByUserId(String userId) {
        String phoneNumber = null;
        if (StringUtils.isNotBlank(userId)) {
            SysUser user = iSysUserService.selectUserByUserName(userId);
            if (user != null) {
                phoneNumber = getPhoneNumberByDeptId(user.getDeptId());
            }
        }
        return phoneNumber;
    }
    /**
     * Prefers the department's exchange phone and falls back to the company's. Returns null when
     * the id is blank, no organization is found, or neither phone is non-blank.
     */
    private String getPhoneNumberByDeptId(String deptId) {
        String phoneNumber = null;
        if (StringUtils.isNotBlank(deptId)) {
            CenDzzwOrganizationInfoVO organizationInfo = cenExchangeInfoService.getOrganizationInfo(deptId);
            if (organizationInfo != null) {
                DzzwExchange exchangeDepartment = organizationInfo.getDzzwExchangeDepartment();
                DzzwExchange exchangeCompany = organizationInfo.getDzzwExchangeCompany();
                if (exchangeDepartment != null && StringUtils.isNotBlank(exchangeDepartment.getPhoneNumber())) {
                    phoneNumber = exchangeDepartment.getPhoneNumber();
                } else if (exchangeCompany != null && StringUtils.isNotBlank(exchangeCompany.getPhoneNumber())) {
                    phoneNumber = exchangeCompany.getPhoneNumber();
                }
            }
        }
        return phoneNumber;
    }

    /**
     * Sends one message built from the arguments; any failure is logged together with the message
     * contents and swallowed, so callers are never told that the send failed.
     */
    @Override
    public void sendMessage(String title, String type, String recUserid, String recUsername,String sendUserid,String sendUsername, String content,String businessId){
        // Created outside the try so the catch block can still log it.
        DzzwMessage message = new DzzwMessage();
        try{
            message.setBusinessId(businessId);
            message.setTitle(title);
            message.setType(type);
            message.setRecUserid(recUserid);
            message.setRecUsername(recUsername);
            message.setSendUserid(sendUserid);
            message.setSendUsername(sendUsername);
            message.setContent(content);
            messageService.sendMessage(message);
        } catch (Exception e){
            log.error("发送消息失败："+e.getMessage());
            log.error("发送消息："+message.toString());
        }
    }

    /**
     * @Description: 获取访问流通数据
     * @param accessApplyMainDTO
     * @return: java.util.List<com.telrenex.element.approval.model.AccessApplyMainVO>;
     */
    @Override
    public List<AccessApplyMainVO> queryAccessFlowList(AccessApplyMainDTO accessApplyMainDTO) {
        // Only the level constant is set here; the mapper result then replaces the empty list.
        List<AccessApplyMainVO> accessApplyMainVOList = new ArrayList<>();
        accessApplyMainDTO.setSecLevel04("MJ04");
        accessApplyMainVOList = baseMapper.queryAccessFlowList(accessApplyMainDTO);
        // For the "ACCESSED" type, permission values of "apply" are shown as "Y"; other values and
        // other types are returned unchanged.
        if (CollectionUtils.isNotEmpty(accessApplyMainVOList)
                && Objects.equals(accessApplyMainDTO.getType(), "ACCESSED")
        ) {
            accessApplyMainVOList.forEach(item -> {
                if (StringUtils.isNotEmpty(item.getSearchAuth()) && Objects.equals("apply", item.getSearchAuth())) {
                    item.setSearchAuth("Y");
                }
                if (StringUtils.isNotEmpty(item.getPrintAuth()) && Objects.equals("apply", item.getPrintAuth())) {
                    item.setPrintAuth("Y");
                }
                if (StringUtils.isNotEmpty(item.getDownloadAuth()) && Objects.equals("apply", item.getDownloadAuth())) {
                    item.setDownloadAuth("Y");
                }
            });
        }
        // Labels are filled even when the list is empty.
        dictFillService.fillListDict(accessApplyMainVOList);
        return accessApplyMainVOList;
    }

    /**
     * @Description: 查询访问流通数量
     * @param userUri
     * @return: java.util.List<com.telrenex.element.approval.model.SimpleSqlCountVo>;
     */
    @Override
    public List<SimpleSqlCountVo> queryAccessCount(String userUri) {
        // A null or empty user uri returns a new empty list without querying.
        return StringUtils.isEmpty(userUri)?new ArrayList<>():baseMapper.queryAccessCount(userUri);
    }
}
