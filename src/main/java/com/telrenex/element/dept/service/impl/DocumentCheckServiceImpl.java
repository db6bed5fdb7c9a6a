package com.telrenex.element.dept.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.PageInfo;
import com.telrenex.common.core.domain.entity.SysDictData;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.ExceptionOldSystemEnum;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.ServletUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.approval.service.ReceiveMessageService;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.common.domain.modle.EleDocument;
import com.telrenex.element.common.domain.modle.EleDocumentAuth;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.common.domain.modle.EleDocumentOper;
import com.telrenex.element.common.modle.DocumentAuthVO;
import com.telrenex.element.common.modle.DocumentClassifyVO;
import com.telrenex.element.common.modle.EleDocumentVO;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.config.DeptDocumentProperties;
import com.telrenex.element.dept.config.OcrProperties;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentAccessUser;
import com.telrenex.element.dept.domain.DeptDocumentExtra;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.domain.DeptDocumentOper;
import com.telrenex.element.dept.mapper.DeptDocumentMapper;
import com.telrenex.element.dept.model.ConfirmCollectionDTO;
import com.telrenex.element.dept.model.DeptBatchUpdateDTO;
import com.telrenex.element.dept.model.DeptBatchUpdateDocDTO;
import com.telrenex.element.dept.model.DeptBatchUpdateRecordDTO;
import com.telrenex.element.dept.model.DeptDocumentAuthDTO;
import com.telrenex.element.dept.model.DeptDocumentAuthSaveDTO;
import com.telrenex.element.dept.model.DeptDocumentClassifySaveDTO;
import com.telrenex.element.dept.model.DeptDocumentFileDTO;
import com.telrenex.element.dept.model.DeptDocumentForCheckAllDTO;
import com.telrenex.element.dept.model.DeptDocumentListDTO;
import com.telrenex.element.dept.model.DeptDocumentSaveDTO;
import com.telrenex.element.dept.model.DeptTxtDocumentDTO;
import com.telrenex.element.dept.model.DocumentCheckDTO;
import com.telrenex.element.dept.model.DocumentCheckListVO;
import com.telrenex.element.dept.model.DocumentCheckResultVO;
import com.telrenex.element.dept.model.DocumentRecordSaveDTO;
import com.telrenex.element.dept.service.DeptDocumentAccessUserService;
import com.telrenex.element.dept.service.DeptDocumentAuthService;
import com.telrenex.element.dept.service.DeptDocumentClassifyService;
import com.telrenex.element.dept.service.DeptDocumentExtraService;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.dept.service.FileLocalService;
import com.telrenex.element.system.domain.DataRegion;
import com.telrenex.element.system.domain.DataSensitive;
import com.telrenex.element.system.enums.ExchangeNodeType;
import com.telrenex.element.system.model.CenDzzwOrganizationInfoVO;
import com.telrenex.element.system.model.DzzwExchangeTreeVO;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.system.service.DataRegionService;
import com.telrenex.element.system.service.IDataSensitiveService;
import com.telrenex.element.trans.dto.DeptDocumentAccessUserVO;
import com.telrenex.element.trans.dto.DocumentDTO;
import com.telrenex.element.trans.dto.EleDocumentUpdateInfoVO;
import com.telrenex.element.trans.exservice.DocumentDetailService;
import com.telrenex.element.utils.MakePlateFileUtils;
import com.telrenex.framework.config.mybatis.MybatisIdGenerator;
import com.telrenex.framework.service.TokenService;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.CommonFileService;
import com.telrenex.system.service.DataOtherSystemService;
import com.telrenex.system.service.DictFillService;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.ISysDictDataService;
import com.telrenex.system.service.ISysUserService;
import com.telrenex.system.service.SysInitConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Extends the MyBatis-Plus ServiceImpl over DeptDocument, which supplies baseMapper for direct row
 * access and the getById, getOne, saveOrUpdate and updateBatchById helpers used below; the other
 * document services mostly work on rows keyed by the same document id.
 */
@Service
public class DocumentCheckServiceImpl extends ServiceImpl<DeptDocumentMapper, DeptDocument> implements DocumentCheckService {

    private static final Logger log = LoggerFactory.getLogger(DocumentCheckServiceImpl.class);

    @Autowired
    DeptDocumentExtraService deptDocumentExtraService;

    @Autowired
    DeptDocumentOperService deptDocumentOperService;

    @Autowired
    DeptDocumentAuthService deptDocumentAuthService;

    @Autowired
    DeptDocumentClassifyService deptDocumentClassifyService;

    @Autowired
    DeptDocumentService deptDocumentService;

    @Autowired
    DeptDocumentFileService deptDocumentFileService;

    @Autowired
    DocumentDetailService documentDetailService;

    @Autowired
    CenExchangeInfoService cenExchangeInfoService;

    /**
     * Same service type as dictDataService; this field backs the SYS_TEXT_TYPE lookups for the
     * document tree, while dictDataService backs getDictDataByCondition.
     */
    @Autowired
    ISysDictDataService sysDictDataService;

    @Autowired
    TokenService tokenService;

    @Autowired
    DictFillService dictFillService;

    @Autowired
    ISysDictDataService dictDataService;

    @Autowired
    ISysUserService userService;

    @Autowired
    DeptDocumentProperties deptDocumentProperties;

    @Autowired
    FileLocalService fileLocalService;

    @Autowired
    DeptCatalogInfoService deptCatalogInfoService;

    @Autowired
    IDataSensitiveService iDataSensitiveService;

    @Autowired
    DzzwFileService dzzwFileService;

    @Autowired
    CommonFileService commonFileService;

    @Autowired
    private OcrProperties ocrProperties;

    /**
     * Reference to this service as a Spring bean; saveDocumentRecord calls getDocumentCheckResult
     * through it instead of on this, so the call goes through the container-managed bean and any
     * proxy around it.
     */
    @Autowired
    private DocumentCheckService documentCheckService;

    @Autowired
    MybatisIdGenerator idGenerator;

    @Autowired
    DataOtherSystemService dataOtherSystemService;

    @Autowired
    SysInitConfigService sysInitConfigService;

    @Autowired
    MakePlateFileUtils makePlateFileUtils;

    /**
     * Holds the per-day sequence counter read and written by getQrCode.
     */
    @Resource(name = "redisTemplate")
    private RedisTemplate redisTemplate;

    /**
     * Key prefix for that counter; the full key is this prefix followed by the date in yyyyMMdd
     * form, so each day has its own sequence.
     */
    private final String qrCodeFinal = "QR_CODE_FINAL";

    @Autowired
    ReceiveMessageService receiveMessageService;

    @Autowired
    DataRegionService dataRegionService;

    @Autowired
    DeptDocumentAccessUserService deptDocumentAccessUserService;

    @Autowired
    ISysUserService iSysUserService;

    /**
     * Lists the uncollected documents the login user may check and enriches each row for display.
     * The base filters are docStates COLLECT_NO, delFlag 0 or null, secLevel at or above the
     * user's security level or null, and creator equal to the user's username or null. The
     * optional DTO narrows by department list, catalog (docType compared with directoryId),
     * region, a department-or-company id and data type. Rows come newest first, wrapped in a
     * TableDataInfo carrying the success code and message.
     */
    @Override
    public TableDataInfo<List<DocumentCheckListVO>> getDocumentCheckList(DocumentCheckDTO documentCheckDTO) {
        List<DocumentCheckListVO> checkListVOList = new ArrayList<>();
        LambdaQueryWrapper<DeptDocument> lambdaQueryWrapper = new LambdaQueryWrapper<>(getEntityClass())
                .eq(DeptDocument::getDocStates, "COLLECT_NO")
                .and(i->{
                    i.eq(DeptDocument::getDelFlag, "0").or().isNull(DeptDocument::getDelFlag);
                })
                .and(i->i.ge(EleDocument::getSecLevel,tokenService.getLoginUser().getUser().getSecurityLevel()).or().isNull(EleDocument::getSecLevel))
                .and(d->d.eq(EleDocument::getCreateUri,tokenService.getLoginUser().getUsername()).or().isNull(EleDocument::getCreateUri))
                ;

        if(documentCheckDTO!=null){
            if(CollectionUtils.isNotEmpty(documentCheckDTO.getDeptIdList())){
                lambdaQueryWrapper.in(EleDocument::getDeptId,documentCheckDTO.getDeptIdList());
            }
            if(StringUtils.isNotEmpty(documentCheckDTO.getDocType())){
                lambdaQueryWrapper.eq(EleDocument::getDirectoryId,documentCheckDTO.getDocType());
            }
            if(StringUtils.isNotEmpty(documentCheckDTO.getRegionCode())){
                lambdaQueryWrapper.eq(EleDocument::getRegionCode,documentCheckDTO.getRegionCode());
            }
            // A single deptId matches either the document's department or its company, so passing
            // a company id also returns documents stored with that companyId.
            if(StringUtils.isNotEmpty(documentCheckDTO.getDeptId())){
                lambdaQueryWrapper.and(i->i.eq(EleDocument::getDeptId, documentCheckDTO.getDeptId()).or().eq(EleDocument::getCompanyId, documentCheckDTO.getDeptId()));
            }

            // LAWS, REAL, ZZB_DOSSIER and SHARE_DOC are matched exactly. Any other non-empty
            // value, for example DOSSIER or an unknown code, selects both PERSON_DOSSIER and
            // DOSSIER. An empty value excludes all six types, leaving ordinary documents such as
            // DOCUMENT or DOCUMENT_TXT. With a null DTO none of these filters apply and every data
            // type is returned.
            if(StringUtils.isNotEmpty(documentCheckDTO.getDataType())){
                if(Objects.equals("LAWS", documentCheckDTO.getDataType())||
                        Objects.equals("REAL", documentCheckDTO.getDataType())||
                        Objects.equals("ZZB_DOSSIER", documentCheckDTO.getDataType())||
                        Objects.equals("SHARE_DOC", documentCheckDTO.getDataType())){
                    lambdaQueryWrapper.eq(EleDocument::getDataType,documentCheckDTO.getDataType());
                }else {
                    List<String> dataTypeList = Arrays.asList("PERSON_DOSSIER","DOSSIER");
                    lambdaQueryWrapper.in(EleDocument::getDataType,dataTypeList);
                }
            }else {
                List<String> dataTypeList = Arrays.asList("PERSON_DOSSIER","DOSSIER","LAWS","REAL","ZZB_DOSSIER","SHARE_DOC");
                lambdaQueryWrapper.notIn(EleDocument::getDataType,dataTypeList);
            }
        }

        lambdaQueryWrapper.orderByDesc(DeptDocument::getCreateTime);

        // The query has no paging of its own; a PageHelper page started by the caller applies to
        // this first selectList, and the per-row lookups below run after it.
        List<DeptDocument> deptDocumentList =  baseMapper.selectList(lambdaQueryWrapper);

        if(CollectionUtils.isNotEmpty(deptDocumentList)){
            // Each row costs several further lookups (extra row, classifications, permissions,
            // annex files, dictionary fill), so the work grows with the page size.
            checkListVOList = deptDocumentList.stream().map(item -> {

                DocumentCheckListVO checkListVO = new DocumentCheckListVO();

                BeanUtils.copyProperties(item,checkListVO);

                // The extra row shares the document's id; copying it second lets its values
                // overwrite same-named fields taken from the document.
                DeptDocumentExtra documentExtra = deptDocumentExtraService.getById(item.getId());

                if(Objects.nonNull(documentExtra)){
                    BeanUtils.copyProperties(documentExtra,checkListVO);
                }
                List<DocumentClassifyVO> classifyList = deptDocumentClassifyService.getClassifyListByDocId(item.getId());

                checkListVO.setClassifyList(classifyList);

                List<DocumentAuthVO> eleDocumentAuthList = deptDocumentAuthService.queryByDocId(item.getId());

                checkListVO.setAuthList(eleDocumentAuthList);

                // Only the presence of annex files is recorded on the row; the file list itself is
                // not attached.
                List<EleDocumentFile> annexFileList = fileLocalService.getAnnexFileByDocId(item.getId());
                if(CollectionUtils.isNotEmpty(annexFileList)){
                    checkListVO.setAnnexFlag(true);
                }else {
                    checkListVO.setAnnexFlag(false);
                }
                // fillDict resolves dictionary labels. When it leaves the data source name empty
                // or equal to the raw code, the name is looked up by that code in the other-system
                // registry instead.
                dictFillService.fillDict(checkListVO);
                if(StringUtils.isEmpty(checkListVO.getDataSourceName()) || Objects.equals(checkListVO.getDataSource(),checkListVO.getDataSourceName())){
                    checkListVO.setDataSourceName(dataOtherSystemService.getSystemNameByCode(checkListVO.getDataSource()));
                }

                String fileName = checkListVO.getFileName();

                // The file is shown under an .ofd name by replacing everything after the last dot:
                // report.v2.pdf becomes report.v2.ofd, and a name without a dot is left unchanged.
                if(StringUtils.isNotEmpty(fileName) && fileName.contains(".")){
                    fileName = fileName.substring(0,fileName.lastIndexOf(".")) + ".ofd";
                    checkListVO.setFileName(fileName);
                }

                return checkListVO;
            }).collect(Collectors.toList());
        }

        TableDataInfo result = new TableDataInfo<>();
        result.setCode(ExceptionOldSystemEnum.SUCCESS.getCode());
        result.setMsg(ExceptionOldSystemEnum.SUCCESS.getInfo());
        result.setRows(checkListVOList);
        // PageInfo reads the total from the list when it is a PageHelper page, giving the full
        // match count; for a plain list the total equals the number of rows returned.
        result.setTotal(new PageInfo(deptDocumentList).getTotal());

        return result;
    }

