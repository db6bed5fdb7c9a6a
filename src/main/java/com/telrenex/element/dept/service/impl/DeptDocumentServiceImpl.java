/*
 * Implements the department document service on the MyBatis-Plus base service for DeptDocument. It
 * saves new documents together with their files, extra record, auth rows and classifications. It
 * merges OCR results back into a document and reruns the pre-check, and it approves, returns and
 * deletes documents in batches. It also serves file bytes and works out which users may access,
 * collect or publish a document. Approve, return and delete push status or full document data
 * through transferSendService to the parent system from
 * transSystemDataService.query2ParentConfig(), and catalog searches post over HTTP to that
 * parent's address.
 */
package com.telrenex.element.dept.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.BaseIdModel;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.common.utils.http.HttpUtils;
import com.telrenex.common.utils.reflect.ReflectUtils;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.domain.DeptApplyBlockDetails;
import com.telrenex.element.approval.mapper.AccessApplyMainMapper;
import com.telrenex.element.approval.service.DeptApplyBlockDetailsService;
import com.telrenex.element.approval.service.ReceiveMessageService;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.model.CatalogSubTreeVO;
import com.telrenex.element.catalog.model.DocumentApiVo;
import com.telrenex.element.catalog.model.SearchCatalogApiDto;
import com.telrenex.element.catalog.model.SearchDocumentApiDto;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.common.constant.DataHandleEnums;
import com.telrenex.element.common.constant.ElementConstants;
import com.telrenex.element.common.domain.modle.EleDocument;
import com.telrenex.element.common.domain.modle.EleDocumentAuth;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.common.domain.modle.EleDocumentOper;
import com.telrenex.element.common.modle.EleDocumentVO;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentAccessUser;
import com.telrenex.element.dept.domain.DeptDocumentAuth;
import com.telrenex.element.dept.domain.DeptDocumentClassify;
import com.telrenex.element.dept.domain.DeptDocumentExtra;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.domain.SyncConvert;
import com.telrenex.element.dept.mapper.DeptDocumentMapper;
import com.telrenex.element.dept.model.DeptDocumentAuthDTO;
import com.telrenex.element.dept.model.DeptDocumentDTO;
import com.telrenex.element.dept.model.DeptDocumentFileDTO;
import com.telrenex.element.dept.model.DeptDocumentFileVO;
import com.telrenex.element.dept.model.DeptDocumentForCheckAllDTO;
import com.telrenex.element.dept.model.DeptDocumentListDTO;
import com.telrenex.element.dept.model.DeptDocumentListVO;
import com.telrenex.element.dept.model.DeptDocumentSaveDTO;
import com.telrenex.element.dept.model.DeptGetOfdFileVO;
import com.telrenex.element.dept.model.DocumentCheckResultVO;
import com.telrenex.element.dept.model.DocumentFileVO;
import com.telrenex.element.dept.model.DocumentSaveDTO;
import com.telrenex.element.dept.service.DeptDocumentAccessUserService;
import com.telrenex.element.dept.service.DeptDocumentAuthService;
import com.telrenex.element.dept.service.DeptDocumentClassifyService;
import com.telrenex.element.dept.service.DeptDocumentExtraService;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.dept.service.FileLocalService;
import com.telrenex.element.dept.service.FileManageService;
import com.telrenex.element.dept.service.JgsyPiwenkuService;
import com.telrenex.element.dept.service.OcrBeanConvert;
import com.telrenex.element.dept.service.SyncConvertService;
import com.telrenex.element.system.domain.SyncChange;
import com.telrenex.element.system.domain.SyncOcr;
import com.telrenex.element.system.model.SyncChangeDTO;
import com.telrenex.element.system.model.SyncOcrDTO;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.system.service.SyncChangeService;
import com.telrenex.element.system.service.SyncOcrService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.EleSendDataDTO;
import com.telrenex.element.trans.dto.EleSendStatusDTO;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.exservice.DocumentDetailService;
import com.telrenex.element.trans.exservice.TransSystemDataService;
import com.telrenex.element.trans.service.ITransferSendService;
import com.telrenex.framework.config.mybatis.MybatisIdGenerator;
import com.telrenex.framework.service.TokenService;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.domain.dto.UserRolePermsDTO;
import com.telrenex.system.service.DataOtherSystemService;
import com.telrenex.system.service.DictFillService;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.DzzwSysUserService;
import com.telrenex.system.service.ISysDictDataService;
import com.telrenex.system.service.ISysUserService;
import com.telrenex.system.service.SysInitConfigService;
import com.telrenex.system.service.impl.CommonFileServiceImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 部门公文 服务实现类
 * </p>
 */
@Service
public class DeptDocumentServiceImpl extends ServiceImpl<DeptDocumentMapper, DeptDocument> implements DeptDocumentService {
    private static final Logger log = LoggerFactory.getLogger(DeptDocumentServiceImpl.class);
    /**
     * Number of failed OCR results after which a document stops waiting for recognition and is
     * marked OCR_NO; with the default of 2, the second empty result ends recognition.
     */
    @Value("${htwa.ocr.errorCount:2}")
    private
    Integer errorCount;

    /**
     * Selects how the OCR JSON is read in handleInfoDeptDocumentFromJson: "sk" takes the first
     * element of the "response" list, while any other value (the default is "wa") takes the
     * "result" field.
     */
    @Value("${htwa.ocr.sysType:wa}")
    private
    String ocrSysType;

    @Autowired
    DeptDocumentFileService deptDocumentFileService;

    @Autowired
    SyncOcrService syncOcrService;

    @Autowired
    OcrBeanConvert ocrBeanConvert;

    @Autowired
    DeptDocumentExtraService deptDocumentExtraService;

    @Autowired
    DeptDocumentOperService deptDocumentOperService;

    @Autowired
    DocumentDetailService documentDetailService;

    @Autowired
    DocumentCheckService documentCheckService;

    @Autowired
    DeptDocumentClassifyService deptDocumentClassifyService;


    @Autowired
    DeptDocumentAuthService deptDocumentAuthService;

    /**
     * Sends commands and JSON payloads to another system; every call in this class targets the
     * configuration returned by transSystemDataService.query2ParentConfig().
     */
    @Autowired
    ITransferSendService transferSendService;

    /**
     * Supplies the parent system configuration, used both as the transfer target and as the base
     * address for the remote search calls in getSearchObject.
     */
    @Autowired
    TransSystemDataService transSystemDataService;

    @Autowired
    TokenService tokenService;
    @Autowired
    DictFillService dictFillService;

    /**
     * Injected as the concrete implementation class so that its uploadFileCustom method can store
     * uploaded files.
     */
    @Autowired
    CommonFileServiceImpl commonFileService;

    @Autowired
    DzzwFileService dzzwFileService;

    @Autowired
    SyncChangeService syncChangeService;

    @Autowired
    FileLocalService fileLocalService;

    @Autowired
    AccessApplyMainMapper accessApplyMainMapper;

    @Autowired
    DeptApplyBlockDetailsService deptApplyBlockDetailsService;

    @Autowired
    SysInitConfigService sysInitConfigService;

    /**
     * Generates the UUID of each new document-file link row created from an uploaded file.
     */
    @Autowired
    MybatisIdGenerator idGenerator;

    @Autowired
    DataOtherSystemService dataOtherSystemService;
    @Autowired
    CenExchangeInfoService cenExchangeInfoService;


    @Autowired
    FileManageService fileManageService;

    @Autowired
    DeptCatalogInfoService deptCatalogInfoService;
    @Autowired
    DzzwSysUserService dzzwSysUserService;
    @Autowired
    ISysUserService iSysUserService;

    @Autowired
    ISysDictDataService dictDataService;

    @Autowired
    ReceiveMessageService receiveMessageService;

    /**
     * Keeps the piwenku copy of REAL documents in step: batchAgree saves it and the revoke paths
     * of batchReturn delete it.
     */
    @Autowired
    JgsyPiwenkuService jgsyPiwenkuService;

    @Autowired
    DeptDocumentAccessUserService deptDocumentAccessUserService;

    @Autowired
    SyncConvertService syncConvertService;

    /**
     * Copies the DTO's matching properties onto a new entity and inserts it; the returned value is
     * the mapper's affected-row count, not the generated id.
     */
    @Override
    public Integer insertDeptDocument(DeptDocumentDTO deptDocumentDTO) {
        DeptDocument deptDocument = new DeptDocument();
        BeanUtils.copyProperties(deptDocumentDTO, deptDocument);
        Integer insert = baseMapper.insert(deptDocument);
        return insert;
    }