    /**
     * Builds the detail view of one document and returns null for an empty or unknown id. The base
     * row, extra row, ORGI, DOUBlE_DECK and MAINTXT file links, annex files, permissions,
     * classification ids and operator records are packed into a DocumentDTO. documentDetailService
     * turns that DTO into the view, and the region name and access users are added afterwards.
     */
    @Override
    public EleDocumentUpdateInfoVO getDocumentDetail(String documentId){
        if(StringUtils.isNotEmpty(documentId)){
            DeptDocument eleDocument = baseMapper.selectById(documentId);

            if(eleDocument!=null){
                DocumentDTO documentDTO  = new DocumentDTO();
                documentDTO.setEleDocument(eleDocument);
                documentDTO.setEleDocumentExtra(deptDocumentExtraService.getById(documentId));

                EleDocumentFile orgiDocumentFile = deptDocumentFileService.getFileByDocId(documentId,"ORGI");
                documentDTO.setOrgiDocumentFile(orgiDocumentFile);

                EleDocumentFile eleDocumentFile = deptDocumentFileService.getFileByDocId(documentId,"DOUBlE_DECK");
                documentDTO.setEleDocumentFile(eleDocumentFile);

                List<EleDocumentFile> annexFile = fileLocalService.getAnnexFileByDocId(documentId);
                documentDTO.setEleAnnexFile(annexFile);

                EleDocumentFile mainTxt = deptDocumentFileService.getFileByDocId(documentId, "MAINTXT");
                documentDTO.setMainText(mainTxt);
                List<EleDocumentAuth> eleDocumentAuthList = deptDocumentAuthService.getByDocId(documentId);
                documentDTO.setDocumentAuthList(eleDocumentAuthList);
                List<String> classifyList = deptDocumentClassifyService.getClassifyIdListByDocId(documentId);

                documentDTO.setDocumentClassify(classifyList);
                List<EleDocumentOper> operList = deptDocumentOperService.getOperByDocId(documentId);
                documentDTO.setOperatorList(operList);

                EleDocumentUpdateInfoVO eleDocumentUpdateInfoVO= documentDetailService.getDocumentUpdateInfo(documentDTO);
                // The region name is filled only when the view carries a region code that resolves
                // to a known region; otherwise it keeps whatever documentDetailService set.
                if(StringUtils.isNotEmpty(eleDocumentUpdateInfoVO.getRegionCode())){
                    DataRegion dataRegion = dataRegionService.getRegionByCode(eleDocumentUpdateInfoVO.getRegionCode());
                    if(Objects.nonNull(dataRegion)){
                        eleDocumentUpdateInfoVO.setRegionName(dataRegion.getName());
                    }
                }

                // 获取阅读权限
                List<DeptDocumentAccessUser> accessUserList = deptDocumentAccessUserService.getAccessUserListByDocId(documentId);
                // Access users without a stored name get one resolved here. Type personal looks up
                // the user's nickname, using the stored uri as the username; any other type looks
                // up the exchange node's name by that uri. If the lookup finds nothing, the name
                // stays empty. With no access users, the view's list is left as
                // documentDetailService set it.
                if (CollectionUtils.isNotEmpty(accessUserList)) {
                    List<DeptDocumentAccessUserVO> accessUserVOList = accessUserList.stream().map(accessUser -> {
                        DeptDocumentAccessUserVO accessUserVO = new DeptDocumentAccessUserVO();
                        BeanUtils.copyProperties(accessUser, accessUserVO);
                        if (StringUtils.isEmpty(accessUserVO.getAccessUserName())) {
                            if(Objects.equals(accessUserVO.getAccessUserType(),"personal")){
                                SysUser user = iSysUserService.selectUserByUserName(accessUserVO.getAccessUserUri());
                                if(user != null){
                                    accessUserVO.setAccessUserName(user.getNickName());
                                }
                            }else{
                                DzzwExchange dzzwExchange = cenExchangeInfoService.getDzzwExchange(accessUserVO.getAccessUserUri());
                                if(Objects.nonNull(dzzwExchange)){
                                    accessUserVO.setAccessUserName(dzzwExchange.getName());
                                }
                            }
                        }
                        return accessUserVO;
                    }).collect(Collectors.toList());
                    eleDocumentUpdateInfoVO.setAccessUserList(accessUserVOList);
                }

                return eleDocumentUpdateInfoVO;
            }

        }
        return null;
    }

    /**
     * Returns the title of the document whose parent is the given id, or null when there is none.
     * againCheckDocument puts it into the check DTO as annexTitle, so a dictionary entry naming
     * that field can test it.
     */
    private String getDocumentAnnexTitle(String documentId) {
        String annexTitle = null;
        EleDocumentVO annexDocument = deptDocumentService.getDocumentByParentId(documentId);
        if (annexDocument != null) {
            annexTitle = annexDocument.getTitle();
        }
        return annexTitle;
    }