    /**
     * Updates by id using only the properties copied from the DTO; the caller must set the id,
     * since updateById matches on it and changes nothing when no row has that id.
     */
    @Override
    public Integer updDeptDocument(DeptDocumentDTO deptDocumentDTO) {
        DeptDocument deptDocument = new DeptDocument();
        BeanUtils.copyProperties(deptDocumentDTO, deptDocument);
        Integer updateById = baseMapper.updateById(deptDocument);
        return updateById;
    }

    /**
     * Looks up the document whose parentId matches; getOne with false does not throw when several
     * rows match, it takes the first. When none matches, an empty VO is returned instead of null,
     * so callers must check its fields.
     */
    @Override
    public EleDocumentVO getDocumentByParentId(String parentId) {
        EleDocumentVO eleDocumentVO = new EleDocumentVO();
        QueryWrapper<DeptDocument> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(EleDocument::getParentId,parentId);
        DeptDocument deptDocument = this.getOne(queryWrapper,false);
        if(deptDocument != null){
            BeanUtils.copyProperties(deptDocument,eleDocumentVO);
        }
        return eleDocumentVO;
    }


    /**
     * Handles an OCR callback for one document. An empty result counts as a failure on the SyncOcr
     * row, and once that count reaches errorCount the document is marked OCR_NO and re-checked. A
     * non-empty result is converted by ocrBeanConvert into field values. These are written by
     * reflection onto the document, its extra record and the check DTO. The document then keeps
     * any existing title, gets a fresh pre-check result and gains org auth rows for recognised
     * main-send offices, and each of its files gets a default secret level and loses its pending
     * SyncOcr row.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<String> handleInfoDeptDocumentFromJson(String syncOcrId, String documentId, JSONObject jsonObject) {
        // A blank documentId is rejected before any lookup, so the transaction rolls back with
        // nothing written.
        if (StringUtils.isBlank(documentId)) {
            throw new CustomException("参数不存在");
        }
        Object result = null;
        // In "sk" mode the result stays null when "response" is absent or an empty list; the cast
        // expects "response" to be a JSON array.
        if (ocrSysType.equals("sk")) {
            Object objectResult = jsonObject.get("response");
            if (objectResult != null && !((List) objectResult).isEmpty()) {
                result = ((List) objectResult).get(0);
            }
        } else {
            result = jsonObject.get("result");
        }
        // A missing value and an empty string both count as a failed recognition. Example: with
        // errorCount 2 and a stored count of null, the first failure stores 1 and returns; the
        // second stores 2, reaches the limit and closes recognition for the document.
        if (result == null || "".equals(result)) { //识别失败次数统计
            // The SyncOcr row must exist: its stored count is read directly, and the row is
            // updated before the limit test so each failure is persisted even below the limit.
            SyncOcr syncOcr = syncOcrService.getById(syncOcrId);
            syncOcr.setErrorCount(syncOcr.getErrorCount() == null ? 1 : syncOcr.getErrorCount() + 1);
            syncOcrService.updateSyncOcr(syncOcr);
            if (syncOcr.getErrorCount() >= errorCount) {  //识别失败到最大次数后，更新数据表为识别结束状态
                // The entity is loaded through the SyncOcr row's documentId, while the check
                // result DTO carries the documentId argument, so both ids are expected to name the
                // same document.
                DeptDocument deptDocument = this.getById(syncOcr.getDocumentId());
                deptDocument.setOcrType("OCR_NO");
                DeptDocumentDTO deptDocumentDTO = new DeptDocumentDTO();
                deptDocumentDTO.setId(documentId);
                DeptDocumentForCheckAllDTO deptDocumentForCheckAllDTO = new DeptDocumentForCheckAllDTO();
                BeanUtils.copyProperties(deptDocument, deptDocumentForCheckAllDTO);
                // Fills the check DTO with the stored extra fields, classification ids, auth rows
                // and access users, so the pre-check judges the whole document and not only its
                // main row.
                this.getCheckParams(deptDocumentForCheckAllDTO, deptDocument.getId());
                DocumentCheckResultVO documentCheckResult = documentCheckService.getDocumentCheckResult(deptDocument.getDataType(),deptDocumentForCheckAllDTO);
                // On this failure path a missing check result is tolerated: only the OCR state is
                // then changed.
                if (documentCheckResult != null) {
                    deptDocumentDTO.setCheckResult(documentCheckResult.getCheckResult());
                    deptDocumentDTO.setCheckResultMessage(documentCheckResult.getCheckResultMessage());
                }
                // Two updates run in order: the first writes OCR_NO from the loaded entity, the
                // second writes the check result carried by a DTO that holds only the id and the
                // check fields.
                this.updateById(deptDocument);
                this.updDeptDocument(deptDocumentDTO);
            }
            // A failed recognition still returns ok; here the SyncOcr row stays in place, whereas
            // the success path below removes it.
            return Result.ok();
        }
        // The check DTO is filled from the stored document first and then overwritten by the OCR
        // values below, so the pre-check sees stored data merged with the recognised data.
        DeptDocument deptDocument = this.getById(documentId);
        // Starts empty, so it receives only OCR-supplied fields; it is later saved or updated
        // under the document id.
        DeptDocumentExtra deptDocumentExtra = new DeptDocumentExtra();
        DeptDocumentForCheckAllDTO deptDocumentForCheckAllDTO = new DeptDocumentForCheckAllDTO();
        BeanUtils.copyProperties(deptDocument, deptDocumentForCheckAllDTO);
        getCheckParams(deptDocumentForCheckAllDTO, documentId);
        // A null map marks the document OCR_NO; any non-null map, even an empty one, marks it
        // OCR_YES.
        Map<String, Object> resMap = ocrBeanConvert.ocrToBean(documentId, jsonObject);
        if(resMap != null){
            deptDocument.setOcrType("OCR_YES");
        }else{
            deptDocument.setOcrType("OCR_NO");
        }
        deptDocument.setId(documentId);
        // The title is captured before the OCR values are applied, so a title already on the
        // document survives; only a document whose title was empty keeps the recognised one.
        String deptTitle = deptDocument.getTitle();
        if (resMap != null) {
            for (Map.Entry<String, Object> m : resMap.entrySet()) {
                // Null values and empty strings are skipped, so OCR never blanks an existing
                // field. Each key is set by reflection on all three objects, so a key must match a
                // field name on each of them.
                if (!Objects.isNull(m.getValue())) { //对象为空，或字符串为空，不设值
                    if (!(m.getValue() instanceof String && StringUtils.isEmpty((String) m.getValue()))) {
                        ReflectUtils.setFieldValue(deptDocument, m.getKey(), m.getValue());
                        ReflectUtils.setFieldValue(deptDocumentExtra, m.getKey(), m.getValue());
                        ReflectUtils.setFieldValue(deptDocumentForCheckAllDTO, m.getKey(), m.getValue());
                    }
                }
            }
        }
        //本地ofd扫描件，ocr后不保存标题
        DeptDocumentSaveDTO deptDocumentSaveDTO = new DeptDocumentSaveDTO();
        if (StringUtils.isNotEmpty(deptTitle)) {
            deptDocument.setTitle(deptTitle);
        }
        BeanUtils.copyProperties(deptDocument,deptDocumentSaveDTO);
        // The result is used without a null check on this path, so the check service is expected
        // to return a result for every data type that reaches OCR.
        DocumentCheckResultVO documentCheckResult = documentCheckService.getDocumentCheckResult(deptDocument.getDataType(),deptDocumentForCheckAllDTO);
        deptDocument.setCheckResult(documentCheckResult.getCheckResult());
        deptDocument.setCheckResultMessage(documentCheckResult.getCheckResultMessage());
        // Persists the OCR fields, the restored title, the OCR state and the new check result in a
        // single update.
        this.updateById(deptDocument);
        if(StringUtils.isNotEmpty(deptDocument.getMainSendOffice())){
            // Splits the main-send office text on 、，。； and the ASCII comma. Example: "Office
            // A、Office B,Office C" gives three names. Names must equal a department name exactly,
            // so surrounding spaces prevent a match.
            List<String> sendOfficeArr = Arrays.asList(deptDocument.getMainSendOffice().split("、|\\，|\\。|\\；|\\,"));
            // Only departments returned by getOwnDeptList whose name equals one of the split
            // pieces receive an auth row.
            List<DzzwExchange> deptList = cenExchangeInfoService.getOwnDeptList();
            if(CollectionUtils.isNotEmpty(deptList)){
                // Each matched department gets an org-level auth row of type know that allows
                // search, download and print. The rows are inserted with saveBatch without first
                // reading the document's existing auth rows.
                List<DeptDocumentAuth> authList = deptList.stream().map(dept -> {
                    if(sendOfficeArr.contains(dept.getName())) {
                        DeptDocumentAuth deptDocumentAuth = new DeptDocumentAuth();
                        deptDocumentAuth.setDocumentId(deptDocument.getId());
                        deptDocumentAuth.setUserUri(dept.getId());
                        deptDocumentAuth.setUserName(dept.getName());
                        deptDocumentAuth.setUserType("org");
                        deptDocumentAuth.setSearchAuth("Y");
                        deptDocumentAuth.setDownloadAuth("Y");
                        deptDocumentAuth.setPrintAuth("Y");
                        deptDocumentAuth.setAuthType("know");
                        return deptDocumentAuth;
                    }else{
                        return null;
                    }
                }).filter(Objects::nonNull).collect(Collectors.toList());
                if(CollectionUtils.isNotEmpty(authList)){
                    deptDocumentAuthService.saveBatch(authList);
                }
            }
        }
        if (deptDocumentExtra != null) {
            // The extra record uses the document's id as its own key, so saveOrUpdate fills an
            // existing extra row or creates one.
            deptDocumentExtra.setId(documentId);
            deptDocumentExtraService.saveOrUpdate(deptDocumentExtra);
        }
        DeptDocumentFileDTO deptDocumentFileDTO = new DeptDocumentFileDTO();
        deptDocumentFileDTO.setDocumentId(documentId);
        // Every file of the document is revisited once OCR has finished.
        List<DeptDocumentFileVO> listByCondition = deptDocumentFileService.getListByCondition(deptDocumentFileDTO);
        if (CollectionUtils.isNotEmpty(listByCondition)) {
            listByCondition.stream().forEach(deptDocumentFileVO -> {
                DeptDocumentFileDTO fileUpdateDTO = new DeptDocumentFileDTO();
                BeanUtils.copyProperties(deptDocumentFileVO, fileUpdateDTO);
                // Files without their own secret level inherit the document's secLevel, which may
                // itself have just been set by OCR.
                if (StringUtils.isEmpty(deptDocumentFileVO.getSecret())) {
                    fileUpdateDTO.setSecret(deptDocument.getSecLevel());
                }
                deptDocumentFileService.updDeptDocumentFile(fileUpdateDTO);
                SyncOcrDTO syncOcrDTO = new SyncOcrDTO();
                syncOcrDTO.setDocumentId(documentId);
                syncOcrDTO.setFileId(deptDocumentFileVO.getId());
                // Only the first SyncOcr row matching the document and file is removed, which ends
                // that file's pending OCR entry.
                List<SyncOcr> syncOcrList = syncOcrService.getSyncOcrList(syncOcrDTO);
                if (CollectionUtils.isNotEmpty(syncOcrList)) {
                    syncOcrService.removeById(syncOcrList.get(0).getId());
                }
            });
        }
        return Result.ok();
    }

    /**
     * 获取预审核所需要的参数
     * @param deptDocumentForCheckAllDTO
     * @param documentId
     */
    private void getCheckParams(DeptDocumentForCheckAllDTO deptDocumentForCheckAllDTO, String documentId) {
        // Overlays stored data onto the check DTO in a fixed order: extra fields, classification
        // ids, auth rows converted to DTOs, then access users. Empty classification or auth
        // results leave the DTO's lists as they were, while the access user list is set on every
        // call.
        DeptDocumentExtra oldExtra = deptDocumentExtraService.getById(documentId);
        if (oldExtra != null) {
            BeanUtils.copyProperties(oldExtra, deptDocumentForCheckAllDTO);
        }
        List<String> classifyIdList = deptDocumentClassifyService.getClassifyIdListByDocId(documentId);
        if (CollectionUtils.isNotEmpty(classifyIdList)) {
            deptDocumentForCheckAllDTO.setClassifyIdList(classifyIdList);
        }
        List<EleDocumentAuth> eleDocumentAuthList = deptDocumentAuthService.getByDocId(documentId);
        if (CollectionUtils.isNotEmpty(eleDocumentAuthList)) {
            List<DeptDocumentAuthDTO> authList = BeanUtils.copyListProperties(eleDocumentAuthList, DeptDocumentAuthDTO::new);
            deptDocumentForCheckAllDTO.setAuthList(authList);
        }
        deptDocumentForCheckAllDTO.setAccessUserList(deptDocumentAccessUserService.getAccessUserListByDocId(documentId));
    }