    /**
     * Saves edits to an existing document inside one transaction, so any exception below undoes
     * the whole save. Validation comes first: duplicates, catalog permission, secret level with
     * unconditional sharing, non-empty main text and annex levels. Then the base row, extra row,
     * permissions, classifications, block file, annex files and file levels are written. The
     * document is re-checked last, so the stored check result reflects the new data, including the
     * permissions and access users saved here. An id with no stored row skips everything after the
     * duplicate check.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateDocumentInfo(DeptDocumentSaveDTO deptDocumentSaveDTO) {
        // The duplicate check runs only when isAgain is explicitly false; null or true skips it.
        // It searches the departments of the login user's company for documents with the same
        // title and print date, passing this document's id along, and any hit aborts the save.
        if(deptDocumentSaveDTO.getIsAgain()!=null&&!deptDocumentSaveDTO.getIsAgain()){
            //去重校验
            DeptDocumentListDTO documentListDTO = new DeptDocumentListDTO();
            documentListDTO.setDocId(deptDocumentSaveDTO.getId());

            List<String> deptIdList = cenExchangeInfoService.getDeptIdList(tokenService.getLoginUser().getCompanyId());

            documentListDTO.setDeptIdList(deptIdList);
            documentListDTO.setTitle(deptDocumentSaveDTO.getTitle());
            documentListDTO.setPrintDate(deptDocumentSaveDTO.getPrintDate());

            List<DeptDocument> documentList = baseMapper.getAgainDocumentList(documentListDTO);
            if(CollectionUtils.isNotEmpty(documentList)){
                throw new CustomException("公文重复!");
            }
        }

        String docId = deptDocumentSaveDTO.getId();
        DeptDocument deptDocument = baseMapper.selectById(docId);
        if(deptDocument!=null){
            LogRequestUtil.setAttribute("single", deptDocument.getFileName());

            String docSecLevel = deptDocumentSaveDTO.getSecLevel();
            String docShareAuth = deptDocumentSaveDTO.getShareAuthority();
            // The catalog service judges whether the document's catalog accepts this security
            // level and share authority; both values come from the request, not from the stored
            // row.
            deptCatalogInfoService.haveDocumentAuth(deptDocument.getDirectoryId(), docSecLevel, docShareAuth);

            // 公文的密级为涉密，共享权限为无条件共享时，给提示不允许保存
            if (SecurityLevelUtils.isSecurity(docSecLevel) && Objects.equals("SHARE_UNCONDITIONAL", docShareAuth)) {
                throw new CustomException("涉密文件不允许无条件共享！");
            }
            // 正文内容不能为空
            EleDocumentFile eleDocumentFile = deptDocumentFileService.getFileByDocId(deptDocument.getId(), "MAINTXT");
            if (eleDocumentFile != null) {
                DzzwFile result = dzzwFileService.getById(eleDocumentFile.getFileId());
                int fileSize = com.telrenex.element.common.utils.FileUtils.getFileSize(result.getFilePath());
                if (fileSize <= 0) {
                    throw new CustomException("正文内容不允许为空！");
                }
            }

            // 附件的密级不能高于公文的密级
            if (CollectionUtils.isNotEmpty(deptDocumentSaveDTO.getAnnexFileList())) {
                // An annex fails when isHaveSecLevel(document level, annex secret) is false. One
                // failing annex rejects the whole save, whereas saveDocumentRecord lowers such
                // annexes to the document level instead.
                boolean anyMatch = deptDocumentSaveDTO.getAnnexFileList().stream().anyMatch(annexFile -> {
                    if (SecurityLevelUtils.isHaveSecLevel(docSecLevel, annexFile.getSecret())) {
                        return false;
                    }
                    return true;
                });
                if (anyMatch) {
                    throw new CustomException("附件密级不能高于公文密级！");
                }
            }

            // The request is copied only after all checks pass, so a rejected request never
            // touches the loaded entity. From here on, deptDocument carries the request's share
            // authority and level.
            BeanUtils.copyProperties(deptDocumentSaveDTO,deptDocument);

            // 处理阅读权限
            if(SecurityLevelUtils.isSecurity(docSecLevel)){
                // Access users are saved only for secret levels. For other levels the
                // accessUserUri column is set to -1, and the existing access-user rows are not
                // changed by this method.
                deptDocumentAccessUserService.saveDocumentAccessUser(docId, docSecLevel, deptDocumentSaveDTO.getAccessUserList());
            } else {
                deptDocument.setAccessUserUri("-1");
            }

            // The creator is filled from the request's login user only when the row has none, so
            // an existing creator is kept.
            LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
            if (StringUtils.isEmpty(deptDocument.getCreateUri()) && Objects.nonNull(loginUser)) {
                deptDocument.setCreateUri(loginUser.getUser().getUserName());
            }

            baseMapper.updateById(deptDocument);

            // The extra row shares the document id; it is created when missing and otherwise
            // overwritten with the request fields.
            DeptDocumentExtra documentExtra = deptDocumentExtraService.getById(docId);

            if(documentExtra==null){
                documentExtra = new DeptDocumentExtra();
            }
            BeanUtils.copyProperties(deptDocumentSaveDTO,documentExtra);
            deptDocumentExtraService.saveOrUpdate(documentExtra);

            // 编辑保存时权限为空，默认当前操作人有权限
            List<DeptDocumentAuthDTO> authList = deptDocumentSaveDTO.getAuthList();
            // With selfLook Y the request list is dropped, so only the default entry for the
            // current user remains (plus the department for SHARE_NO). Otherwise every entry gets
            // search, download and print set to Y, and the current user is appended when no entry
            // carries their username. For example, entries for users a and b saved by user c
            // become a, b and c, all with Y flags, and an empty list becomes just c. The request's
            // own list is modified in place.
            if(Objects.equals(deptDocumentSaveDTO.getSelfLook(), "Y")){
                authList = null;
            }
            if(CollectionUtils.isNotEmpty(authList)){
                authList.forEach(item->{
                    item.setSearchAuth("Y");
                    item.setDownloadAuth("Y");
                    item.setPrintAuth("Y");
                });
                boolean flag = authList.stream().anyMatch(m -> m.getUserUri().equals(tokenService.getLoginUser().getUsername()));
                if (!flag) {
                    authList.add(getDefaultDocumentAuth());
                }
            }else {
                authList = new ArrayList<>();
                authList.add(getDefaultDocumentAuth());
            }
            // 不共享时，保存时须添加本部门权限
            if (StringUtils.isNotEmpty(deptDocument.getShareAuthority()) && "SHARE_NO".equals(deptDocument.getShareAuthority())) {
                // For SHARE_NO the owning department is added as an org entry unless already
                // present. The share authority read here is the request value copied onto the
                // entity above.
                authList =getDefaultShareNoDocumentAuth(deptDocument,authList);
            }
            DeptDocumentAuthSaveDTO authSaveDTO = new DeptDocumentAuthSaveDTO();
            authSaveDTO.setDocId(docId);
            authSaveDTO.setAuthList(authList);
            // The complete normalized list is handed over in one call keyed by the document id.
            deptDocumentAuthService.updateByDocumentId(authSaveDTO);

            List<String> classifyIdList = deptDocumentSaveDTO.getClassifyIdList();
            if(classifyIdList!=null&&classifyIdList.size()>0){
                DeptDocumentClassifySaveDTO classifySaveDTO = new DeptDocumentClassifySaveDTO();
                classifySaveDTO.setDocId(docId);
                classifySaveDTO.setClassifyIdList(classifyIdList);
                deptDocumentClassifyService.updateByDocumentId(classifySaveDTO);
            }

            // A block file is produced only when both fileId and blockUrl are given. Every failure
            // inside, including the two null and empty checks, surfaces as the same
            // CustomException, which also rolls back the transaction.
            if(!StringUtils.isEmpty(deptDocumentSaveDTO.getFileId()) && !StringUtils.isEmpty(deptDocumentSaveDTO.getBlockUrl())) {
                try {
                    // 上传掩盖后的文件
                    MultipartFile blockFile = commonFileService.getBlockFile(deptDocumentSaveDTO.getFileId(), deptDocumentSaveDTO.getBlockUrl());
                    if (blockFile == null) {
                        throw new CustomException("遮挡文件保存失败");
                    }
                    String blockFileId = commonFileService.uploadBlockFile(deptDocumentSaveDTO.getFileId(), blockFile);
                    if (StringUtils.isEmpty(blockFileId)) {
                        throw new CustomException("遮挡文件保存失败");
                    }
                    fileLocalService.blockLocalFileHandleAgain(blockFileId, deptDocumentSaveDTO.getId());
                } catch (Exception e) {
                    throw new CustomException("遮挡文件保存失败");
                }
            }

            //保存附件，不做OCR
            if(CollectionUtils.isNotEmpty(deptDocumentSaveDTO.getAnnexFileList())){
                // saveOrUpdateBatch inserts or updates each annex link by its id.
                List<DeptDocumentFile> documentFileList = BeanUtils.copyListProperties(deptDocumentSaveDTO.getAnnexFileList(), DeptDocumentFile::new);
                deptDocumentFileService.saveOrUpdateBatch(documentFileList);
            }

            // 保存密级，同步更新附件密级
            List<DeptDocumentFile> documentFiles = deptDocumentFileService.getDocFileListByDocIdAndSecLevel(docId, docSecLevel);
            // Files the file service returns for this id and level get their secret set to the
            // document level, keeping them in step after a level change.
            if (CollectionUtils.isNotEmpty(documentFiles)) {
                documentFiles.forEach(file -> {
                    file.setSecret(docSecLevel);
                });
                deptDocumentFileService.saveOrUpdateBatch(documentFiles);
            }

            // 重新校验
            againCheckDocument(docId);
        }
    }

    /**
     * Creates or replaces a plain-text document whose body is stored as an encrypted MAINTXT file.
     * A blank id creates a new document after checking the org, the catalog and the security
     * settings. An existing id keeps its catalog and deletes its previous main text file. Fixed
     * values then mark the document as a local DOCUMENT_TXT awaiting collection; permissions and
     * classifications are saved, and the document is re-checked.
     */
    @Override
    public void saveTxtDocument(DeptTxtDocumentDTO deptTxtDocumentDTO) {
        // The request must carry a login user; its username becomes the creator below.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        SysUser user = loginUser.getUser();
        String docId = deptTxtDocumentDTO.getId();

        // The lookup happens before the branch. An unknown non-blank id also starts from an empty
        // entity, but then takes the existing-document branch.
        DeptDocument deptDocument = deptDocumentService.getById(docId);
        if(deptDocument==null){
            deptDocument = new DeptDocument();
        }

        if (StringUtils.isBlank(docId)) {
            // 1、生成公文ID
            docId = idGenerator.nextUUID(null);

            if (StringUtils.isBlank(deptTxtDocumentDTO.getOrgId())) {
                throw new CustomException("参数不能为空");
            }

            // 校验公文所属单位
            DzzwExchange dzzwExchange = cenExchangeInfoService.getDzzwExchange(deptTxtDocumentDTO.getOrgId());
            // Only a COMPANY-type org node is compared with the login user's company; a department
            // node, or an org id that resolves to nothing, passes this check.
            if (dzzwExchange != null
                    && ExchangeNodeType.COMPANY.getCode().equals(dzzwExchange.getNodeType())) {
                String code = dzzwExchange.getId();
                if (!code.equals(loginUser.getCompanyId())) {
                    throw new CustomException("不能上传非本单位的公文");
                }
            }

            // The catalog must exist and must not be of type ORG.
            DeptCatalogInfo deptCatalogInfo = deptCatalogInfoService.getById(deptTxtDocumentDTO.getDirectoryId());
            if (deptCatalogInfo == null) {
                throw new CustomException("所传资源目录不存在");
            }
            // 公文不能挂接在组织机构目录下
            if(Objects.equals("ORG", deptCatalogInfo.getType())){
                throw new CustomException("公文不允许挂接在组织机构下，请重新选择资源目录");
            }

            // 判断公文安全等级、共享权限与资源目录权限是否匹配
            String docSecLevel = deptTxtDocumentDTO.getSecLevel();
            String docShareAuth = deptTxtDocumentDTO.getShareAuthority();
            deptCatalogInfoService.haveDocumentAuth(deptTxtDocumentDTO.getDirectoryId(), docSecLevel, docShareAuth);

            // 公文的密级为涉密，共享权限为无条件共享时，给提示不允许保存
            if (SecurityLevelUtils.isSecurity(docSecLevel) && Objects.equals("SHARE_UNCONDITIONAL", docShareAuth)) {
                throw new CustomException("涉密文件不允许无条件共享！");
            }

            // Department and company come from the org info; when the org has no company part, the
            // department's id and name are used for the company too. For example, an org resolving
            // only to department D1 named Office stores deptId and companyId D1, with both names
            // Office. With no department part, nothing is set here.
            CenDzzwOrganizationInfoVO organizationInfo = cenExchangeInfoService.getOrganizationInfo(deptTxtDocumentDTO.getOrgId());
            if(organizationInfo!=null){
                String myCompanyId = null;
                String companyName = null;
                if(organizationInfo.getDzzwExchangeCompany()!=null){
                    myCompanyId = organizationInfo.getDzzwExchangeCompany().getId();
                    companyName = organizationInfo.getDzzwExchangeCompany().getName();
                }

                if(organizationInfo.getDzzwExchangeDepartment()!=null){
                    String deptId = organizationInfo.getDzzwExchangeDepartment().getId();
                    String deptName = organizationInfo.getDzzwExchangeDepartment().getName();
                    if(StringUtils.isEmpty(myCompanyId)){
                        myCompanyId = deptId;
                    }
                    if(StringUtils.isEmpty(companyName)){
                        companyName = deptName;
                    }

                    deptDocument.setDeptId(deptId);
                    deptDocument.setDeptName(deptName);
                    deptDocument.setCompanyId(myCompanyId);
                    deptDocument.setCompanyName(companyName);
                }
            }
            deptDocument.setDirectoryId(deptTxtDocumentDTO.getDirectoryId());
            deptDocument.setDocFrom("FIRST_ENTRY");
        } else {
            // The stored catalog is kept: the DTO's directoryId is overwritten so the copy onto
            // the entity below cannot move the document. The old main text file is deleted before
            // the new one is written.
            deptTxtDocumentDTO.setDirectoryId(deptDocument.getDirectoryId());
            // 删除正文
            EleDocumentFile eleDocumentFile = deptDocumentFileService.getFileByDocId(deptDocument.getId(), "MAINTXT");

            dzzwFileService.deleteFileById(eleDocumentFile != null ? eleDocumentFile.getFileId() : "1");
        }

        // 2、内容保存为文件
        DzzwFile contentFile = fileLocalService.saveContentTxt(deptTxtDocumentDTO.getContent() == null ? "" : deptTxtDocumentDTO.getContent());
        // Null content is saved as an empty string; the file is then read, encrypted and written
        // back in place, and any failure there becomes a CustomException.
        try {
            EncodeUtil.writeFile(contentFile.getFilePath(), EncodeUtil.encryptFile(EncodeUtil.readFile(contentFile.getFilePath())));
        } catch (Exception e) {
            throw new CustomException("txt文件加密异常！");
        }

        // 3、关联对应文件,保存附件关系表
        if (contentFile != null) {
            DeptDocumentFile deptDocumentFile = new DeptDocumentFile();
            // The existing MAINTXT link id is reused when one is found, so saveOrUpdate updates
            // that row instead of adding a second main text link; otherwise a new id is generated.
            EleDocumentFile eleDocumentFile = deptDocumentFileService.getFileByDocId(deptDocument.getId(), "MAINTXT");
            if (eleDocumentFile == null) {
                deptDocumentFile.setId(idGenerator.nextUUID(null));
            } else {
                deptDocumentFile.setId(eleDocumentFile.getId());
            }
            deptDocumentFile.setDocumentId(docId);
            deptDocumentFile.setFileType("MAINTXT");
            deptDocumentFile.setFileId(contentFile.getId());
            deptDocumentFile.setFileName(contentFile.getFileName());
            // The md5 value is computed by FileUtils.getMd5 from the stored file name, with 16 as
            // the second argument.
            deptDocumentFile.setMd5(com.telrenex.element.common.utils.FileUtils.getMd5(contentFile.getFileName(), 16));
            int contentFileSize = com.telrenex.element.common.utils.FileUtils.getFileSize(contentFile.getFilePath());
            deptDocumentFile.setFileSize(contentFileSize + "");
            deptDocumentFileService.saveOrUpdate(deptDocumentFile);
        }

        // 正文内容不能为空
        EleDocumentFile eleDocumentFile = deptDocumentFileService.getFileByDocId(docId, "MAINTXT");
        // This check reads the stored file after encryption, so the size tested is that of the
        // encrypted content.
        if (eleDocumentFile != null) {
            DzzwFile result = dzzwFileService.getById(eleDocumentFile.getFileId());
            int fileSize = com.telrenex.element.common.utils.FileUtils.getFileSize(result.getFilePath());
            if (fileSize <= 0) {
                throw new CustomException("正文内容不允许为空！");
            }
        }

        // Request fields are copied first and the fixed values after, so the DTO cannot override
        // them. The id is set after the copy so that a blank request id does not replace the
        // generated one.
        BeanUtils.copyProperties(deptTxtDocumentDTO, deptDocument);

        deptDocument.setId(docId);
        deptDocument.setDataType("DOCUMENT_TXT");
        deptDocument.setDataSource("LOCAL");
        deptDocument.setOcrType("OCR_YES");
        deptDocument.setDocStates("COLLECT_NO");
        deptDocument.setMainStates("DEPT_PENDING_APPLY");
        deptDocument.setDeptStates("DEPT_PENDING_APPLY");
        deptDocument.setDelFlag("0");
        deptDocument.setCreateUri(user.getUserName());
        deptDocument.setFileName(deptTxtDocumentDTO.getTitle());
        deptDocument.setSercLimit("-1");
        deptDocument.setDocType("-1");
        deptDocument.setMainSendOffice("-1");
        deptDocument.setAccessUserUri("-1");

        deptDocumentService.saveOrUpdate(deptDocument);

        // The extra row's print date is reset to the current time on every save of a text
        // document.
        DeptDocumentExtra documentExtra = deptDocumentExtraService.getById(docId);
        if(documentExtra==null){
            documentExtra = new DeptDocumentExtra();
        }
        documentExtra.setId(docId);
        documentExtra.setPrintDate(new Date());

        deptDocumentExtraService.saveOrUpdate(documentExtra);

        // Uses the same permission normalization as updateDocumentInfo, without the selfLook
        // override: entries get Y flags, the current user is appended when missing, and an empty
        // list becomes just the current user.
        List<DeptDocumentAuthDTO> authList = deptTxtDocumentDTO.getAuthList();
        if(CollectionUtils.isNotEmpty(authList)){
            authList.forEach(item->{
                item.setSearchAuth("Y");
                item.setDownloadAuth("Y");
                item.setPrintAuth("Y");
            });
            boolean flag = authList.stream().anyMatch(m -> m.getUserUri().equals(tokenService.getLoginUser().getUsername()));
            if (!flag) {
                authList.add(getDefaultDocumentAuth());
            }
        }else {
            authList = new ArrayList<>();
            authList.add(getDefaultDocumentAuth());
        }
        // 不共享时，保存时须添加本部门权限
        if (StringUtils.isNotEmpty(deptDocument.getShareAuthority()) && "SHARE_NO".equals(deptDocument.getShareAuthority())) {
            // The share authority read here comes from the entity after the copy, that is, the
            // request value.
            authList =getDefaultShareNoDocumentAuth(deptDocument,authList);
        }
        DeptDocumentAuthSaveDTO authSaveDTO = new DeptDocumentAuthSaveDTO();
        authSaveDTO.setDocId(docId);
        authSaveDTO.setAuthList(authList);
        deptDocumentAuthService.updateByDocumentId(authSaveDTO);

        List<String> classifyIdList = deptTxtDocumentDTO.getClassifyIdList();
        if(classifyIdList!=null&&classifyIdList.size()>0){
            DeptDocumentClassifySaveDTO classifySaveDTO = new DeptDocumentClassifySaveDTO();
            classifySaveDTO.setDocId(docId);
            classifySaveDTO.setClassifyIdList(classifyIdList);
            deptDocumentClassifyService.updateByDocumentId(classifySaveDTO);
        }
        // 跳过OCR流程，直接重新进行校验
        againCheckDocument(docId);
    }

    /**
     * Builds a permission entry for the current login user with all three flags set to Y. With no
     * login user the entry comes back with every field unset, and callers still add it to their
     * lists.
     */
    private DeptDocumentAuthDTO getDefaultDocumentAuth() {
        DeptDocumentAuthDTO deptDocumentAuthDTO = new DeptDocumentAuthDTO();
        LoginUser user = tokenService.getLoginUser();
        if (Objects.nonNull(user)) {
            deptDocumentAuthDTO.setUserUri(user.getUsername());
            deptDocumentAuthDTO.setUserName(user.getUser().getNickName());
            deptDocumentAuthDTO.setUserType("personal");
            deptDocumentAuthDTO.setSearchAuth("Y");
            deptDocumentAuthDTO.setDownloadAuth("Y");
            deptDocumentAuthDTO.setPrintAuth("Y");
        }
        return deptDocumentAuthDTO;
    }

    /**
     * Makes sure a SHARE_NO document's own department is on its permission list. The list is
     * scanned for an org entry whose userUri equals the document's deptId, skipping entries
     * missing a uri or type. If none is found, an org entry for the department with all flags Y is
     * appended. The same list object is modified and returned. For example, [user c] in department
     * D1 becomes [user c, org D1], while [org D1, user c] is returned unchanged.
     */
    private List<DeptDocumentAuthDTO> getDefaultShareNoDocumentAuth(DeptDocument deptDocument, List<DeptDocumentAuthDTO> authList) {
        for (DeptDocumentAuthDTO dto : authList) {
            if (StringUtils.isEmpty(dto.getUserUri()) || StringUtils.isEmpty(dto.getUserType())) {
                continue;
            }
            if (dto.getUserUri().equals(deptDocument.getDeptId()) && dto.getUserType().equals("org")) {
                return authList;
            }
        }
        DeptDocumentAuthDTO deptDocumentAuthDTO = new DeptDocumentAuthDTO();
        deptDocumentAuthDTO.setUserUri(deptDocument.getDeptId());
        deptDocumentAuthDTO.setUserName(deptDocument.getDeptName());
        deptDocumentAuthDTO.setUserType("org");
        deptDocumentAuthDTO.setSearchAuth("Y");
        deptDocumentAuthDTO.setDownloadAuth("Y");
        deptDocumentAuthDTO.setPrintAuth("Y");
        authList.add(deptDocumentAuthDTO);
        return authList;
    }


    /**
     * Recomputes and stores the check result of one document; an empty id or unknown document does
     * nothing. The check DTO is filled from the stored base row, the annex child's title, the
     * extra row (overwriting same-named fields), classification ids, permissions and access users.
     * The check therefore sees what was saved, not a request.
     */
    @Override
    public void againCheckDocument(String documentId) {
        if(StringUtils.isNotEmpty(documentId)) {
            DeptDocument deptDocument = baseMapper.selectById(documentId);
            if(deptDocument!=null){
                DeptDocumentForCheckAllDTO checkAllDTO = new DeptDocumentForCheckAllDTO();
                BeanUtils.copyProperties(deptDocument,checkAllDTO);
                checkAllDTO.setAnnexTitle(getDocumentAnnexTitle(documentId));

                DeptDocumentExtra deptDocumentExtra = deptDocumentExtraService.getById(documentId);
                if(deptDocumentExtra!=null){
                    BeanUtils.copyProperties(deptDocumentExtra,checkAllDTO);
                }

                List<String> classifyIdList = deptDocumentClassifyService.getClassifyIdListByDocId(documentId);
                // Empty classification or permission lists leave those DTO fields null; fastjson
                // then leaves the keys out, and they count as missing in the dictionary check.
                if(classifyIdList!=null&&classifyIdList.size()>0){
                    checkAllDTO.setClassifyIdList(classifyIdList);
                }
                List<EleDocumentAuth> eleDocumentAuthList = deptDocumentAuthService.getByDocId(documentId);
                if(eleDocumentAuthList!=null&&eleDocumentAuthList.size()>0){
                    List<DeptDocumentAuthDTO> authList = BeanUtils.copyListProperties(eleDocumentAuthList,DeptDocumentAuthDTO::new);
                    checkAllDTO.setAuthList(authList);
                }

                List<DeptDocumentAccessUser> accessUserList = deptDocumentAccessUserService.getAccessUserListByDocId(documentId);
                checkAllDTO.setAccessUserList(accessUserList);

                DocumentCheckResultVO checkResultVO = getDocumentCheckResult(deptDocument.getDataType(), checkAllDTO);
                if(checkResultVO!=null){
                    // Only the id and the two check fields are set, so with MyBatis-Plus's default
                    // not-null update strategy the other columns of the row are not touched.
                    DeptDocument updateParam = new DeptDocument();
                    updateParam.setId(documentId);
                    updateParam.setCheckResult(checkResultVO.getCheckResult());
                    updateParam.setCheckResultMessage(checkResultVO.getCheckResultMessage());
                    baseMapper.updateById(updateParam);
                }
            }
        }
    }