    /**
     * Stores an uploaded converted file, registers it as the DOUBlE_DECK file of the document, and
     * then clears the pending SyncChange row of each file of the document. Upload errors are
     * logged and rethrown as CustomException, which rolls back the transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<String> handleInfoDeptDocumentFromInputStream(String documentId, MultipartFile multipartFile) {
        if (StringUtils.isBlank(documentId)) {
            throw new CustomException("参数不存在");
        }
        // Starts empty, so an upload that returns no id skips registering a file but still clears
        // the pending conversion rows below.
        String dzzwFileId = "";
        try {
            dzzwFileId = commonFileService.uploadFileCustom(multipartFile, true);
        } catch (Exception e) {
            log.error("{}文件入库错误！", documentId, e);
            throw new CustomException("文件入库错误");
        }
        if (StringUtils.isNotEmpty(dzzwFileId)) {
            DzzwFile dzzwFile = dzzwFileService.getById(dzzwFileId);
            DeptDocumentFileDTO deptDocumentFileDTO = new DeptDocumentFileDTO();
            // The link row gets its own generated UUID, while its fileId points at the stored
            // DzzwFile record.
            String docFileId =  idGenerator.nextUUID(null);
            deptDocumentFileDTO.setId(docFileId);
            deptDocumentFileDTO.setDocumentId(documentId);
            // The type code is spelled DOUBlE_DECK, with a lowercase l; getDocumentList and getOfd
            // look files up with the same spelling, so every use must match.
            deptDocumentFileDTO.setFileType("DOUBlE_DECK");
            deptDocumentFileDTO.setFileId(dzzwFile.getId());
            deptDocumentFileDTO.setFileName(dzzwFile.getFileName());
            deptDocumentFileDTO.setMd5(FileUtils.getMd5(deptDocumentFileDTO.getFileName(), 16));
            // The size is read from the stored file's path and saved as a string.
            int fileSize = FileUtils.getFileSize(dzzwFile.getFilePath());
            deptDocumentFileDTO.setFileSize(fileSize + "");
            deptDocumentFileService.insertDeptDocumentFile(deptDocumentFileDTO);
        }
        DeptDocumentFileDTO deptDocumentFileDTO = new DeptDocumentFileDTO();
        deptDocumentFileDTO.setDocumentId(documentId);
        // All files of the document, including the one just inserted, are matched against
        // SyncChange rows, and only the first row found for each file is removed.
        List<DeptDocumentFileVO> listByCondition = deptDocumentFileService.getListByCondition(deptDocumentFileDTO);
        if (CollectionUtils.isNotEmpty(listByCondition)) {
            listByCondition.stream().forEach(deptDocumentFileVO -> {
                SyncChangeDTO syncChangeDTO = new SyncChangeDTO();
                syncChangeDTO.setDocumentId(documentId);
                syncChangeDTO.setFileId(deptDocumentFileVO.getId());
                List<SyncChange> syncChangeList = syncChangeService.getSyncChangeList(syncChangeDTO);
                if (CollectionUtils.isNotEmpty(syncChangeList)) {
                    syncChangeService.removeById(syncChangeList.get(0).getId());
                }
            });
        }
        return Result.ok();
    }

    /**
     * Runs the mapper's list query and then enriches each row with classifications, an annex flag,
     * its files and dictionary labels. Files are listed in the order ORGI, DOUBlE_DECK, annexes,
     * MAINTXT, and missing ones are skipped. Each row costs several extra queries, so the number
     * of database calls grows linearly with the page size.
     */
    @Override
    public List<DeptDocumentListVO> getDocumentList(DeptDocumentListDTO deptDocumentListDTO) {
        List<DeptDocumentListVO> deptDocumentList = baseMapper.getDeptDocumentList(deptDocumentListDTO);
        if (deptDocumentList != null && deptDocumentList.size() > 0) {
            deptDocumentList.stream().forEach(item -> {
                item.setClassifyList(deptDocumentClassifyService.getClassifyListByDocId(item.getId()));
                // The annex query runs twice per row: once here for the flag and once below for
                // the file list.
                if (CollectionUtils.isNotEmpty(fileLocalService.getAnnexFileByDocId(item.getId()))) {
                    item.setAnnexFlag(true);
                } else {
                    item.setAnnexFlag(false);
                }
                List<DocumentFileVO> documentFileVos = new ArrayList<>();
                EleDocumentFile orgiFile = deptDocumentFileService.getFileByDocId(item.getId(), "ORGI");
                if (orgiFile != null) {
                    DocumentFileVO documentFileVO = new DocumentFileVO();
                    BeanUtils.copyProperties(orgiFile,documentFileVO);
                    documentFileVos.add(documentFileVO);
                }
                EleDocumentFile doubleDeckFile = deptDocumentFileService.getFileByDocId(item.getId(), "DOUBlE_DECK");
                if (doubleDeckFile != null) {
                    DocumentFileVO documentFileVO = new DocumentFileVO();
                    BeanUtils.copyProperties(doubleDeckFile,documentFileVO);
                    documentFileVos.add(documentFileVO);
                }
                List<EleDocumentFile> annexFileByDocId = fileLocalService.getAnnexFileByDocId(item.getId());
                if (CollectionUtils.isNotEmpty(annexFileByDocId)) {
                    List<DocumentFileVO> documentFileVO = BeanUtils.copyListProperties(annexFileByDocId,DocumentFileVO::new);
                    documentFileVos.addAll(documentFileVO);
                }
                EleDocumentFile mainTxtFile = deptDocumentFileService.getFileByDocId(item.getId(), "MAINTXT");
                if (mainTxtFile != null) {
                    DocumentFileVO documentFileVO = new DocumentFileVO();
                    BeanUtils.copyProperties(mainTxtFile,documentFileVO);
                    documentFileVos.add(documentFileVO);
                }
                item.setFiles(documentFileVos);
                dictFillService.fillDict(item);
                // Falls back to the system name from dataOtherSystemService when dictionary
                // filling left the name empty or still equal to the raw dataSource code.
                if (StringUtils.isEmpty(item.getDataSourceName())||Objects.equals(item.getDataSource(), item.getDataSourceName()))
                    item.setDataSourceName(dataOtherSystemService.getSystemNameByCode(item.getDataSource()));
            });
        }
        return deptDocumentList;
    }

    /**
     * Returns or revokes documents whose deptStates is DEPT_PENDING or DEPT_YES; ids in other
     * states are ignored. operatorType becomes both deptStates and mainStates and picks docFrom:
     * PERSON_REVOKE gives PERSON_REVOKE, DEPT_NO gives DEPT_RETURN, DEPT_REVOKE gives DEPT_REVOKE,
     * and other values keep the copied docFrom. Documents already sent upward get a revoke message
     * first. Each document is then updated, re-checked and, unless it is text data, removed from
     * file management. Finally, time-limited auth rows and waiting access applications for the
     * processed ids are deleted.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchReturn(List<String> docIdList,String reason,String operatorType) {
        // Collects file names, each followed by 、, for the operation log; the trailing separator
        // is cut off before logging.
        StringBuffer stringBuffer = new StringBuffer();
        // Ids with no row in the table are dropped by selectBatchIds without error.
        List<DeptDocument> deptDocumentList = baseMapper.selectBatchIds(docIdList);
        LoginUser loginUser = tokenService.getLoginUser();
        if (CollectionUtils.isNotEmpty(deptDocumentList)) {
            // The side effects run inside map, so they happen only for documents that pass the
            // filter, and only because collect consumes the stream.
            List<String> idList = deptDocumentList.stream()
                    .filter(doc -> "DEPT_PENDING".equals(doc.getDeptStates())||
                            "DEPT_YES".equals(doc.getDeptStates()))
                    .map(item -> {
                        DeptDocument deptDocument = new DeptDocument();
                        BeanUtils.copyProperties(item, deptDocument);
                        // Every processed document goes back to COLLECT_NO, the state that
                        // batchDelete requires before it will delete a document.
                        deptDocument.setDocStates("COLLECT_NO");
                        deptDocument.setReturnReason(reason);
                        deptDocument.setDeptExamineTime(DateUtils.getNowDate());
                        if ("PERSON_REVOKE".equals(operatorType)) {
                            deptDocument.setDocFrom("PERSON_REVOKE");
                        } else if ("DEPT_NO".equals(operatorType)) {
                            deptDocument.setDocFrom("DEPT_RETURN");
                        } else if ("DEPT_REVOKE".equals(operatorType)) {
                            deptDocument.setDocFrom("DEPT_REVOKE");
                        }
                        deptDocument.setDeptStates(operatorType);
                        deptDocument.setMainStates(operatorType);
                        //第一次初始录入的公文，撤回后修改状态不走推送
                        if("DEPT_YES".equals(item.getMainStates()) || "CENTER_YES".equals(item.getMainStates())){  //已下发到局里的撤回后更改为采集未报送
                            // The message carries DEPT_REVOKE and a fixed reason whatever
                            // operatorType is, and its operator record is built for DEPT_REVOKE
                            // with show type no.
                            EleSendStatusDTO eleSendStatusDTO = new EleSendStatusDTO();
                            eleSendStatusDTO.setStatus("DEPT_REVOKE");
                            eleSendStatusDTO.setId(item.getId());
                            eleSendStatusDTO.setReturnReason("部门撤回");
                            eleSendStatusDTO.setDocumentOper(deptDocumentOperService.getDocOperator(item.getId(), "DEPT_REVOKE","no"));
                            TransCustomDto transCustomDto = new TransCustomDto(
                                    item.getId(),
                                    null,
                                    item.getTitle(),
                                    JsonUtils.nonNullMapper().toJson(eleSendStatusDTO),
                                    DataCmdEnums.documentStatusCenter.getCode()
                            );
                            // The status is sent before the local update, inside the same
                            // transaction.
                            transferSendService.send(transSystemDataService.query2ParentConfig(), transCustomDto);
                        }
                        // Writes the full copy of the row, including the new states, the return
                        // reason and the examine time.
                        baseMapper.updateById(deptDocument);
                        //被拒绝后清除预审核信息
                        documentCheckService.againCheckDocument(item.getId());
                        // DOCUMENT_TXT documents keep their file-management entries; every other
                        // data type has them removed.
                        if(!Objects.equals("DOCUMENT_TXT",item.getDataType()))
                        fileManageService.removeDoc(item.getId());
                        // Only a DEPT_NO return notifies anyone: the creator, when createUri
                        // resolves to a user, receives a return notice sent to the centre with the
                        // creator as the only receiver.
                        if(Objects.equals("DEPT_NO", operatorType)) {
                            SysUser sysUser = iSysUserService.selectUserByUserName(item.getCreateUri());
                            if (Objects.nonNull(sysUser)) {
                                DzzwMessage docContent = receiveMessageService.createDocContent(MessageEnum.DOC_RETURN_NOTICE, item.getId(), loginUser.getUsername(), loginUser.getUser().getNickName(), deptDocument == null ? "" : deptDocument.getTitle());
                                docContent.setExtend2("0");
                                docContent.setExtend1(item.getDataType());
                                docContent.setContent(item.getTitle());
                                SysUser recvUser = new SysUser();
                                recvUser.setUserName(item.getCreateUri());
                                recvUser.setNickName(sysUser.getNickName());
                                receiveMessageService.send2Center(Arrays.asList(recvUser), docContent);
                            }
                        }
                    //实时更新piwenku
                    if (Objects.equals("REAL",item.getDataType()) && (Objects.equals("DEPT_REVOKE",operatorType) || Objects.equals("PERSON_REVOKE",operatorType))&& !Objects.equals(item.getDataSource(), "real")) {
                        jgsyPiwenkuService.deleteByDocId(item.getId());
                    }
                    stringBuffer.append(item.getFileName() + "、");
                        // The returned ids drive the cleanup below, so only processed documents
                        // lose auth rows and applications.
                        return item.getId();
                    }).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(idList)) {
                LambdaQueryWrapper<DeptDocumentAuth> wrapper = new LambdaQueryWrapper<>();
                // Deletes only auth rows that have both docBeginLimit and docEndLimit set; rows
                // without limits remain.
                wrapper.in(DeptDocumentAuth::getDocumentId, idList)
                        .isNotNull(DeptDocumentAuth::getDocBeginLimit)
                        .isNotNull(DeptDocumentAuth::getDocEndLimit);
                deptDocumentAuthService.remove(wrapper);
                LambdaQueryWrapper<AccessApplyMain> queryWrapper = new LambdaQueryWrapper<>();
                // Only pending applications in WAITING state are deleted; applications already
                // decided are kept.
                queryWrapper.in(AccessApplyMain::getDocumentId, idList)
                        .eq(AccessApplyMain::getState, "WAITING");
                accessApplyMainMapper.delete(queryWrapper);
            }
        }
        if (StringUtils.isNotEmpty(stringBuffer.toString())) {
            // Drops the final separator. Example: names a.ofd and b.ofd build "a.ofd、b.ofd、",
            // which is logged as "a.ofd、b.ofd".
            LogRequestUtil.setAttribute("single", stringBuffer.substring(0, stringBuffer.length() - 1));
        }
    }

    /**
     * Approves documents in DEPT_PENDING: each gets DEPT_YES as its dept and main state plus the
     * current examine time, and its full data bundle is sent to the parent system as a
     * documentCenter command. File ids are attached only for non-secret documents, so secret
     * documents are sent without file content. Documents in other states are skipped.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchAgree(List<String> docIdList) {
        List<DeptDocument> deptDocumentList = baseMapper.selectBatchIds(docIdList);
        if (deptDocumentList != null && deptDocumentList.size() > 0) {
            // The login user is read once, before the loop, and supplies the name passed to
            // piwenku.
            SysUser loginUser = tokenService.getLoginUser().getUser();
            StringBuffer stringBuffer = new StringBuffer();
            deptDocumentList.stream()
                    .filter(doc -> "DEPT_PENDING".equals(doc.getDeptStates()))
                    .forEach(item -> {
                        // A fresh entity holding only the id and the changed fields, so the update
                        // does not write back the other columns read in the batch select.
                        DeptDocument deptDocument = new DeptDocument();
                        deptDocument.setId(item.getId());
                        deptDocument.setDeptStates("DEPT_YES");
                        deptDocument.setDeptExamineTime(DateUtils.getNowDate());
                        deptDocument.setMainStates("DEPT_YES");
                        // The bundle is built before the state update, so the sent document still
                        // shows its old states while the appended operator record carries
                        // DEPT_YES.
                        EleSendDataDTO eleSendDataDTO = this.getEleSendDataDTO(item.getId(), "DEPT_YES");
                        List<EleDocumentFile> documentFileListByDocId = eleSendDataDTO.getEleDocumentFile();
                        List<String> fileId = null;
                        // For a secret level, or a document without files, fileId stays null and
                        // no file list is passed. Example: a non-secret document with files f1 and
                        // f2 sends [f1, f2].
                        if (!SecurityLevelUtils.isSecurity(eleSendDataDTO.getEleDocument().getSecLevel()) && CollectionUtils.isNotEmpty(documentFileListByDocId)) {
                            fileId = documentFileListByDocId.stream().map(EleDocumentFile::getFileId).collect(Collectors.toList());
                        }
                        TransCustomDto transCustomDto = new TransCustomDto(
                                item.getId(),
                                null,
                                item.getTitle(),
                                JsonUtils.nonNullMapper().toJson(eleSendDataDTO),
                                DataCmdEnums.documentCenter.getCode()
                        );
                        transCustomDto.setDecodeFlag(false);
                        transferSendService.send(transSystemDataService.query2ParentConfig(), transCustomDto, fileId);
                        // REAL data whose source is not "real" is saved to piwenku on approval,
                        // matching the deletion done on revoke in batchReturn.
                        if (Objects.equals("REAL",item.getDataType()) && !Objects.equals(item.getDataSource(), "real")) {
                            jgsyPiwenkuService.saveRealDoc(eleSendDataDTO,loginUser.getNickName());
                        }
                        // The local state is written only after the send and the piwenku save,
                        // inside the same transaction.
                        baseMapper.updateById(deptDocument);
                        stringBuffer.append(item.getFileName() + "、");
                    });
            if (StringUtils.isNotEmpty(stringBuffer.toString())) {
                LogRequestUtil.setAttribute("single", stringBuffer.substring(0, stringBuffer.length() - 1));
            }
        }
    }

    /**
     * 获取eleSendDataDTO
     *
     * @param documentId
     * @param operatorStatus
     * @return
     */
    private EleSendDataDTO getEleSendDataDTO(String documentId, String operatorStatus) {
        // Gathers the document, extra record, files, operator history, auth rows and
        // classifications into one payload for the parent system.
        EleSendDataDTO eleSendDataDTO = new EleSendDataDTO();
        eleSendDataDTO.setEleDocument(baseMapper.selectById(documentId));
        eleSendDataDTO.setEleDocumentExtra(deptDocumentExtraService.getById(documentId));
        eleSendDataDTO.setEleDocumentFile(deptDocumentFileService.getDocumentFileListByDocId(documentId));
        List<EleDocumentOper> eleDocumentOperatorList = deptDocumentOperService.getByDocId(documentId);
        if (CollectionUtils.isNotEmpty(eleDocumentOperatorList)) {
            // Creation and update times are cleared on the history entries before they are sent.
            eleDocumentOperatorList.forEach(item -> {
                item.setCreateTime(null);
                item.setUpdateTime(null);
            });
        }
        // Only DEPT_YES produces an operator record shown as yes; any other status gets no. The
        // new record is appended after the existing history.
        String showType = "DEPT_YES".equals(operatorStatus) ? "yes" : "no";
        //添加一条当前操作记录
        eleDocumentOperatorList.add(deptDocumentOperService.getDocOperator(documentId, operatorStatus, showType));
        eleSendDataDTO.setEleDocumentOper(eleDocumentOperatorList);
        eleSendDataDTO.setEleDocumentAuth(deptDocumentAuthService.getByDocId(documentId));
        eleSendDataDTO.setEleDocumentClassify(deptDocumentClassifyService.getEleDocumentClassifyListByDocId(documentId));
        return eleSendDataDTO;
    }