    /**
     * For each listed document still at COLLECT_NO, replaces its classifications when new ones are
     * given and prepares an operator entry; collected documents are skipped. Apart from the check
     * result, the document rows themselves are not rewritten. The selected documents are then
     * re-checked and the operator entries saved in one batch, all within one transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchUpdateDocument(List<DeptBatchUpdateDTO> batchUpdateDTOList) {
        List<DeptDocument> deptDocumentList = new ArrayList<>();
        List<DeptDocumentOper> deptDocumentOperatorList = new ArrayList<>();

        batchUpdateDTOList.stream().forEach(item->{
            DeptDocument document = baseMapper.selectById(item.getId());

            if("COLLECT_NO".equals(document.getDocStates())){
                deptDocumentList.add(document);

                if(item.getClassifyIdList()!=null&&item.getClassifyIdList().size()>0){
                    DeptDocumentClassifySaveDTO classifySaveDTO = new DeptDocumentClassifySaveDTO();
                    classifySaveDTO.setDocId(item.getId());
                    classifySaveDTO.setClassifyIdList(item.getClassifyIdList());
                    deptDocumentClassifyService.updateByDocumentId(classifySaveDTO);
                }

                // getDocOperator, called with UPDATE and no, builds the operator entry; its fields
                // are copied into a DeptDocumentOper for the batch save.
                EleDocumentOper eleDocumentOper = deptDocumentOperService.getDocOperator(item.getId(), "UPDATE", "no");

                DeptDocumentOper deptDocumentOper = new DeptDocumentOper();
                BeanUtils.copyProperties(eleDocumentOper,deptDocumentOper);
                deptDocumentOperatorList.add(deptDocumentOper);
            }
        });

        if(deptDocumentList.size()>0){
            deptDocumentList.stream().forEach(item->{
                againCheckDocument(item.getId());
            });
        }


        if(CollectionUtils.isNotEmpty(deptDocumentOperatorList)){
            deptDocumentOperService.saveBatch(deptDocumentOperatorList);
        }
    }

    /**
     * Moves uncollected documents to another catalog and department. For each COLLECT_NO document,
     * the target catalog (passed as docType) must accept the document's level and share authority.
     * The old catalog is marked USE_NO and the target USE_YES, one document at a time. Rows are
     * saved in one batch before re-checking, so the check reads the new directory and department.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchMount(List<DeptBatchUpdateDTO> batchUpdateDTOList) {
        List<DeptDocument> deptDocumentList = new ArrayList<>();

        batchUpdateDTOList.stream().forEach(item->{
            DeptDocument document = baseMapper.selectById(item.getId());

            if("COLLECT_NO".equals(document.getDocStates())){

                deptCatalogInfoService.haveDocumentAuth(item.getDocType(), document.getSecLevel(), document.getShareAuthority());
                deptCatalogInfoService.updUseStateCatalogInfo(document.getDirectoryId(), "USE_NO");
                deptCatalogInfoService.updUseStateCatalogInfo(item.getDocType(), "USE_YES");
                document.setDirectoryId(item.getDocType());
                document.setDeptId(item.getDeptId());

                deptDocumentList.add(document);
            }
        });

        if(deptDocumentList.size()>0){
            this.updateBatchById(deptDocumentList);
            deptDocumentList.stream().forEach(item->{
                againCheckDocument(item.getId());
            });
        }
    }

    /**
     * Dispatches by operatorType: 1 deletes the documents and their OCR tasks, 3 collects them,
     * and 2 marks warned documents as CHECK_IGNORE; other values do nothing. It runs in one
     * transaction, so a rejection for one id undoes the changes already made for earlier ids.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchOperator(ConfirmCollectionDTO confirmCollectionDTO) {
        List<String> idList = confirmCollectionDTO.getIdList();
        String operType = confirmCollectionDTO.getOperatorType();

        if("1".equals(operType)){
            // 删除
            deptDocumentService.batchDelete(idList);

            // 删除ocr识别任务
            deptDocumentFileService.batchDeleteTaskByDocIds(idList);
        }else if("3".equals(operType)){
            // 采集
            toCollect(idList);
        }else if("2".equals(operType)){
            // Ignoring is allowed only from CHECK_WARN; any other result aborts the batch, and
            // unknown ids are dropped. Each update entity holds just the id and the new result, so
            // the rest of the row is untouched.
            List<DeptDocument> deptDocumentList = idList.stream().map(item -> {
                DeptDocument document = baseMapper.selectById(item);
                if (document != null) {
                    if("CHECK_WARN".equals(document.getCheckResult())){
                        DeptDocument deptDocument = new DeptDocument();
                        deptDocument.setId(item);
                        deptDocument.setCheckResult("CHECK_IGNORE");
                        return deptDocument;
                    } else {
                        throw new CustomException("公文校验非警告状态，不允许忽略");
                    }
                } else {
                    return null;
                }
            }).filter(Objects::nonNull).collect(Collectors.toList());

            this.updateBatchById(deptDocumentList);
        }
    }

    /**
     * Collects each listed document. A document must pass the access-user rule for secret
     * documents and have result CHECK_PASS or CHECK_IGNORE. It is then set to COLLECT_YES with a
     * collection time, both states DEPT_PENDING, a creator when missing and a new update time.
     * After each update, the document's publish-flow users receive a DOC_PUBLISH_NOTICE message
     * naming the current user. Unknown ids are skipped, and a null or empty list does nothing.
     */
    private void toCollect(List<String> docIdList) {
        if(CollectionUtils.isNotEmpty(docIdList)){
            docIdList.forEach(docId -> {
                DeptDocument deptDocument = baseMapper.selectById(docId);
                if(Objects.nonNull(deptDocument)){
                    // 判断 涉密公文
                    List<String> dataTypeList = Arrays.asList("DOCUMENT_TXT","SHARE_DOC");
                    // Secret documents other than DOCUMENT_TXT and SHARE_DOC need at least one
                    // stored access user. The matching rule in getDocumentCheckResult exempts only
                    // DOCUMENT_TXT.
                    if ((!dataTypeList.contains(deptDocument.getDataType()))
                            && SecurityLevelUtils.isSecurity(deptDocument.getSecLevel())) {
                        List<DeptDocumentAccessUser> accessUserList = deptDocumentAccessUserService.getAccessUserListByDocId(docId);
                        if (CollectionUtils.isEmpty(accessUserList)) {
                            throw new CustomException("涉密公文需填写审批人");
                        }
                    }
                    // 判断校验结果
                    if(!"CHECK_PASS".equals(deptDocument.getCheckResult()) && !"CHECK_IGNORE".equals(deptDocument.getCheckResult()) ){
                        throw new CustomException("公文未满足采集条件，不允许采集");
                    }

                    deptDocument.setDocStates("COLLECT_YES");
                    deptDocument.setCollectionTime(new Date());
                    // 发布状态
                    deptDocument.setDeptStates("DEPT_PENDING");
                    // 主办状态
                    deptDocument.setMainStates("DEPT_PENDING");
                    LoginUser loginUser = tokenService.getLoginUser();

                    if (StringUtils.isBlank(deptDocument.getCreateUri())) {
                        deptDocument.setCreateUri(loginUser.getUsername());
                    }

                    deptDocument.setUpdateTime(new Date());

                    baseMapper.updateById(deptDocument);

                    //给发布流接收人发送消息
                    List<SysUser> recvUserList = deptDocumentService.getPublishUserListByDocId(docId);

                    // Messages go out only when the document has publish-flow recipients.
                    if(CollectionUtils.isNotEmpty(recvUserList)){
                        //向接收人发送消息
                        DzzwMessage docContent = receiveMessageService.createDocContent(MessageEnum.DOC_PUBLISH_NOTICE, docId, loginUser.getUsername(), loginUser.getUser().getNickName(),deptDocument.getTitle());
                        receiveMessageService.send2Center(recvUserList, docContent);
                    }

                }
            });
        }
    }

    private String getQrCode(DeptDocument document){
        String deptId = document.getDeptId();

        int i = deptId.lastIndexOf("@");

        String deptSerial ;
        if(i>0){
            deptSerial = deptId.substring(0,i);
        }else{
            deptSerial = deptId;
        }

        String nowDate = new SimpleDateFormat("yyyyMMdd").format(new Date());

        // The counter is read, incremented and written back as a padded string. A stored 000041
        // parses to 41 and is saved and used as 000042, and a missing key starts at 000001. For
        // prefix 1234, level L and counter 7, the result is 1234, then L, then the yyyyMMdd date,
        // then 000007.
        ValueOperations valueOperations = redisTemplate.opsForValue();
        Integer num;
        //查询
        if (valueOperations.get(qrCodeFinal + nowDate) == null) {
            num = 0;
        } else{
            num  = Integer.parseInt(valueOperations.get(qrCodeFinal + nowDate).toString());
        }
        //补全6位数 不够就往前补0
        String paddingString = getPaddingString(num + 1);

        valueOperations.set(qrCodeFinal + nowDate, paddingString);
        return deptSerial + document.getSecLevel() + nowDate + paddingString;
    }

    /**
     * Runs getQrCode's prefix extraction on a fixed sample id; the result stays in a local
     * variable.
     */
    public static void main(String[] args) {
        String deptId = "10000002@org.example";

        int i = deptId.lastIndexOf("@");

        String deptSerial ;
        if(i>0){
            deptSerial = deptId.substring(0,i);
        }else{
            deptSerial = deptId;
        }
    }


    /**
     * 补全6位数 不够就往前补0
     * @param num 十进制数
     * @return 六位数
     */
    public static String getPaddingString(int num) {
        String orgString = String.valueOf(num);
        //拼接字符串
        int length = 6;
        // Values with six or more digits make paddingLength zero or negative, so the loop does not
        // run: 42 gives 000042, and 1234567 stays 1234567.
        int paddingLength = length - orgString.length();
        String paddingString = orgString;
        for (int i = 0; i < paddingLength; i++) {
            paddingString = "0"+paddingString;
        }
        return paddingString;

    }


    /**
     * Returns the exchange tree for nodeId, modified in place: every id and parentId gets --
     * appended, and each leaf receives SYS_TEXT_TYPE dictionary entries as children.
     */
    @Override
    public List<DzzwExchangeTreeVO> getDocumentTree(String nodeId) {
        List<DzzwExchangeTreeVO> exchangeTreeVOList = cenExchangeInfoService.getExchangeTree(nodeId);
        getDocumentTree(exchangeTreeVOList);

        return exchangeTreeVOList;
    }

    /**
     * Recursive walk over the tree. Each node's id and parentId get -- appended; nodes with
     * children recurse, and childless nodes receive the dictionary entries. For example, a leaf A1
     * under P becomes A1-- with parent P--, and dictionary value 05 becomes its child A1--05.
     */
    private void getDocumentTree(List<DzzwExchangeTreeVO> exchangeTreeVOList){
        if(exchangeTreeVOList!=null&&exchangeTreeVOList.size()>0){
            exchangeTreeVOList.stream().forEach(item->{
                String id = new StringBuilder(item.getId()).append("--").toString();

                item.setId(id);
                item.setLabel(item.getLabel());
                item.setParentId(new StringBuilder(item.getParentId()).append("--").toString());
                if(item.getChildren()!=null&&item.getChildren().size()>0){
                    getDocumentTree(item.getChildren());
                }else{
                    item.setChildren(getDictInfoListByDictType(id));
                }
            });
        }
    }

    /**
     * Queries the SYS_TEXT_TYPE entries on every call, so once per leaf. Each entry's id is the
     * parent id followed by its dictionary value, and its label is the dictionary label. An empty
     * dictionary yields an empty list.
     */
    private List<DzzwExchangeTreeVO> getDictInfoListByDictType(String parentId) {
        List<DzzwExchangeTreeVO> dictInfoDTOList = new ArrayList<>();
        SysDictData dictData = new SysDictData();
        dictData.setDictType("SYS_TEXT_TYPE");
        List<SysDictData> sysDictDataList = sysDictDataService.selectDictDataList(dictData);
        if (sysDictDataList != null && sysDictDataList.size() > 0) {
            dictInfoDTOList = sysDictDataList.stream().map(item -> {
                DzzwExchangeTreeVO dictInfoDTO = new DzzwExchangeTreeVO();
                String id = new StringBuilder(parentId).append(item.getDictValue()).toString();

                dictInfoDTO.setId(id);
                dictInfoDTO.setLabel(item.getDictLabel());
                dictInfoDTO.setParentId(parentId);

                return dictInfoDTO;
            }).collect(Collectors.toList());
        }

        return dictInfoDTOList;
    }




    /**
     * Reports which words from the full sensitive-word list occur in the content, using plain
     * substring search. Matches are joined with a trailing comma, so two hits give wordA,wordB,
     * and no hits give an empty message. Only the message is set; the check result stays unset.
     */
    @Override
    public DocumentCheckResultVO getContentCheckResult(String content) {
        StringBuffer message = new StringBuffer();

        List<DataSensitive> dataSensitives = iDataSensitiveService.list();
        for(DataSensitive dataSensitive : dataSensitives){
            int index = content.indexOf(dataSensitive.getSenInfo());
            if(index!= -1){
                message.append(dataSensitive.getSenInfo()+",");
            }
        }

        DocumentCheckResultVO documentCheckResultVO = new DocumentCheckResultVO();
        documentCheckResultVO.setCheckResultMessage(message.toString());
        return documentCheckResultVO;
    }