    @Override
    public List<CatalogSubTreeVO> getSubOverviewCatalogTree(String type, String noteId) {
        List<CatalogSubTreeVO> subTreeVOList = new ArrayList<>();
        SearchCatalogApiDto searchCatalogApiDTO = new SearchCatalogApiDto();
        searchCatalogApiDTO.setCatalogId(noteId);
        searchCatalogApiDTO.setToken(tokenService.getToken());
        searchCatalogApiDTO.setCatalogType(type);
        searchCatalogApiDTO.setCatalogAuthFrom(Arrays.asList("PUBLISHED", "WANT"));
        JSONObject resultObj = this.getSearchObject("/subCatalogTree", JSONObject.toJSONString(searchCatalogApiDTO));
        if (resultObj != null) {
            JSONArray subTreeVOArr = resultObj.getJSONArray("data");
            if (CollectionUtils.isNotEmpty(subTreeVOArr)) {
                subTreeVOList = subTreeVOArr.toJavaList(CatalogSubTreeVO.class);
            }
        }

        return subTreeVOList;
    }

    /**
     * 根据type移除非分类目录的节点
     *
     * @param type
     * @param treeList
     */
    private void getTreeList(String type, List<CatalogSubTreeVO> treeList) {
        for (int i = 0; i < treeList.size(); i++) {
            CatalogSubTreeVO subTreeVO = treeList.get(i);
            if (Objects.equals(type, subTreeVO.getType())) {
                List<CatalogSubTreeVO> childrenList = subTreeVO.getChildren();
                //区分目录
                getTreeList(type, childrenList);
            } else {
                treeList.remove(i);
            }
        }
    }

    /**
     * 根据noteId获取对应的目录树
     *
     * @param noteId
     * @param treeList
     * @param result
     */
    private void getCatalogTreeList(String noteId, List<CatalogSubTreeVO> treeList, List<CatalogSubTreeVO> result) {
        treeList.forEach(item -> {
            if (Objects.equals(noteId, item.getId())) {
                result.add(item);
            } else {
                getCatalogTreeList(noteId, item.getChildren(), result);
            }
        });
    }

    /**
     * Adds the current token to the query, posts it to the parent's /api/search/document and
     * converts the whole JSON reply into a TableDataInfo. A null query is replaced by an empty
     * one; null is returned when no parent is configured or the reply is empty.
     */
    @Override
    public TableDataInfo<List<DocumentApiVo>> getDocumentListBySubCatalogId(SearchDocumentApiDto queryDTO) {
        TableDataInfo<List<DocumentApiVo>> dataList = null;
        if (queryDTO == null) {
            queryDTO = new SearchDocumentApiDto();
        }
        queryDTO.setToken(tokenService.getToken());
        JSONObject resultObj = this.getSearchObject("/document", JSONObject.toJSONString(queryDTO));
        if (resultObj != null) {
            dataList = resultObj.toJavaObject(TableDataInfo.class);

        }
        return dataList;
    }

    /**
     * Reads the document's MAINTXT file from disk. A blank id, a missing file link or a stored
     * file without a path gives an empty array; a read error is logged and rethrown as
     * CustomException.
     */
    @Override
    public byte[] getMain(String documentId) {
        byte[] bytes = new byte[0];
        if (StringUtils.isNotEmpty(documentId)) {
            EleDocumentFile documentFile = deptDocumentFileService.getFileByDocId(documentId, "MAINTXT");
            if (documentFile != null && StringUtils.isNotEmpty(documentFile.getFileId())) {
                DzzwFile dzzwFile = dzzwFileService.getById(documentFile.getFileId());
                if (dzzwFile != null && StringUtils.isNotEmpty(dzzwFile.getFilePath())) {
                    try {
                        bytes = EncodeUtil.readFile(dzzwFile.getFilePath());
                    } catch (IOException e) {
                        log.error("{}正文文件读取错误！", documentId, e);
                        throw new CustomException("文件读取失败");
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * Returns the bytes of one document file for the user named in the request. The creator gets
     * the file directly; other users need a search auth row. With a fileId that file is read,
     * otherwise the DOUBlE_DECK file. A missing document, missing user, missing access or missing
     * file gives an empty array rather than an error.
     */
    @Override
    public byte[] getOfd(DeptGetOfdFileVO deptGetOfdFileVO) {
        log.info("******************==============fileId:" + deptGetOfdFileVO.getFileId());
        Date date = new Date();
        byte[] bytes = new byte[0];
        DeptDocument deptDocument = this.getById(deptGetOfdFileVO.getDocumentId());
        // The document is looked up before the argument check, so a missing document or an empty
        // id both end with an empty array.
        if (deptDocument == null) {
            return bytes;
        }
        if (StringUtils.isEmpty(deptGetOfdFileVO.getUserUri()) || StringUtils.isEmpty(deptGetOfdFileVO.getDocumentId())) {
            return bytes;
        }
        // The creator is recognised by exact equality of createUri with the caller-supplied
        // userUri.
        if (deptDocument.getCreateUri().equals(deptGetOfdFileVO.getUserUri())) {
            EleDocumentFile documentFile = null;
            if (StringUtils.isNotEmpty(deptGetOfdFileVO.getFileId())) {
                documentFile = deptDocumentFileService.getFileByFileId(deptGetOfdFileVO.getDocumentId(), deptGetOfdFileVO.getFileId());
            } else {
                documentFile = deptDocumentFileService.getFileByDocId(deptGetOfdFileVO.getDocumentId(), "DOUBlE_DECK");
            }
            if (documentFile != null && StringUtils.isNotEmpty(documentFile.getFileId())) {
                DzzwFile dzzwFile = dzzwFileService.getById(documentFile.getFileId());
                if (dzzwFile != null && StringUtils.isNotEmpty(dzzwFile.getFilePath())) {
                    try {
                        bytes = EncodeUtil.readFile(dzzwFile.getFilePath());
                    } catch (IOException e) {
                        log.error("{}文件读取错误！", deptGetOfdFileVO.getDocumentId(), e);
                        throw new CustomException("文件读取失败");
                    }
                }
            }
            return bytes;
        } else {
            boolean isRead = false;
            // Access needs a row with searchAuth Y that either names the user with type personal
            // or names the user's department with type org; the first match ends the scan.
            List<EleDocumentAuth> eleDocumentAuthList = deptDocumentAuthService.getByDocId(deptGetOfdFileVO.getDocumentId());
            for (EleDocumentAuth eleDocumentAuth : eleDocumentAuthList) {
                if (eleDocumentAuth.getUserUri().equals(deptGetOfdFileVO.getUserUri()) && eleDocumentAuth.getSearchAuth().equals("Y") && eleDocumentAuth.getUserType().equals("personal")) {
                    isRead = true;
                    break;
                } else if (eleDocumentAuth.getUserUri().equals(deptGetOfdFileVO.getUserDeptId()) && eleDocumentAuth.getSearchAuth().equals("Y") && eleDocumentAuth.getUserType().equals("org")) {
                    isRead = true;
                    break;
                }
            }
            if (!isRead)
                return bytes;
            else {
                List<DeptApplyBlockDetails> deptApplyBlockDetails = new ArrayList<>();
                if (deptApplyBlockDetails != null && deptApplyBlockDetails.size() == 0) {
                    EleDocumentFile documentFile = null;
                    if (StringUtils.isNotEmpty(deptGetOfdFileVO.getFileId())) {
                        documentFile = deptDocumentFileService.getFileByFileId(deptGetOfdFileVO.getDocumentId(), deptGetOfdFileVO.getFileId());
                    } else {
                        documentFile = deptDocumentFileService.getFileByDocId(deptGetOfdFileVO.getDocumentId(), "DOUBlE_DECK");
                    }
                    if (documentFile != null && StringUtils.isNotEmpty(documentFile.getFileId())) {
                        DzzwFile dzzwFile = dzzwFileService.getById(documentFile.getFileId());
                        if (dzzwFile != null && StringUtils.isNotEmpty(dzzwFile.getFilePath())) {
                            try {
                                bytes = EncodeUtil.readFile(dzzwFile.getFilePath());
                            } catch (IOException e) {
                                // In this branch a read error is only printed and the empty array
                                // is returned, unlike the creator branch, which throws.
                                e.printStackTrace();
                            }
                        }
                    }
                    return bytes;
                } else {
                    return bytes;
                }
            }
        }
    }

    /**
     * Builds the URL from the parent system address, then "/api/search", then searchUri; posts
     * params as JSON and parses the reply. Null is returned when no configuration, no address or
     * an empty reply is found.
     */
    private JSONObject getSearchObject(String searchUri, String params) {
        JSONObject resultObj = null;
        ITranSystemConfig iTranSystemConfig = transSystemDataService.query2ParentConfig();
        if (iTranSystemConfig != null) {
            String uri = iTranSystemConfig.getSysAddress();
            if (StringUtils.isNotEmpty(uri)) {
                uri = uri + "/api/search" + searchUri;
                String resultStr = HttpUtils.postJson(uri, params);
                if (StringUtils.isNotEmpty(resultStr)) {
                    resultObj = JSONObject.parseObject(resultStr);
                }
            }
        }
        return resultObj;
    }

    /**
     * Deletes documents that are in COLLECT_NO state, together with their extra records, auth
     * rows, access applications, classifications, operator history and file links; ids in other
     * states are ignored. Each deleted document then sends a RECYCLE_BIN_DELETE status to the
     * parent system and frees its catalog entry.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)

    public void batchDelete(List<String> docIdList) {
        if(CollectionUtils.isNotEmpty(docIdList)){
            // The state filter runs in SQL, so only documents saved by saveDeptDocument or sent
            // back to COLLECT_NO by batchReturn can be deleted.
            LambdaQueryWrapper<DeptDocument> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.in(DeptDocument::getId, docIdList)
                    .eq(DeptDocument::getDocStates,"COLLECT_NO");
            List<DeptDocument> deptDocumentList = baseMapper.selectList(queryWrapper);
            if(CollectionUtils.isNotEmpty(deptDocumentList)){
                // The related deletes below use only ids that passed the filter, never the raw
                // argument list.
                List<String> idList = deptDocumentList.stream().map(BaseIdModel::getId).collect(Collectors.toList());
                baseMapper.deleteBatchIds(idList);
                //删除公文批量逻辑
                deptDocumentExtraService.removeByIds(idList);
                //公文属性
                deptDocumentAuthService.batchDeleteByDocIds(idList);
                //申请权限表
                LambdaQueryWrapper<AccessApplyMain> wrapper = new LambdaQueryWrapper<>();
                wrapper.in(AccessApplyMain::getDocumentId, idList);
                accessApplyMainMapper.delete(wrapper);
                //分类
                deptDocumentClassifyService.batchDeleteByDocIds(idList);
                //简要历史
                deptDocumentOperService.batchDeleteByDocIds(idList);
                //拆分文件
                deptDocumentFileService.batchDeleteByDocIds(idList);
                //记录操作人的值班日志
                StringBuffer stringBuffer = new StringBuffer();
                // One configuration and one TransCustomDto are shared across all documents, with
                // id and jsonData overwritten before each send, so the sends must run one after
                // another.
                ITranSystemConfig tranSystemConfig = transSystemDataService.query2ParentConfig();
                TransCustomDto transCustomDto = new TransCustomDto();
                transCustomDto.setCmd(DataCmdEnums.documentStatusCenter.getCode());
                transCustomDto.setName("部门资源采集删除公文");
                deptDocumentList.stream().forEach(item -> {
                    stringBuffer.append(item.getFileName() + "、");
                    EleSendStatusDTO eleSendStatusDTO = new EleSendStatusDTO();
                    eleSendStatusDTO.setStatus("RECYCLE_BIN_DELETE");
                    eleSendStatusDTO.setId(item.getId());
                    eleSendStatusDTO.setDocumentOper(deptDocumentOperService.getDocOperator(item.getId(), "RECYCLE_BIN_DELETE", "no"));
                    transCustomDto.setId(item.getId());
                    transCustomDto.setJsonData(JsonUtils.alwayslMapper().toJson(eleSendStatusDTO));
                    transferSendService.send(tranSystemConfig, transCustomDto);
                    String directoryId = item.getDirectoryId();
                    if (!StringUtils.isBlank(directoryId)) {
                        // Reverses saveDocument, which marks the catalog USE_YES: the catalog is
                        // set to USE_NO only when it still exists.
                        DeptCatalogInfo catalog = deptCatalogInfoService.getById(directoryId);
                        if(catalog!=null){
                            deptCatalogInfoService.updUseStateCatalogInfo(directoryId, "USE_NO");
                        }
                    }
                });
                if (StringUtils.isNotEmpty(stringBuffer.toString())) {
                    LogRequestUtil.setAttribute("single", stringBuffer.substring(0, stringBuffer.length() - 1));
                }
            }
        }
    }

    /**
     * Picks who may access a document: for DOCUMENT_TXT only the creator; for a non-secret level,
     * users found by getUserListByPermsNoSec with search:approval:query; for a secret level, users
     * from the document's access list with smExamine:waitingCheck. A blank id or a missing
     * document gives an empty list.
     */
    @Override
    public List<SysUser> getAccessUserListByDocId(String docId) {
        List<SysUser> sysUserList = new ArrayList<>();
        if (StringUtils.isNotEmpty(docId)) {
            DeptDocument deptDocument = baseMapper.selectById(docId);
            if (Objects.nonNull(deptDocument)) {
                if (Objects.equals("DOCUMENT_TXT", deptDocument.getDataType())) {
                    //txt返回制作者
                    SysUser sysUser = iSysUserService.selectUserByUserName(deptDocument.getCreateUri());
                    sysUserList.add(sysUser);
                } else if (!SecurityLevelUtils.isSecurity(deptDocument.getSecLevel())) {
                    //非涉密文件，获取同密级以上同部门拥有查阅权限的
                    sysUserList = this.getUserListByPermsNoSec(docId, "search:approval:query");
                } else if (SecurityLevelUtils.isSecurity(deptDocument.getSecLevel())) {
                    sysUserList = this.getSecAccessUserListByPerms(docId, "smExamine:waitingCheck");
                }
            }
        }
        return sysUserList;
    }

    /**
     * Returns the creator when createUri is set; otherwise it returns users with
     * collection:check:collect found by getUserListByPermsNoSec. Unlike the access variant, the id
     * is not checked for blankness before the lookup.
     */
    @Override
    public List<SysUser> getCollectUserListByDocId(String docId) {
        List<SysUser> sysUserList = new ArrayList<>();
        DeptDocument deptDocument = baseMapper.selectById(docId);
        if (Objects.nonNull(deptDocument)) {
            if (StringUtils.isNotEmpty(deptDocument.getCreateUri())) {
                //txt返回制作者和其他来源的制作者
                SysUser sysUser = iSysUserService.selectUserByUserName(deptDocument.getCreateUri());
                sysUserList.add(sysUser);
            } else {
                //获取同部门或同密级以上拥有采集核审权限的
                sysUserList = this.getUserListByPermsNoSec(docId, "collection:check:collect");
            }
        }
        return sysUserList;
    }

    /**
     * Secret documents that are not DOCUMENT_TXT are resolved through their access list; all
     * others, including every DOCUMENT_TXT, through the company and department permission search.
     * Both use dept:apply:agree. The document must exist, since its fields are read without a null
     * check.
     */
    @Override
    public List<SysUser> getPublishUserListByDocId(String docId) {
        List<SysUser> sysUserList = new ArrayList<>();
        DeptDocument deptDocument = baseMapper.selectById(docId);
        if (!Objects.equals(deptDocument.getDataType(), "DOCUMENT_TXT") && SecurityLevelUtils.isSecurity(deptDocument.getSecLevel())) {
            //txt不参与流程
            sysUserList = this.getSecAccessUserListByPerms(docId, "dept:apply:agree");
        } else {
            //获取同部门或同密级以上拥有拥有部门申请核审权限的
            sysUserList = this.getUserListByPermsNoSec(docId, "dept:apply:agree");
        }
        return sysUserList;
    }

    /**
     * 根据公文获取所在部门以及所属公司同密级以上拥有特定权限的人员（非涉密）
     *
     * @param docId
     * @param perms
     * @return
     */
    private List<SysUser> getUserListByPermsNoSec(String docId, String perms) {
        // Unites two groups, both limited to the document's security level or higher when
        // getHighSecLevel returns levels: company users who hold collection:catalog:auth and also
        // perms, and users of the document's own department who hold perms. The union is
        // de-duplicated and sorted by userName.
        List<SysUser> sysUserList = new ArrayList<>();
        DeptDocument deptDocument = baseMapper.selectById(docId);
        if (Objects.nonNull(deptDocument) && StringUtils.isNotEmpty(perms)) {
            // Without an exchange record for the document's department, the result stays empty.
            DzzwExchange dzzwExchange = cenExchangeInfoService.getDzzwExchange(deptDocument.getDeptId());
            if (Objects.nonNull(dzzwExchange)) {
                UserRolePermsDTO rolePermsDTO = new UserRolePermsDTO();
                // The company scope is every department id listed for the exchange record's
                // companyId.
                List<String> deptIdList = cenExchangeInfoService.getDeptIdList(dzzwExchange.getCompanyId());
                rolePermsDTO.setDeptId(deptIdList);
                rolePermsDTO.setPermsList(Arrays.asList("collection:catalog:auth"));
                List<String> highSecLevelList = ElementConstants.getHighSecLevel(deptDocument.getSecLevel());
                if (CollectionUtils.isNotEmpty(highSecLevelList)) {
                    rolePermsDTO.setSecurityLevelList(highSecLevelList);
                }
                // First query: company users holding the catalog auth permission.
                List<SysUser> companyUserList = dzzwSysUserService.selectUserByPerms(rolePermsDTO);
                if (CollectionUtils.isNotEmpty(companyUserList)) {
                    // Second query with the same departments and levels but perms; intersecting on
                    // userId keeps users holding both. Example: catalog-auth users u1 and u2 with
                    // perms users u2 and u3 leave only u2.
                    rolePermsDTO.setPermsList(Arrays.asList(perms));
                    List<SysUser> permittedUsers = dzzwSysUserService.selectUserByPerms(rolePermsDTO);
                    if (CollectionUtils.isEmpty(permittedUsers)) {
                        companyUserList = new ArrayList<>();
                    } else {
                        // The merge function keeps the first entry when a userId occurs more than
                        // once, so toMap does not throw on duplicates.
                        Map<String, SysUser> permittedUserById = permittedUsers.stream().collect(Collectors.toMap(SysUser::getUserId, d -> d, (k1, k2) -> k1));
                        companyUserList = companyUserList.stream().filter(d -> permittedUserById.containsKey(d.getUserId())).collect(Collectors.toList());
                    }
                }
                // Narrows the same DTO, levels kept, to the document's own department; these users
                // need only perms, not the catalog auth permission.
                rolePermsDTO.setDeptId(Arrays.asList(deptDocument.getDeptId()));
                rolePermsDTO.setPermsList(Arrays.asList(perms));
                List<SysUser> deptUserList = dzzwSysUserService.selectUserByPerms(rolePermsDTO);
                companyUserList.addAll(deptUserList);
                // A TreeSet ordered by userName drops any later user with an equal name, and the
                // set is copied into an ArrayList in name order.
                sysUserList = companyUserList.stream().collect(
                        Collectors.collectingAndThen(
                                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(SysUser::getUserName))), ArrayList::new));
            }
        }
        return sysUserList;
    }

    /**
     * 拥有特定权限的涉密人员
     * @param docId
     * @param perms
     * @return
     */
    private List<SysUser> getSecAccessUserListByPerms(String docId, String perms) {
        // Works only for secret documents. Each access-list entry of type personal adds that user
        // by name; any other type is treated as a department and adds its users who hold perms at
        // the document's level or higher. No de-duplication is done, so a user listed both
        // personally and through a department appears twice.
        List<SysUser> sysUserList = new ArrayList<>();
        DeptDocument deptDocument = baseMapper.selectById(docId);
        if (Objects.nonNull(deptDocument) && SecurityLevelUtils.isSecurity(deptDocument.getSecLevel()) && StringUtils.isNotEmpty(perms)) {
            List<DeptDocumentAccessUser> accessUserList = deptDocumentAccessUserService.getAccessUserListByDocId(docId);
            if (CollectionUtils.isNotEmpty(accessUserList)) {
                accessUserList.forEach(accessUser -> {
                    String accessUserUri = accessUser.getAccessUserUri();
                    String accessUserType = accessUser.getAccessUserType();
                    if (Objects.equals("personal", accessUserType)) {
                        SysUser sysUser = iSysUserService.selectUserByUserName(accessUserUri);
                        sysUserList.add(sysUser);
                    } else {
                        UserRolePermsDTO rolePermsDTO = new UserRolePermsDTO();
                        rolePermsDTO.setDeptId(Arrays.asList(accessUserUri));
                        rolePermsDTO.setPermsList(Arrays.asList(perms));
                        List<String> highSecLevelList = ElementConstants.getHighSecLevel(deptDocument.getSecLevel());
                        if (CollectionUtils.isNotEmpty(highSecLevelList)) {
                            rolePermsDTO.setSecurityLevelList(highSecLevelList);
                        }
                        List<SysUser> userList = dzzwSysUserService.selectUserByPerms(rolePermsDTO);
                        if (CollectionUtils.isNotEmpty(userList)) {
                            sysUserList.addAll(userList);
                        }
                    }
                });
            }
        }
        return sysUserList;
    }

    /**
     * Both arguments are required; if either is empty, an empty immutable list is returned without
     * querying.
     */
    @Override
    public List<DeptDocument> getByDataTypeAndDataSignCode(String dataType, String dataSignCode) {
        if (StringUtils.isEmpty(dataType) || StringUtils.isEmpty(dataSignCode)) {
            return Collections.emptyList();
        }

        return this.list(Wrappers.lambdaQuery(DeptDocument.class)
                .eq(EleDocument::getDataType, dataType)
                .eq(DeptDocument::getDataSignCode, dataSignCode));
    }

    /**
     * Saves a complete document: first the main row with default states, then access users, the
     * extra record, files (with conversion tasks when isConvert is set), auth rows and
     * classifications, each stamped with the new id. Optionally it runs the pre-check and marks
     * the document's catalog USE_YES. Returns the new id, or null when the DTO or its document is
     * missing.
     */
    @Override
    public String saveDocument(DocumentSaveDTO saveDTO) {
        String docId = null;
        if (Objects.nonNull(saveDTO)) {
            // A null Boolean flag counts as false.
            boolean isOcr = saveDTO.getIsOcr() != null && saveDTO.getIsOcr().booleanValue();
            boolean isConvert = saveDTO.getIsConvert() != null && saveDTO.getIsConvert().booleanValue();
            //保存公文
            docId = this.saveDeptDocument(saveDTO.getDeptDocument(), isOcr);
            // Every later save is keyed on the id produced by the insert, so all of them are
            // skipped when no document was saved.
            if (StringUtils.isNotEmpty(docId)) {
                List<DeptDocumentAccessUser> accessUserList = saveDTO.getAccessUserList();
                if (CollectionUtils.isNotEmpty(accessUserList)) {
                    for (DeptDocumentAccessUser accessUser : accessUserList) {
                        accessUser.setDocumentId(docId);
                    }
                    deptDocumentAccessUserService.saveBatch(accessUserList);
                }
                //保存公文扩展
                DeptDocumentExtra documentExtra = saveDTO.getDocumentExtra();
                if (Objects.nonNull(documentExtra)) {
                    documentExtra.setId(docId);
                    deptDocumentExtraService.save(documentExtra);
                }
                //保存文件
                this.saveDocFileList(saveDTO.getDocumentFileList(), docId, isOcr, isConvert);
                //保存属性
                List<DeptDocumentAuth> documentAuthList = saveDTO.getDocumentAuthList();
                if (CollectionUtils.isNotEmpty(documentAuthList)) {
                    for (DeptDocumentAuth documentAuth : documentAuthList) {
                        documentAuth.setDocumentId(docId);
                    }
                    deptDocumentAuthService.saveBatch(documentAuthList);
                }
                //保存分类
                List<DeptDocumentClassify> documentClassifyList = saveDTO.getDocumentClassifyList();
                if (CollectionUtils.isNotEmpty(documentClassifyList)) {
                    for (DeptDocumentClassify documentClassify : documentClassifyList) {
                        documentClassify.setDocumentId(docId);
                    }
                    deptDocumentClassifyService.saveBatch(documentClassifyList);
                }
                //预审核
                if (saveDTO.getIsCheck() != null && saveDTO.getIsCheck().booleanValue()) {
                    // The check runs after files, auth rows and classifications are saved, so it
                    // judges the complete document.
                    documentCheckService.againCheckDocument(docId);
                }
                //更新目录
                String directoryId = saveDTO.getDeptDocument().getDirectoryId();
                // Marks the catalog entry as used; batchDelete sets it back to USE_NO.
                if (StringUtils.isNotEmpty(directoryId)) {
                    deptCatalogInfoService.updUseStateCatalogInfo(directoryId, "USE_YES");
                }
            }
        }
        return docId;
    }

    /**
     * 保存公文
     *
     * @param deptDocument
     * @param isOcr
     */
    private String saveDeptDocument(DeptDocument deptDocument, boolean isOcr) {
        // Fills defaults and inserts: a missing dataType becomes DOCUMENT and a missing dataSource
        // becomes LOCAL, while the states are set to COLLECT_NO, FIRST_ENTRY and
        // DEPT_PENDING_APPLY whatever the caller sent. The OCR state is OCR_PENDING when OCR will
        // follow and OCR_YES otherwise; handleInfoDeptDocumentFromJson later replaces OCR_PENDING.
        String docId = null;
        if (Objects.nonNull(deptDocument)) {
            String dataType = deptDocument.getDataType();
            if (StringUtils.isEmpty(dataType)) {
                dataType = "DOCUMENT";
                deptDocument.setDataType(dataType);
            }
            String dataSource = deptDocument.getDataSource();
            if (StringUtils.isEmpty(dataSource)) {
                dataSource = "LOCAL";
                deptDocument.setDataSource(dataSource);
            }
            //设置默认值
            deptDocument.setDocStates("COLLECT_NO");
            deptDocument.setDocFrom("FIRST_ENTRY");
            deptDocument.setMainStates("DEPT_PENDING_APPLY");
            deptDocument.setDeptStates("DEPT_PENDING_APPLY");
            deptDocument.setDelFlag("0");
            deptDocument.setSelfLook("N");
            deptDocument.setSmPrint("N");
            if (isOcr) {
                deptDocument.setOcrType("OCR_PENDING");
            } else {
                deptDocument.setOcrType("OCR_YES");
            }
            //插入公文
            baseMapper.insert(deptDocument);
            // The id is read back from the entity after the insert, since MyBatis-Plus writes the
            // generated id into it.
            docId = deptDocument.getId();
        }
        return docId;
    }

    /**
     * 保存文件列表
     * @param documentFileList
     * @param docId
     * @param isOcr
     * @param isConvert
     */
    private void saveDocFileList(List<DeptDocumentFile> documentFileList, String docId, boolean isOcr, boolean isConvert) {
        // Saves each file linked to docId. When isConvert is set, an ORGI file gets an
        // outsideFileHandle task if OCR is requested and a thirdFileHandle task otherwise, and an
        // ANNEX_ORGI file gets an annexFileHandle task, each starting with errorCount 0. Other
        // file types get no task. Example: with isConvert and isOcr, files ORGI and MAINTXT yield
        // a single outsideFileHandle task for the ORGI file.
        if (CollectionUtils.isNotEmpty(documentFileList) && StringUtils.isNotEmpty(docId)) {
            for (DeptDocumentFile documentFile : documentFileList) {
                documentFile.setDocumentId(docId);
                deptDocumentFileService.save(documentFile);
                if (isConvert) {
                    //加入待处理
                    String handleCode = null;
                    if (Objects.equals(documentFile.getFileType(), "ORGI")) {
                        handleCode = isOcr ? DataHandleEnums.outsideFileHandle.getCode() : DataHandleEnums.thirdFileHandle.getCode();
                    } else if (Objects.equals(documentFile.getFileType(), "ANNEX_ORGI")) {
                        handleCode = DataHandleEnums.annexFileHandle.getCode();
                    }
                    if (StringUtils.isNotEmpty(handleCode)) {
                        SyncConvert syncConvert = new SyncConvert();
                        syncConvert.setDocumentId(docId);
                        syncConvert.setFileId(documentFile.getFileId());
                        syncConvert.setErrorCount(0);
                        syncConvert.setHandleMark(handleCode);
                        syncConvertService.save(syncConvert);
                    }
                }
            }
        }
    }


}