    /**
     * Applies one set of field changes to many documents: each non-empty field overwrites the
     * stored value, and empty fields leave it alone. docType and sercLimit apply only to documents
     * of data type DOCUMENT. For each document it then checks the catalog with the resulting level
     * and share authority and updates access users, the extra row, permissions and classifications
     * before re-checking. Unknown ids are skipped, and the processed file names end up in the
     * request log attribute.
     */
    @Override
    public void batchUpdateDocument(DeptBatchUpdateDocDTO updateDTO) {
        List<String> ids = updateDTO.getIds();

        StringBuffer stringBuffer = new StringBuffer();
        for(String docId:ids){
            DeptDocument deptDocument = baseMapper.selectById(docId);

            if(deptDocument!=null){
                // 公文发文字号
                if(!StringUtils.isEmpty(updateDTO.getSendOfficeCode())){
                    deptDocument.setSendOfficeCode(updateDTO.getSendOfficeCode());
                }
                // 主送机关
                if(!StringUtils.isEmpty(updateDTO.getSendOffice())){
                    deptDocument.setSendOffice(updateDTO.getSendOffice());
                }
                // 抄送机关
                if(!StringUtils.isEmpty(updateDTO.getSendPieceOffice())){
                    deptDocument.setSendPieceOffice(updateDTO.getSendPieceOffice());
                }
                // 共享权限
                if(!StringUtils.isEmpty(updateDTO.getShareAuthority())){
                    deptDocument.setShareAuthority(updateDTO.getShareAuthority());
                }
                // 安全级别
                if(!StringUtils.isEmpty(updateDTO.getSecLevel())){
                    deptDocument.setSecLevel(updateDTO.getSecLevel());
                }
                if(!StringUtils.isEmpty(updateDTO.getDocType())){
                    if(deptDocument.getDataType().equals("DOCUMENT")){
                        deptDocument.setDocType(updateDTO.getDocType());
                    }
                }

                if(!StringUtils.isEmpty(updateDTO.getSercLimit())){
                    if(deptDocument.getDataType().equals("DOCUMENT")){
                        deptDocument.setSercLimit(updateDTO.getSercLimit());
                    }
                }

                // The file name is recorded before the catalog check, which uses the batch variant
                // and the merged level and share authority.
                stringBuffer.append(deptDocument.getFileName()+"、");
                String docSecLevel = deptDocument.getSecLevel();
                String docShareAuth = deptDocument.getShareAuthority();

                deptCatalogInfoService.batchHaveDocumentAuth(deptDocument.getDirectoryId(),docSecLevel,docShareAuth);

                // Access users follow the resulting level. A secret level with request users saves
                // them; a secret level without users deletes the entries for that level. A
                // non-secret level sets accessUserUri to -1 and deletes all entries, and an empty
                // level leaves them alone.
                if (StringUtils.isNotEmpty(docSecLevel)) {
                    if(SecurityLevelUtils.isSecurity(docSecLevel)){
                        if (CollectionUtils.isNotEmpty(updateDTO.getAccessUserList())) {
                            // 密级为涉密且存在审批人，保存阅读权限
                            deptDocumentAccessUserService.saveDocumentAccessUser(docId, docSecLevel, updateDTO.getAccessUserList());
                        } else {
                            // 未填写审批人，删除对应阅读权限
                            deptDocumentAccessUserService.deleteByDocIdAndDocSecLevel(docId, docSecLevel);
                        }
                    } else {
                        deptDocument.setAccessUserUri("-1");
                        deptDocumentAccessUserService.deleteByDocId(docId);
                    }
                }

                baseMapper.updateById(deptDocument);

                DeptDocumentExtra documentExtra = deptDocumentExtraService.getById(docId);

                if(documentExtra==null) {
                    documentExtra = new DeptDocumentExtra();
                }
                // The same request fields are copied onto each document's extra row; the id is set
                // afterwards so the request cannot redirect the write.
                BeanUtils.copyProperties(updateDTO, documentExtra);
                documentExtra.setId(docId);
                deptDocumentExtraService.saveOrUpdate(documentExtra);

                // The request list is copied per document, so entries appended for one document
                // (current user, department) do not carry into the next; the entry objects
                // themselves are shared, and their flags are set to Y each time.
                List<DeptDocumentAuthDTO> authList = updateDTO.getAuthList() == null ? null : new ArrayList<>(updateDTO.getAuthList());
                if(CollectionUtils.isNotEmpty(authList)){
                    authList.forEach(item->{
                        item.setSearchAuth("Y");
                        item.setDownloadAuth("Y");
                        item.setPrintAuth("Y");
                    });
                    boolean flag = authList.stream().anyMatch(m -> m.getUserUri().equals(tokenService.getLoginUser().getUsername()));
                    if (!flag) {
                        authList.add(getDefaultDocumentAuth());
                    }
                }else {
                    authList = new ArrayList<>();
                    authList.add(getDefaultDocumentAuth());
                }
                // 不共享时，保存时须添加本部门权限
                if (StringUtils.isNotEmpty(deptDocument.getShareAuthority()) && "SHARE_NO".equals(deptDocument.getShareAuthority())) {
                    authList =getDefaultShareNoDocumentAuth(deptDocument,authList);
                }
                DeptDocumentAuthSaveDTO authSaveDTO = new DeptDocumentAuthSaveDTO();
                authSaveDTO.setDocId(docId);
                authSaveDTO.setAuthList(authList);
                deptDocumentAuthService.updateByDocumentId(authSaveDTO);

                List<String> classifyIdList = updateDTO.getClassifyIdList();
                if(classifyIdList!=null&&classifyIdList.size()>0){
                    DeptDocumentClassifySaveDTO classifySaveDTO = new DeptDocumentClassifySaveDTO();
                    classifySaveDTO.setDocId(docId);
                    classifySaveDTO.setClassifyIdList(classifyIdList);
                    deptDocumentClassifyService.updateByDocumentId(classifySaveDTO);
                }

                againCheckDocument(docId);
            }
        }

        // File names are joined with 、 and the trailing separator is cut off, so a.pdf and b.pdf
        // give a.pdf、b.pdf; nothing is set when no document was found.
        if(StringUtils.isNotEmpty(stringBuffer.toString())) {
            LogRequestUtil.setAttribute("single", stringBuffer.substring(0,stringBuffer.length()-1));
        }
    }

    /**
     * Saves a record-type entry inside one transaction and returns its id, which is newly
     * generated for new entries. PERSON_DOSSIER entries are created or updated with catalog and
     * org checks and are checked immediately with the PERSON_DOSSIER rules. Other data types
     * update an existing row and re-check it, leaving rows alone when the id is unknown. Both
     * paths then save permissions (when a user is logged in), annex files and the file secret
     * sync.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String saveDocumentRecord(DocumentRecordSaveDTO deptDocumentSaveDTO) {
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        String docId = deptDocumentSaveDTO.getId();
        String docSecLevel = deptDocumentSaveDTO.getSecLevel();
        String docShareAuth = deptDocumentSaveDTO.getShareAuthority();
        DeptDocumentForCheckAllDTO deptDocumentForCheckAllDTO = new DeptDocumentForCheckAllDTO();

        // 公文的密级为涉密，共享权限为无条件共享时，给提示不允许保存
        if (SecurityLevelUtils.isSecurity(docSecLevel) && Objects.equals("SHARE_UNCONDITIONAL", docShareAuth)) {
            throw new CustomException("涉密文件不允许无条件共享！");
        }

        // 附件密级高于公文密级时，改为公文密级
        if (CollectionUtils.isNotEmpty(deptDocumentSaveDTO.getAnnexFileList())) {
            // Annexes above the document level are lowered to it rather than rejected, unlike
            // updateDocumentInfo.
            deptDocumentSaveDTO.getAnnexFileList().stream()
                    .filter(annexFile -> !SecurityLevelUtils.isHaveSecLevel(docSecLevel, annexFile.getSecret()))
                    .forEach(d -> d.setSecret(deptDocumentSaveDTO.getSecLevel()));
        }

        if(Objects.equals("PERSON_DOSSIER", deptDocumentSaveDTO.getDataType())){
            DeptCatalogInfo deptCatalogInfo = deptCatalogInfoService.getById(deptDocumentSaveDTO.getDirectoryId());
            if (deptCatalogInfo == null) {
                throw new CustomException("所传资源目录不存在");
            }
            // 不能挂接在组织机构目录下
            if(Objects.equals("ORG", deptCatalogInfo.getType())){
                throw new CustomException("不允许挂接在组织机构下，请重新选择资源目录");
            }

            if(StringUtils.isBlank(deptDocumentSaveDTO.getOrgId())){
                throw new CustomException("参数不能为空");
            }

            // 判断公文安全等级、共享权限与资源目录权限是否匹配
            deptCatalogInfoService.haveDocumentAuth(deptDocumentSaveDTO.getDirectoryId(),docSecLevel, docShareAuth);

            DeptDocument deptDocument = new DeptDocument();

            // New entries take all request fields and a generated id; existing entries are
            // reloaded and overlaid with the request fields. docId is reassigned so that the later
            // permission, access-user and file writes use the generated id.
            if(StringUtils.isBlank(deptDocumentSaveDTO.getId())){
                BeanUtils.copyProperties(deptDocumentSaveDTO, deptDocument);

                docId = idGenerator.nextUUID(null);
                deptDocument.setId(docId);
            } else {
                // 获取原文信息
                deptDocument = baseMapper.selectById(deptDocumentSaveDTO.getId());
                BeanUtils.copyProperties(deptDocumentSaveDTO,deptDocument);
            }

            // 根据填报人所属单位ID填充报送部门
            CenDzzwOrganizationInfoVO organizationInfo = cenExchangeInfoService.getOrganizationInfo(deptDocumentSaveDTO.getOrgId());
            if(organizationInfo != null){
                String myCompanyId = null;
                String companyName = null;
                if(organizationInfo.getDzzwExchangeCompany() != null){
                    myCompanyId = organizationInfo.getDzzwExchangeCompany().getId();
                    companyName = organizationInfo.getDzzwExchangeCompany().getName();
                }

                if(organizationInfo.getDzzwExchangeDepartment() != null){
                    String deptId = organizationInfo.getDzzwExchangeDepartment().getId();
                    String deptName = organizationInfo.getDzzwExchangeDepartment().getName();
                    if(StringUtils.isEmpty(myCompanyId)){
                        myCompanyId = deptId;
                    }
                    if(StringUtils.isEmpty(companyName)){
                        companyName = deptName;
                    }

                    deptDocument.setDeptId(deptId);
                    deptDocument.setDeptName(deptName);
                    deptDocument.setCompanyId(myCompanyId);
                    deptDocument.setCompanyName(companyName);
                }
            }

            // 处理阅读权限
            if(SecurityLevelUtils.isSecurity(docSecLevel)){
                // For a new entry, the access users are saved under the just-generated id before
                // the document row exists. The returned list goes into the check DTO so the
                // secret-document rule sees it.
                List<DeptDocumentAccessUser> accessUserList = deptDocumentAccessUserService.saveDocumentAccessUser(docId, docSecLevel, deptDocumentSaveDTO.getAccessUserList());
                deptDocumentForCheckAllDTO.setAccessUserList(accessUserList);
            } else {
                deptDocument.setAccessUserUri("-1");
            }

            deptDocument.setDataType(deptDocumentSaveDTO.getDataType());
            deptDocument.setDataSource("LOCAL");
            deptDocument.setOcrType("OCR_YES");
            deptDocument.setDocStates("COLLECT_NO");
            if(StringUtils.isBlank(deptDocument.getDocFrom())){
                deptDocument.setDocFrom("FIRST_ENTRY");
            }
            deptDocument.setMainStates("DEPT_PENDING_APPLY");
            deptDocument.setDeptStates("DEPT_PENDING_APPLY");
            deptDocument.setDelFlag("0");
            deptDocument.setSelfLook("N");
            deptDocument.setSmPrint("N");
            deptDocument.setCreateUri(Objects.nonNull(loginUser)?loginUser.getUser().getUserName():"");

            // The request is copied first and the entity second, so the entity's forced values
            // (data type, states, creator, org fields) win in the check DTO.
            BeanUtils.copyProperties(deptDocumentSaveDTO, deptDocumentForCheckAllDTO);
            BeanUtils.copyProperties(deptDocument, deptDocumentForCheckAllDTO);
            // 校验 人员档案
            DocumentCheckResultVO documentCheckResult = documentCheckService.getDocumentCheckResult("PERSON_DOSSIER", deptDocumentForCheckAllDTO);

            // The check runs before the row is saved, so its result goes into the same
            // saveOrUpdate instead of a later update.
            if (documentCheckResult != null) {
                deptDocument.setCheckResult(documentCheckResult.getCheckResult());
                deptDocument.setCheckResultMessage(documentCheckResult.getCheckResultMessage());
            }

            this.saveOrUpdate(deptDocument);

            // The extra row is rebuilt from the request alone and keyed by the document's id.
            DeptDocumentExtra documentExtra = new DeptDocumentExtra();
            BeanUtils.copyProperties(deptDocumentSaveDTO, documentExtra);
            documentExtra.setId(deptDocument.getId());

            deptDocumentExtraService.saveOrUpdate(documentExtra);

            deptCatalogInfoService.updUseStateCatalogInfo(deptDocumentSaveDTO.getDirectoryId(), "USE_YES");
        } else {
            // For other data types the row must already exist. Here the creator is always replaced
            // by the current user, unlike updateDocumentInfo, which keeps an existing one.
            DeptDocument deptDocument = baseMapper.selectById(docId);
            if(deptDocument!=null){
                deptCatalogInfoService.haveDocumentAuth(deptDocument.getDirectoryId(), docSecLevel, docShareAuth);
                BeanUtils.copyProperties(deptDocumentSaveDTO,deptDocument);
                // 处理阅读权限
                if(SecurityLevelUtils.isSecurity(docSecLevel)){
                    deptDocumentAccessUserService.saveDocumentAccessUser(docId, docSecLevel, deptDocumentSaveDTO.getAccessUserList());
                } else {
                    deptDocument.setAccessUserUri("-1");
                }
                deptDocument.setCreateUri(Objects.nonNull(loginUser)?loginUser.getUser().getUserName():"");
                baseMapper.updateById(deptDocument);

                List<String> classifyIdList = deptDocumentSaveDTO.getClassifyIdList();
                if(classifyIdList!=null&&classifyIdList.size()>0){
                    DeptDocumentClassifySaveDTO classifySaveDTO = new DeptDocumentClassifySaveDTO();
                    classifySaveDTO.setDocId(docId);
                    classifySaveDTO.setClassifyIdList(classifyIdList);
                    deptDocumentClassifyService.updateByDocumentId(classifySaveDTO);
                }

                againCheckDocument(docId);
            }
        }
        // 处理公文权限
        if (Objects.nonNull(loginUser)) {
            // 编辑保存时权限为空，默认当前操作人有权限
            List<DeptDocumentAuthDTO> authList = deptDocumentSaveDTO.getAuthList();
            // Permissions are saved only when a user is logged in, using the same normalization as
            // the other save paths. For SHARE_NO the document is reloaded by id to get its
            // department, and nothing is added when it cannot be found.
            if (Objects.equals(deptDocumentSaveDTO.getSelfLook(), "Y")) {
                authList = null;
            }
            if (CollectionUtils.isNotEmpty(authList)) {
                authList.forEach(item -> {
                    item.setSearchAuth("Y");
                    item.setDownloadAuth("Y");
                    item.setPrintAuth("Y");
                });
                boolean flag = authList.stream().anyMatch(m -> m.getUserUri().equals(tokenService.getLoginUser().getUsername()));
                if (!flag) {
                    authList.add(getDefaultDocumentAuth());
                }
            } else {
                authList = new ArrayList<>();
                authList.add(getDefaultDocumentAuth());
            }
            // 不共享时，保存时须添加本部门权限
            if (StringUtils.isNotEmpty(docShareAuth) && "SHARE_NO".equals(docShareAuth)) {
                DeptDocument doc = getById(docId);
                if (doc != null) {
                    authList = getDefaultShareNoDocumentAuth(doc, authList);
                }
            }
            DeptDocumentAuthSaveDTO authSaveDTO = new DeptDocumentAuthSaveDTO();
            authSaveDTO.setDocId(docId);
            authSaveDTO.setAuthList(authList);
            deptDocumentAuthService.updateByDocumentId(authSaveDTO);
        }
        //保存附件，不做OCR
        if (CollectionUtils.isNotEmpty(deptDocumentSaveDTO.getAnnexFileList())) {
            List<DeptDocumentFile> documentFileList = BeanUtils.copyListProperties(deptDocumentSaveDTO.getAnnexFileList(), DeptDocumentFile::new);
            deptDocumentFileService.saveOrUpdateBatch(documentFileList);
        }

        // 保存密级，同步更新附件密级
        List<DeptDocumentFile> documentFiles = deptDocumentFileService.getDocFileListByDocIdAndSecLevel(docId, docSecLevel);
        if (CollectionUtils.isNotEmpty(documentFiles)) {
            documentFiles.forEach(file -> {
                file.setSecret(docSecLevel);
            });
            deptDocumentFileService.saveOrUpdateBatch(documentFiles);
        }

        return docId;
    }

    /**
     * Returns the document whose parentId matches, or null. MyBatis-Plus's single-argument getOne
     * throws when more than one row matches.
     */
    @Override
    public DeptDocument getByParentId(String parentId) {
        LambdaQueryWrapper<DeptDocument> qw = new LambdaQueryWrapper<>(getEntityClass());
        qw.eq(EleDocument::getParentId, parentId);
        DeptDocument one = getOne(qw);
        return one;
    }

    /**
     * Replaces each listed document's DOUBlE_DECK file with a QR-stamped copy inside one
     * transaction. The row must exist, and its check result must not be CHECK_NO_PASS. The stored
     * DOUBlE_DECK file is decrypted to a temporary copy and stamped by makeQRCode. The old link is
     * kept as DOUBlE_DECKK, and the stamped file is uploaded and linked as a new DOUBlE_DECK
     * record. Any exception aborts the batch and rolls back the database writes, and processed
     * file names go to the request log attribute.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchMakePlateFile(List<String> docIdList, String state) {

        StringBuffer stringBuffer = new StringBuffer();
        docIdList.stream().forEach(item -> {
            DeptDocument deptDocument = baseMapper.selectById(item);
            if (!Objects.nonNull(deptDocument)) {
                throw new CustomException("公文不存在");
            }

            stringBuffer.append(deptDocument.getFileName()+"、");

            EleDocument eleDocument = new EleDocument();
            BeanUtils.copyProperties(deptDocument,eleDocument);
            EleDocumentFile orgi = deptDocumentFileService.getFileByDocId(deptDocument.getId(), "ORGI");

            if (Objects.nonNull(deptDocument) && Objects.equals("CHECK_NO_PASS",deptDocument.getCheckResult())) {
                throw new CustomException("未校验合格的公文不能粘贴二维码");
            }

            // The extension is the text after the last dot of the document's file name: a.b.pdf
            // gives pdf, and a name with no dot is used whole because lastIndexOf returns -1.
            String tmpFileName = deptDocument.getFileName();
            String srcFilePath = null;
            String filePath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
            // 文件后缀
            String sourceFileFormat = tmpFileName.substring(tmpFileName.lastIndexOf(".") + 1);

            // 1.生成二维码
            EleDocumentUpdateInfoVO eleDocumentUpdateInfoVO = new EleDocumentUpdateInfoVO();
            BeanUtils.copyProperties(deptDocument, eleDocumentUpdateInfoVO);
            EleDocumentFile eleDocumentFile = deptDocumentFileService.getFileByDocId(deptDocument.getId(), "DOUBlE_DECK");
            byte[] bytes;
            try {
                bytes = EncodeUtil.decryptFile(EncodeUtil.readFile(dzzwFileService.getById(eleDocumentFile.getFileId()).getFilePath()));
                // The decrypted copy goes to the configured file path under lsdoc with a random
                // UUID name and the same extension, creating the folder when missing; a read or
                // write failure here is only logged.
                srcFilePath = filePath + File.separator + "lsdoc" + File.separator + UUID.randomUUID() + "." + sourceFileFormat;
                File file = new File(srcFilePath);
                if (!file.exists() && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                OutputStream outputStream = new FileOutputStream(srcFilePath);
                outputStream.write(bytes);
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                log.info(e.getMessage());
            }
            eleDocumentUpdateInfoVO.setFilePath(srcFilePath);
            eleDocumentUpdateInfoVO.setState(state);

            String qrDocFilePath;
            try {
                // The temporary decrypted copy is removed whether or not stamping succeeds.
                qrDocFilePath = makePlateFileUtils.makeQRCode(eleDocument, srcFilePath, state);
            } finally {
                // the decrypted working copy is not kept
                if (srcFilePath != null) {
                    new File(srcFilePath).delete();
                }
            }
            // 2. file 转 multipartfile
            MultipartFile localMultipartFile = FileUtils.fileToMultipartFile(new File(qrDocFilePath));
            String qrFileId = "";
            try {
                // 3. 文件保存
                EleDocumentFile doubleDeck = deptDocumentFileService.getFileByDocId(deptDocument.getId(), "DOUBlE_DECK");
                // The previous DOUBlE_DECK link is kept under type DOUBlE_DECKK;
                // batchDeleteMakePlateFile looks for exactly this type to undo the stamping.
                doubleDeck.setFileType("DOUBlE_DECKK");
                DeptDocumentFile deptDocumentFile = new DeptDocumentFile();
                BeanUtils.copyProperties(doubleDeck,deptDocumentFile);
                deptDocumentFileService.updateById(deptDocumentFile);

                MultipartFile qrDocMultipartFile = FileUtils.fileToMultipartFile(new File(qrDocFilePath));
                String dzzwFileId = "";
                try {
                    // An upload failure is rethrown unchecked, so the surrounding handler and the
                    // transaction see it.
                    dzzwFileId = commonFileService.uploadFileCustom(qrDocMultipartFile, true);
                } catch (Exception e) {
                    log.error("文件保存到标准库错误", e);
                    throw new RuntimeException(e);
                }
                // The stored file takes the old link's file name, so the stamped version keeps the
                // name shown before.
                DzzwFile standardFile = dzzwFileService.getById(dzzwFileId);
                // 将文件名字更换为之前文件名
                standardFile.setFileName(doubleDeck.getFileName());
                dzzwFileService.updateById(standardFile);

                if (standardFile != null) {
                    DeptDocumentFileDTO doubleFileDTO = new DeptDocumentFileDTO();
                    // The new link gets a fresh id and points to the same document as the ORGI
                    // link, with md5 and size taken from the uploaded file's name and path.
                    String deptFileId = IdUtils.fastSimpleUUID();
                    doubleFileDTO.setId(deptFileId);
                    doubleFileDTO.setDocumentId(orgi.getDocumentId());
                    doubleFileDTO.setFileType("DOUBlE_DECK");
                    doubleFileDTO.setFileId(standardFile.getId());
                    doubleFileDTO.setFileName(standardFile.getFileName());
                    doubleFileDTO.setMd5(FileUtils.getMd5(doubleFileDTO.getFileName(), 16));
                    int doubleFileSize = FileUtils.getFileSize(standardFile.getFilePath());
                    doubleFileDTO.setFileSize(doubleFileSize + "");
                    deptDocumentFileService.insertDeptDocumentFile(doubleFileDTO);
                }
            } catch (Exception e) {
                log.error("文件保存到标准库错误", e);
                throw new RuntimeException(e);
            } finally {
                // The stamped local file is deleted after the upload, whether it succeeded or
                // failed.
                File qrDocFile = new File(qrDocFilePath);
                if (qrDocFile.exists()) {
                    qrDocFile.delete();
                    log.info("未jm二维码文件删除成功");
                }
            }
        });

        if(StringUtils.isNotEmpty(stringBuffer.toString())) {
            LogRequestUtil.setAttribute("single", stringBuffer.substring(0,stringBuffer.length()-1));
        }
    }

    /**
     * Undoes batchMakePlateFile for each listed document. A DOUBlE_DECKK backup link must exist,
     * or the batch stops with a CustomException. The current DOUBlE_DECK link and its stored file
     * are deleted, and the backup link is turned back into DOUBlE_DECK. Because this runs in one
     * transaction, a document without a backup undoes the work done for earlier ones. Processed
     * file names go to the request log attribute.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchDeleteMakePlateFile(List<String> docIdList) {
        StringBuffer stringBuffer = new StringBuffer();
        docIdList.stream().forEach(item->{
            EleDocumentFile backupDoubleDeck = deptDocumentFileService.getFileByDocId(item, "DOUBlE_DECKK");
            if (!Objects.nonNull(backupDoubleDeck)) {
                throw new CustomException("存在还未生成二维码文件，无法删除二维码");
            }
            // 1. 查出二维码文件信息
            EleDocumentFile doubleDeck = deptDocumentFileService.getFileByDocId(item, "DOUBlE_DECK");
            // 2. 删除document文件数据表
            deptDocumentFileService.removeById(doubleDeck.getId());
            // 3. 删除文件信息表
            dzzwFileService.deleteFileById(doubleDeck.getFileId());
            // 4. 改回为最开始的状态
            backupDoubleDeck.setFileType("DOUBlE_DECK");
            DeptDocumentFile deptDocumentFile = new DeptDocumentFile();
            BeanUtils.copyProperties(backupDoubleDeck, deptDocumentFile);
            deptDocumentFileService.updateById(deptDocumentFile);

            DeptDocument deptDocument = baseMapper.selectById(item);

            stringBuffer.append(deptDocument.getFileName()+"、");
        });

        if(StringUtils.isNotEmpty(stringBuffer.toString())) {
            LogRequestUtil.setAttribute("single", stringBuffer.substring(0,stringBuffer.length()-1));
        }

    }

    /**
     * Batch edit for record entries. Non-empty share authority, level and docType overwrite the
     * stored values, and the catalog permission is checked with the results. Access users follow
     * the resulting level, and the creator becomes the current user. Permissions are rebuilt when
     * a user is logged in, file levels are synced, and each document is re-checked. Unknown ids
     * are skipped.
     */
    @Override
    public void batchUpdateRecordDetails(DeptBatchUpdateRecordDTO updateDTO) {
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        List<String> ids = updateDTO.getIds();

        for (String docId : ids) {
            DeptDocument deptDocument = baseMapper.selectById(docId);

            if(Objects.nonNull(deptDocument)){
                // 共享权限
                if(!StringUtils.isEmpty(updateDTO.getShareAuthority())){
                    deptDocument.setShareAuthority(updateDTO.getShareAuthority());
                }
                // 安全级别
                if(!StringUtils.isEmpty(updateDTO.getSecLevel())){
                    deptDocument.setSecLevel(updateDTO.getSecLevel());
                }
                if(!StringUtils.isEmpty(updateDTO.getDocType())){
                    deptDocument.setDocType(updateDTO.getDocType());
                }

                String docSecLevel = deptDocument.getSecLevel();
                String shareAuthority = deptDocument.getShareAuthority();
                deptCatalogInfoService.batchHaveDocumentAuth(deptDocument.getDirectoryId(), docSecLevel, shareAuthority);

                if (StringUtils.isNotEmpty(docSecLevel)) {
                    if(SecurityLevelUtils.isSecurity(docSecLevel)){
                        if (CollectionUtils.isNotEmpty(updateDTO.getAccessUserList())) {
                            // 密级为涉密且存在审批人，保存阅读权限
                            deptDocumentAccessUserService.saveDocumentAccessUser(docId, docSecLevel, updateDTO.getAccessUserList());
                        } else {
                            // 未填写审批人，删除对应阅读权限
                            deptDocumentAccessUserService.deleteByDocIdAndDocSecLevel(docId, docSecLevel);
                        }
                    } else {
                        deptDocument.setAccessUserUri("-1");
                        deptDocumentAccessUserService.deleteByDocId(docId);
                    }
                }

                deptDocument.setCreateUri(Objects.nonNull(loginUser)?loginUser.getUser().getUserName():"");

                baseMapper.updateById(deptDocument);
                if (Objects.nonNull(loginUser)) {
                    // 编辑保存时权限为空，默认当前操作人有权限
                    List<DeptDocumentAuthDTO> authList = updateDTO.getAuthList() == null ? null : new ArrayList<>(updateDTO.getAuthList());
                    // The selfLook override reads the stored row, not the request.
                    if (Objects.equals(deptDocument.getSelfLook(), "Y")) {
                        authList = null;
                    }
                    if (CollectionUtils.isNotEmpty(authList)) {
                        authList.forEach(item -> {
                            item.setSearchAuth("Y");
                            item.setDownloadAuth("Y");
                            item.setPrintAuth("Y");
                        });
                        boolean flag = authList.stream().anyMatch(m -> m.getUserUri().equals(tokenService.getLoginUser().getUsername()));
                        if (!flag) {
                            authList.add(getDefaultDocumentAuth());
                        }
                    } else {
                        authList = new ArrayList<>();
                        authList.add(getDefaultDocumentAuth());
                    }
                    // 不共享时，保存时须添加本部门权限
                    if (StringUtils.isNotEmpty(shareAuthority) && "SHARE_NO".equals(shareAuthority)) {
                        authList = getDefaultShareNoDocumentAuth(deptDocument, authList);
                    }
                    DeptDocumentAuthSaveDTO authSaveDTO = new DeptDocumentAuthSaveDTO();
                    authSaveDTO.setDocId(docId);
                    authSaveDTO.setAuthList(authList);
                    deptDocumentAuthService.updateByDocumentId(authSaveDTO);
                }

                // 保存密级，同步更新附件密级
                List<DeptDocumentFile> documentFiles = deptDocumentFileService.getDocFileListByDocIdAndSecLevel(docId, updateDTO.getSecLevel());
                // The file sync uses the request's level, not the merged one, so with no level in
                // the request it is called with an empty value.
                if (CollectionUtils.isNotEmpty(documentFiles)) {
                    documentFiles.forEach(file -> {
                        file.setSecret(updateDTO.getSecLevel());
                    });
                    deptDocumentFileService.saveOrUpdateBatch(documentFiles);
                }

                againCheckDocument(docId);
            }
        }
    }


    /**
     * Loads dictionary entries of the given type with status 0 and isDefault N. Each entry's
     * dictValue names a JSON field of the check DTO, and its dictLabel goes into the failure
     * message.
     */
    public List<SysDictData> getDictDataByCondition(String dictType) {
        SysDictData sysDictData = new SysDictData();
        sysDictData.setDictType(dictType);
        sysDictData.setStatus("0");
        sysDictData.setIsDefault("N");

        List<SysDictData> sysDictDataList = dictDataService.selectDictDataList(sysDictData);
        return sysDictDataList;
    }

    /**
     * Casts each element of a list to the given class; anything that is not a List gives an empty
     * list. It is used on values from the parsed document map, where fastjson arrays arrive as
     * lists. An element of another type raises ClassCastException.
     */
    public <T> List<T> castList(Object obj, Class<T> clazz)
    {
        List<T> result = new ArrayList<T>();
        if(obj instanceof List<?>)
        {
            for (Object o : (List<?>) obj)
            {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return result;
    }

    /**
     * Checks a document against dictionary-listed fields and returns CHECK_PASS, CHECK_NO_PASS or
     * CHECK_WARN with a message. dataType picks the dictionaries: REAL, DOSSIER, ZZB_DOSSIER and
     * PERSON_DOSSIER have only a required list, and SHARE_DOC has none. Any other value, including
     * null and DOCUMENT_TXT, uses ELE_CHECKED_REQUIRED plus ELE_CHECKED_WARN. Required fields are
     * checked first, then the secret-document rule, then warnings, each only if the previous step
     * passed.
     */
    @Override
    public DocumentCheckResultVO getDocumentCheckResult(String dataType, DeptDocumentForCheckAllDTO deptDocumentForCheckAllDTO) {
        String res = "CHECK_PASS";
        String message = "校验合格";

        String dictType = null;
        String warnDictType = null;

        if(Objects.equals(dataType,"REAL")){
            dictType = "ELE_REAL_CHECKED_REQUIRED";
        }else if(Objects.equals(dataType,"DOSSIER")){
            dictType = "DOSSIER_CHECKED_REQUIRED";
        }else if(Objects.equals(dataType,"ZZB_DOSSIER")) {
            dictType = "ZZB_CHECKED_REQUIRED";
        }else if(Objects.equals(dataType,"PERSON_DOSSIER")) {
            dictType = "PERSON_DOSSIER_CHECKED_REQUIRED";
        }else if(Objects.equals(dataType,"SHARE_DOC")){
            // 不校验
        }else {
            dictType = "ELE_CHECKED_REQUIRED";
            warnDictType = "ELE_CHECKED_WARN";
        }

        // The DTO becomes a map by serializing it to JSON, so dictionary values must match JSON
        // property names. fastjson leaves out null fields by default, so an unset field is absent
        // and reads as null.
        Map<String,Object> documentMap = JSON.parseObject(JSON.toJSONString(deptDocumentForCheckAllDTO),Map.class);

        // 必填校验
        if(StringUtils.isNotEmpty(dictType)){
            List<SysDictData> dictDataRequired = getDictDataByCondition(dictType);

            // The first missing field ends the scan. A null value or an empty list fails, while an
            // empty string is non-null and passes. For example, required entries title and
            // sendOfficeCode with only title set yield CHECK_NO_PASS and the message 未填写 followed
            // by the sendOfficeCode entry's label.
            for(SysDictData sysDictData:dictDataRequired){
                Object o = documentMap.get(sysDictData.getDictValue());

                List<String> valList = castList(o,String.class);

                if(o==null||(o instanceof List && CollectionUtils.isEmpty(valList))){
                    res = "CHECK_NO_PASS";
                    message = "未填写"+sysDictData.getDictLabel();
                    break;
                }
            }
        }

        // 涉密公文须填写审批人，文本公文跳过此校验
        if (Objects.equals(res, "CHECK_PASS") && !Objects.equals(deptDocumentForCheckAllDTO.getDataType(), "DOCUMENT_TXT") &&
                StringUtils.isNotEmpty(deptDocumentForCheckAllDTO.getSecLevel()) &&
                SecurityLevelUtils.isSecurity(deptDocumentForCheckAllDTO.getSecLevel()) &&
                CollectionUtils.isEmpty(deptDocumentForCheckAllDTO.getAccessUserList())) {
            // Reached only when the required fields passed, the DTO's own data type is not
            // DOCUMENT_TXT, the level is secret and there are no access users. This test reads the
            // DTO's data type, not the dataType argument.
            res = "CHECK_NO_PASS";
            message = "涉密公文未填写审批人";
        }

        // 警告校验
        if(StringUtils.isNotEmpty(warnDictType)&&Objects.equals(res,"CHECK_PASS")){
            // Warnings use the same missing-value rule, but only for the ELE dictionaries and only
            // after a pass, so a CHECK_NO_PASS is never turned into a warning.
            List<SysDictData> dictDataByWarn = getDictDataByCondition(warnDictType);
            for(SysDictData sysDictData:dictDataByWarn){
                Object o = documentMap.get(sysDictData.getDictValue());

                List<String> valList = castList(o,String.class);
                if(o==null||(o instanceof List && CollectionUtils.isEmpty(valList))){
                    res = "CHECK_WARN";
                    message = "未填写"+sysDictData.getDictLabel();
                    break;
                }
            }
        }

        DocumentCheckResultVO documentCheckResultVO = new DocumentCheckResultVO();
        documentCheckResultVO.setCheckResult(res);
        documentCheckResultVO.setCheckResultMessage(message);

        return documentCheckResultVO;
    }
}
