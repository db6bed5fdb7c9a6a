/*
 * Registers stored files as department documents and keeps their file rows and conversion tasks in
 * step. The public upload entry points resolve the logged-in user from the current request and
 * delegate to the private localFileHandle, which validates the file, catalog and organisation,
 * inserts the document row, an ORGI file row and a SyncConvert task, and marks the catalog as
 * used. Re-upload, callback and attachment methods follow the same pattern: delete or add
 * DeptDocumentFile rows, update the document, and queue a SyncConvert task whose handle mark
 * selects the later processing path. Stored files are held encrypted on disk, so the two HTTP
 * senders decrypt each file into a temporary file, post it as multipart and delete it afterwards.
 * Converted-file rows keep the id of their origin row in the md5 column, which delAnnexFile reads
 * to remove both rows and both stored files.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.telrenex.common.core.domain.BaseIdModel;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.ServletUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.common.utils.http.HttpUtils;
import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.common.constant.DataHandleEnums;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.dept.config.OcrProperties;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.domain.SyncConvert;
import com.telrenex.element.dept.model.DeptDocumentDTO;
import com.telrenex.element.dept.model.DeptDocumentFileVO;
import com.telrenex.element.dept.model.DeptDocumentForCheckAllDTO;
import com.telrenex.element.dept.model.DeptOfdToPngVO;
import com.telrenex.element.dept.model.DocumentCheckResultVO;
import com.telrenex.element.dept.service.DeptDocumentAuthService;
import com.telrenex.element.dept.service.DeptDocumentClassifyService;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.dept.service.FileLocalService;
import com.telrenex.element.dept.service.OfdRwService;
import com.telrenex.element.dept.service.SyncConvertService;
import com.telrenex.element.dept.service.SyncPersonDossierService;
import com.telrenex.element.system.enums.ExceptionEnums;
import com.telrenex.element.system.enums.ExchangeNodeType;
import com.telrenex.element.system.model.CenDzzwOrganizationInfoVO;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.system.service.SyncChangeService;
import com.telrenex.element.system.service.SyncOcrService;
import com.telrenex.element.system.service.SyncTxtService;
import com.telrenex.framework.config.mybatis.MybatisIdGenerator;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.ISysUserService;
import com.telrenex.system.service.SysInitConfigService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import jodd.net.HttpStatus;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;


/**
 * 本地文件处理
 */
@Service
public class FileLocalServiceImpl implements FileLocalService {

    private final static Logger log = LoggerFactory.getLogger(FileLocalServiceImpl.class);
    /**
     * Base address for sendGetFile, used as the POST URL exactly as configured; "/classify" is
     * appended only when ocrSysType is "sk".
     */
    @Value("${htwa.ocr.ipPort:127.0.0.1:18086}")
    private String ocrIpPort;

    /**
     * Only the value "sk" changes behaviour in sendGetFile: it adds the "/classify" suffix and
     * names the multipart part "image_file". Any other value sends the part as "file" together
     * with a compress=1 text field.
     */
    @Value("${htwa.ocr.sysType:wa}")
    private String ocrSysType;

    /**
     * POST URL for sendFileToContent; "/ocr/accurate" is appended only when ofdSysType is "sk".
     */
    @Value("${htwa.ofdRW.ipPort:127.0.0.1:18086/ofdrw-service}")
    private String ofdRwIpPort;

    /**
     * Compared only against "sk" in sendFileToContent, where it decides whether the
     * "/ocr/accurate" suffix is added to ofdRwIpPort.
     */
    @Value("${htwa.ofdRW.sysType:wa}")
    private String ofdSysType;

    /**
     * Base address for ofdToPng; both a trailing slash and no trailing slash are accepted, because
     * ofdToPng adjusts the path it appends.
     */
    @Value("${htwa.ofd.ofdToPngIp:127.0.0.1:8088}")
    private String ofdToPngIp;

    /**
     * Its on/off switch decides whether localFileHandle runs the local document check when it
     * inserts a document; the check runs only when the switch is off.
     */
    @Autowired
    private OcrProperties ocrProperties;
    @Autowired
    private DzzwFileService dzzwFileService;

    @Autowired
    private DeptDocumentService deptDocumentService;

    @Autowired
    private DeptDocumentFileService deptDocumentFileService;

    @Autowired
    private SyncOcrService syncOcrService;

    @Autowired
    private CenExchangeInfoService cenExchangeInfoService;

    @Autowired
    private SyncChangeService syncChangeService;

    @Autowired
    private DeptCatalogInfoService deptCatalogInfoService;

    @Autowired
    private SysInitConfigService sysInitConfigService;

    @Autowired
    private DocumentCheckService documentCheckService;

    @Autowired
    private SyncTxtService syncTxtService;

    @Autowired
    private OfdRwService ofdRwService;

    @Autowired
    private DeptDocumentClassifyService deptDocumentClassifyService;

    @Autowired
    private DeptDocumentAuthService deptDocumentAuthService;

    @Autowired
    private TokenService tokenService;

    /**
     * Supplies UUID primary keys before insert, so document ids and origin-row ids are known in
     * advance and can be written into dependent file rows and SyncConvert tasks.
     */
    @Autowired
    private MybatisIdGenerator idGenerator;
    /**
     * Each saved SyncConvert is a pending task for one document and file, with the error count set
     * to 0 and a handle mark from DataHandleEnums that selects how the file is processed later.
     */
    @Autowired
    private SyncConvertService syncConvertService;

    @Autowired
    private SyncPersonDossierService syncPersonDossierService;

    @Autowired
    private ISysUserService sysUserService;

    /**
     * 接收公文处理
     *
     * @param fileId
     * @param orgId
     * @param directoryId
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<String> localFileHandle(String fileId, String orgId, String directoryId,String dataType) {
        // The user is read from the token of the current servlet request, so this needs an active
        // request context. Delegating with source "LOCAL" and extraction on puts the new document
        // into OCR_PENDING and queues an outsideFileHandle task.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        SysUser user = loginUser.getUser();
        DeptDocumentDTO deptDocument = localFileHandle(fileId,
            orgId,
            directoryId,
            user.getUserName(),
            loginUser.getCompanyId(),
            null,
            "LOCAL",
            true,
            dataType,null);
        // 日志记录
        LogRequestUtil.setAttribute("single", deptDocument.getFileName());
        // Returns the generated document id; the display file name, already rewritten to end in
        // .ofd, goes to the request log.
        return Result.ok(deptDocument.getId());
    }

    /**
     * The caller supplies the uploader, company, optional metadata, data source and extract flag
     * instead of the logged-in user.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public DeptDocumentDTO remoteFileHandle(String fileId, String orgId, String directoryId, String createUri, String companyId, DeptDocument docInfo, String dataSource, Boolean extractFlag){
       // Passing null as dataType makes localFileHandle default it to "DOCUMENT", so the REAL-only
       // region lookup never runs on this path and the region code stays null.
       return localFileHandle(fileId,orgId,directoryId,createUri,companyId,docInfo,dataSource,extractFlag,null,null);
    }

    /**
     * 接收公文处理
     *
     * @param fileId
     * @param orgId
     * @param directoryId
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<String> recordHandle(String fileId, String orgId, String directoryId,String dataType) {
        // Performs exactly the same delegation and logging as the public localFileHandle; only the
        // entry point differs.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        SysUser user = loginUser.getUser();
        DeptDocumentDTO deptDocument = localFileHandle(fileId,
                orgId,
                directoryId,
                user.getUserName(),
                loginUser.getCompanyId(),
                null,
                "LOCAL",
                true,
                dataType,null);
        // 日志记录
        LogRequestUtil.setAttribute("single", deptDocument.getFileName());
        return Result.ok(deptDocument.getId());
    }

    /**
     * 个人归档处理
     * @param filePath
     */
    @Override
    public void handleAllFolderPersonDossier(String filePath) {
        // The text file's content is logged in full. Blank or empty content is skipped; anything
        // else is passed unchanged to push2Document.
        String content = FileUtils.readTxtString(filePath);
        log.info("个人归档读取的txt内容为。。。。。。。。。。。。。。。"+content);
        if (StringUtils.isNotBlank(content)) {
            syncPersonDossierService.push2Document(content);
        }
    }

    /**
     * 接收公文处理（区）
     *
     * @param fileId
     * @param orgId
     * @param directoryId
     * @param regionCode  区划code
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<String> localRegionFileHandle(String fileId, String orgId, String directoryId, String dataType, String regionCode) {
        // Same flow as localFileHandle, but with an explicit regionCode. For REAL data a non-empty
        // code here takes precedence over the lookup from the uploader's department.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        SysUser user = loginUser.getUser();
        DeptDocumentDTO deptDocument = localFileHandle(fileId,
            orgId,
            directoryId,
            user.getUserName(),
            loginUser.getCompanyId(),
            null,
            "LOCAL",
            true,
            dataType,
            regionCode);
        // 日志记录
        LogRequestUtil.setAttribute("single", deptDocument.getFileName());
        return Result.ok(deptDocument.getId());
    }

    /**
     * Validation runs in this order: fileId, stored file record, catalog, catalog type, orgId,
     * company ownership. Any failure throws CustomException, and because the public callers are
     * transactional with rollbackFor Exception, nothing written here survives a failure. When
     * validation passes it writes the document row, then the ORGI file row, then the SyncConvert
     * task, then the catalog use state.
     */
    private DeptDocumentDTO localFileHandle(String fileId,
                                            String orgId,
                                            String directoryId,
                                            String createUri,
                                            String companyId,
                                            DeptDocument docInfo,
                                            String dataSource,
                                            Boolean extractFlag,
                                            String dataType,
                                            String regionCode) {
        // A blank id is rejected before any database lookup.
        if (StringUtils.isBlank(fileId)) {
            throw new CustomException("参数不存在");
        }
        DzzwFile dzzwFile = dzzwFileService.getById(fileId);
        if (dzzwFile == null) {
            throw new CustomException("参数不存在");
        }
        //资源目录
        DeptCatalogInfo deptCatalogInfo = deptCatalogInfoService.getById(directoryId);
        if (deptCatalogInfo == null) {
            throw new CustomException("所传资源目录不存在");
        }
        // Catalog entries of type "ORG" are organisation nodes and cannot hold documents.
        if (Objects.equals("ORG", deptCatalogInfo.getType())) {
            throw new CustomException("公文不允许挂接在组织机构下，请重新选择资源目录");
        }
        //公文主表
        DeptDocumentDTO deptDocumentDTO = new DeptDocumentDTO();
        //公文主键
        String docId = idGenerator.nextUUID(null);
        deptDocumentDTO.setId(docId);
        //公文名称，扩展名替换为ofd
        String fileName = dzzwFile.getFileName();
        // Only the last extension is replaced: "report.v2.docx" gives "report.v2.ofd", and "notes"
        // with no dot gives "notes.ofd". A null or empty name is stored unchanged. The ORGI file
        // row still keeps the original stored name.
        if (StringUtils.isNotEmpty(fileName)) {
            int dotIndex = fileName.lastIndexOf(".");
            fileName = (dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName) + ".ofd";
        }
        deptDocumentDTO.setFileName(fileName);
        //公文组织Id
        if (StringUtils.isBlank(orgId)) {
            throw new CustomException("参数不能为空");
        }
        // 判断公文所属组织是否为本单位，如果不是则不允许导入
        DzzwExchange dzzwExchange = cenExchangeInfoService.getDzzwExchange(orgId);
        if (dzzwExchange != null
            && ExchangeNodeType.COMPANY.getCode().equals(dzzwExchange.getNodeType())
            && !dzzwExchange.getId().equals(companyId)) {
            throw new CustomException("不能上传非本单位的公文");
        }
        // Department and company fields are set together, and only when the org info has a
        // department. The company name stays null if no company is attached, while companyId is
        // then still taken from the caller.
        CenDzzwOrganizationInfoVO organizationInfo = cenExchangeInfoService.getOrganizationInfo(orgId);
        if (organizationInfo != null) {
            String companyName = null;
            if (organizationInfo.getDzzwExchangeCompany() != null) {
                companyName = organizationInfo.getDzzwExchangeCompany().getName();
            }
            if (organizationInfo.getDzzwExchangeDepartment() != null) {
                String deptId = organizationInfo.getDzzwExchangeDepartment().getId();
                String deptName = organizationInfo.getDzzwExchangeDepartment().getName();
                deptDocumentDTO.setDeptId(deptId);
                deptDocumentDTO.setDeptName(deptName);
                deptDocumentDTO.setCompanyId(companyId);
                deptDocumentDTO.setCompanyName(companyName);
            }
        }
        //资源目录ID
        deptDocumentDTO.setDirectoryId(directoryId);
        // Empty or null dataType falls back to "DOCUMENT", and that value also drives the check
        // below and the REAL branch.
        if (StringUtils.isEmpty(dataType)) {
            dataType = "DOCUMENT";
        }
        //数据类型
        deptDocumentDTO.setDataType(dataType);
        //最新数据来源
        deptDocumentDTO.setDataSource(dataSource);
        // extractFlag is unboxed here, so it must be non-null. True marks the document OCR_PENDING
        // and later selects outsideFileHandle; false marks it OCR_YES and selects thirdFileHandle.
        if(extractFlag){
            //是否OCR解析(待解析)
            deptDocumentDTO.setOcrType("OCR_PENDING");
        } else {
            //不需要解析
            deptDocumentDTO.setOcrType("OCR_YES");
        }
        //数据流状态(未归集)
        deptDocumentDTO.setDocStates("COLLECT_NO");
        //数据来源方式(首次录入)
        deptDocumentDTO.setDocFrom("FIRST_ENTRY");
        //主数据状态(待变更)
        deptDocumentDTO.setMainStates("DEPT_PENDING_APPLY");
        //分中心状态(待变更)
        deptDocumentDTO.setDeptStates("DEPT_PENDING_APPLY");
        //删除标志
        deptDocumentDTO.setDelFlag("0");
        //是否自见 N：否
        deptDocumentDTO.setSelfLook("N");
        //是否打印 N：否
        deptDocumentDTO.setSmPrint("N");
        //上传人
        deptDocumentDTO.setCreateUri(createUri);
        // 关闭了OCR解析则进行本地检核
        if (!ocrProperties.isOnOff()) {
            // The check DTO is copied before docInfo metadata, region code and share authority are
            // applied, so the check sees only the fields set up to this point. A null check result
            // leaves checkResult and its message unset.
            DeptDocumentForCheckAllDTO deptDocumentForCheckAllDTO = new DeptDocumentForCheckAllDTO();
            BeanUtils.copyProperties(deptDocumentDTO, deptDocumentForCheckAllDTO);
            // 根据单据数据根据公文检核
            DocumentCheckResultVO documentCheckResult = documentCheckService.getDocumentCheckResult(deptDocumentDTO.getDataType(), deptDocumentForCheckAllDTO);
            if (documentCheckResult != null) {
                deptDocumentDTO.setCheckResult(documentCheckResult.getCheckResult());
                deptDocumentDTO.setCheckResultMessage(documentCheckResult.getCheckResultMessage());
            }
        }
        // Only title, security level, urgency and document type are taken from the supplied
        // metadata; all other fields in docInfo are ignored.
        if (Objects.nonNull(docInfo)) {
            // 标题
            deptDocumentDTO.setTitle(docInfo.getTitle());
            //  密级
            deptDocumentDTO.setSecLevel(docInfo.getSecLevel());
            //  缓急
            deptDocumentDTO.setInstAncy(docInfo.getInstAncy());
            //公文类型
            deptDocumentDTO.setDocType(docInfo.getDocType());
        }
        // 业务数据 实体类型 区划code
        if (Objects.equals("REAL", deptDocumentDTO.getDataType())) {
            // For REAL data with no region code given, the region comes from the uploader: user
            // name, then the user's deptId, then the exchange node, then its regionId. If any step
            // returns null the region stays empty. The region code is stored only for REAL data.
            if (StringUtils.isNotEmpty(createUri) && StringUtils.isEmpty(regionCode)) {
                SysUser sysUser = sysUserService.selectUserByUserName(createUri);
                if (Objects.nonNull(sysUser)) {
                    DzzwExchange companyInfo = cenExchangeInfoService.getDzzwExchange(sysUser.getDeptId());
                    if (Objects.nonNull(companyInfo)) {
                        regionCode = companyInfo.getRegionId();
                    }
                }
            }
            deptDocumentDTO.setRegionCode(regionCode);
        }
        // 新增是否共享
        deptDocumentDTO.setShareAuthority(deptCatalogInfo.getShareAuthority());
        // Share authority is inherited from the target catalog entry before the document row is
        // inserted.
        deptDocumentService.insertDeptDocument(deptDocumentDTO);

        //主文件信息  文件数据最新
        DeptDocumentFile orginDocumentFile = new DeptDocumentFile();
        // The ORGI row links the document to the stored file record under its original name. The
        // size is stored as a string, and the md5 column is filled by FileUtils.getMd5 from the
        // file name with argument 16, not from the file content.
        orginDocumentFile.setId(idGenerator.nextUUID(null));
        orginDocumentFile.setDocumentId(docId);
        orginDocumentFile.setFileType("ORGI");
        orginDocumentFile.setFileId(dzzwFile.getId());
        orginDocumentFile.setFileName(dzzwFile.getFileName());
        int fileSize = FileUtils.getFileSize(dzzwFile.getFilePath());
        orginDocumentFile.setFileSize(fileSize + "");
        orginDocumentFile.setMd5(FileUtils.getMd5(orginDocumentFile.getFileName(), 16));
        deptDocumentFileService.save(orginDocumentFile);

        //执行ocr解析程序
        SyncConvert syncConvert = new SyncConvert();
        // The task references the stored file id, not the document-file row id, and starts with
        // zero errors.
        syncConvert.setDocumentId(docId);
        syncConvert.setFileId(dzzwFile.getId());
        syncConvert.setErrorCount(0);
        String handleCode = extractFlag ? DataHandleEnums.outsideFileHandle.getCode(): DataHandleEnums.thirdFileHandle.getCode();
        syncConvert.setHandleMark(handleCode);
        syncConvertService.save(syncConvert);

        // 资源目录的数据关联状态为已关联
        deptCatalogInfoService.updUseStateCatalogInfo(directoryId, "USE_YES");

        // The returned DTO carries the generated id and the display name that the public callers
        // return and log.
        return deptDocumentDTO;
    }

    /**
     * 附件处理
     *
     * @param fileId
     * @param orgiFileId
     * @param documentId
     * @return
     */
    @Override
    public Result<DeptDocumentFileVO> annexHandle(String fileId, String orgiFileId, String documentId) {
        //附件信息
        //附件最新
        DeptDocumentFile deptDocumentFile = saveOriginFileAndChangeFile(fileId, "ANNEX", orgiFileId, "ANNEX_ORGI", documentId);
        // Writes an ANNEX_ORGI row for the origin file and an ANNEX row for the converted file.
        // The ANNEX row's md5 column holds the origin row's id, and that link is what delAnnexFile
        // follows.
        DeptDocumentFileVO deptDocumentFileVO = new DeptDocumentFileVO();
        BeanUtils.copyProperties(deptDocumentFile, deptDocumentFileVO);
        // 日志记录
        LogRequestUtil.setAttribute("single", deptDocumentFile.getFileName());
        // The VO is a property copy of the converted ANNEX row, not of the origin row.
        return Result.ok(deptDocumentFileVO);
    }

    /**
     * 向OCR解析系统发送文件
     *
     * @param dzzwFile
     * @return
     */
    @Override
    public String sendGetFile(DzzwFile dzzwFile) {
        // Returns the response body only on HTTP 200. The result is null on any other status, on
        // any exception (including unsupported types), and when the stored path is blank, in which
        // case no request is sent.
        String sResponse = null;
        String url = "";

        //调用文件解析
        String filePath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());

        // The temporary name is a UUID followed by the stored fileType, which includes its leading
        // dot; ".pdf" gives "<uuid>.pdf" under the configured file path.
        String uuidName = IdUtils.fastSimpleUUID();
        File file = new File(filePath + File.separator + uuidName + dzzwFile.getFileType());
        //解析耗时
        long startTime = System.currentTimeMillis();
        //通过默认配置创建一个httpClient实例
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            //获取访问后缀
            String fileType = dzzwFile.getFileType();
            // Only types containing a dot are checked: .pdf, .ofd, .doc and .docx match
            // case-insensitively and select ocrIpPort. Any other dotted type throws, the outer
            // catch swallows it and null is returned. A type without a dot leaves url empty.
            if (fileType.indexOf(".") != -1) {
                if (fileType.toLowerCase(Locale.ROOT).equals(".pdf")
                    || fileType.toLowerCase(Locale.ROOT).equals(".ofd")
                    || fileType.toLowerCase(Locale.ROOT).equals(".doc")
                    || fileType.toLowerCase(Locale.ROOT).equals(".docx")) {
                    url = ocrIpPort;
                } else {
                    throw new CustomException("不支持的ocr解析格式");
                }
            }
            //sk类型的OCR解析接口
            if (ocrSysType.equals("sk")) {
                // The suffix is appended after the type check, so an unsupported type never
                // reaches this point.
                url = url + "/classify";
            }
            log.info("OFD阅批系统解析地址===============" + url);
            //创建httpPost远程连接实例
            HttpPost httpPost = new HttpPost(url);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();

            //设置读取超时时间为180秒
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(180000).build();
            // Only the socket read timeout is set, at 180000 ms, which is 180 seconds; connect
            // timeouts stay at the client defaults.
            httpPost.setConfig(requestConfig);
            //解决中文乱码问题
            builder.setCharset(Charset.forName("utf-8"));
            // UTF-8 charset with RFC6532 mode lets non-ASCII file names travel in the multipart
            // headers as UTF-8.
            builder.setMode(HttpMultipartMode.RFC6532);
            //判断文件路径是否为空
            if (!StringUtils.isBlank(dzzwFile.getFilePath())) {
                OutputStream os = null;
                try {
                    // The stored file is encrypted, so its decrypted bytes are written to the
                    // temporary file, which is what gets posted. Flushing the buffer pushes the
                    // bytes into the file stream before it is closed in the finally block.
                    os = new FileOutputStream(file);
                    //创建缓冲流
                    BufferedOutputStream bos = new BufferedOutputStream(os);
                    //解密后写入临时文件
                    byte[] bytes = EncodeUtil.decryptFile(EncodeUtil.readFile(dzzwFile.getFilePath()));
                    bos.write(bytes);
                    bos.flush();
                } catch (Exception e) {
                    // A read or decryption failure is logged and rethrown to the outer catch,
                    // which swallows it, so the method returns null.
                    log.error("公文解密失败",e);
                    e.printStackTrace();
                    throw e;
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            log.error("流关闭失败",e);
                            e.printStackTrace();
                        }
                    }
                }
                // The content type is built from the extension without its dot, so ".ofd" becomes
                // "application/ofd". The part name and the extra compress field depend on
                // ocrSysType.
                if (ocrSysType.equals("sk")) {
                    builder.addBinaryBody("image_file", file, ContentType.create("application/" + fileType.substring(1)), dzzwFile.getFileName());
                } else {
                    builder.addBinaryBody("file", file, ContentType.create("application/" + fileType.substring(1)), dzzwFile.getFileName());
                    builder.addTextBody("compress", "1");
                }

                //封装请求参数
                HttpEntity multipart = builder.build();
                //加入到Post连接中
                httpPost.setEntity(multipart);
                //执行客户端请求
                try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
                    HttpEntity responseEntity = response.getEntity();
                    // On 200 the body is decoded as UTF-8. Any other status clears the token
                    // cached in Redis through ofdRwService and leaves the result null.
                    if (HttpStatus.ok().status() == response.getStatusLine().getStatusCode()){
                        //返回结果转字符串
                        sResponse = EntityUtils.toString(responseEntity, "UTF-8");
                    }else{
                        ofdRwService.deleteRedisToken();
                    }
                }
            }
        } catch (Exception e) {
            // Every failure inside the try block ends here and is logged, not propagated.
            log.error("解析发送错误",e);
            e.printStackTrace();
        } finally {
            // Runs on every path, so the decrypted temporary copy is removed whether or not the
            // request succeeded.
            file.delete();
        }
        // The elapsed time covers decryption, the temporary write and the HTTP round trip.
        log.info("OCR解析耗时：" + (System.currentTimeMillis() - startTime) + "ms");
        return sResponse;
    }

    /**
     * 重新上传
     *
     * @param fileId
     * @param documentId
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<String> localFileHandleAgain(String fileId, String documentId) {
        // Both ids are required. Any later exception rolls back this method's deletes and updates,
        // because rollbackFor covers every Exception.
        if (StringUtils.isBlank(fileId) || StringUtils.isBlank(documentId)) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        // All file rows of the document are deleted before the document's existence and collect
        // state are checked. When either check fails, the transaction restores those rows.
        List<String> docIds = new ArrayList<>();
        DzzwFile dzzwFile = dzzwFileService.getById(fileId);
        docIds.add(documentId);
        // 更新公文文件,删除原来的公文文件
        deptDocumentFileService.batchDeleteByDocIds(docIds);

        DeptDocument deptDocument = deptDocumentService.getById(documentId);
        if (deptDocument == null) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        // Documents with collectType COLLECT_YES cannot be re-uploaded.
        if (Objects.equals("COLLECT_YES", deptDocument.getCollectType())) {
            throw new CustomException("已采集不可重新上传");
        }
        // Unlike the first upload, the display name takes the stored name as is, without the .ofd
        // extension rewrite. The document is reset to OCR_PENDING, COLLECT_NO and UPLOAD_AGAIN.
        deptDocument.setFileName(dzzwFile.getFileName());
        deptDocument.setDataSource("LOCAL");
        deptDocument.setOcrType("OCR_PENDING");
        deptDocument.setDocStates("COLLECT_NO");
        deptDocument.setDocFrom("UPLOAD_AGAIN");
        deptDocumentService.updateById(deptDocument);

        //主文件信息  文件数据最新
        DeptDocumentFile orginDocumentFile = new DeptDocumentFile();
        // Recreates the single ORGI row with the same fields and size and md5 rules as
        // localFileHandle.
        orginDocumentFile.setId(idGenerator.nextUUID(null));
        orginDocumentFile.setDocumentId(documentId);
        orginDocumentFile.setFileType("ORGI");
        orginDocumentFile.setFileId(dzzwFile.getId());
        orginDocumentFile.setFileName(dzzwFile.getFileName());
        int fileSize = FileUtils.getFileSize(dzzwFile.getFilePath());
        orginDocumentFile.setFileSize(fileSize + "");
        orginDocumentFile.setMd5(FileUtils.getMd5(orginDocumentFile.getFileName(), 16));
        deptDocumentFileService.save(orginDocumentFile);

        //执行ocr解析程序
        SyncConvert syncConvert = new SyncConvert();
        // Re-upload always queues outsideFileHandle, regardless of how the document was first
        // created.
        syncConvert.setDocumentId(documentId);
        syncConvert.setFileId(fileId);
        syncConvert.setErrorCount(0);
        syncConvert.setHandleMark(DataHandleEnums.outsideFileHandle.getCode());
        syncConvertService.save(syncConvert);

        // 日志记录
        LogRequestUtil.setAttribute("single", deptDocument.getFileName());
        // Returns the same document id that was passed in.
        return Result.ok(documentId);
    }

    /**
     * 重新上传--externalBlock
     *
     * @param fileId
     * @param documentId
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<String> blockLocalFileHandleAgain(String fileId, String documentId) {
        // Same flow as localFileHandleAgain, with three differences: existing txt rows are kept,
        // the document becomes OCR_BLOCK_PENDING, and the task uses thirdFileHandle.
        if (StringUtils.isBlank(fileId) || StringUtils.isBlank(documentId)) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        List<String> docIds = new ArrayList<>();
        DzzwFile dzzwFile = dzzwFileService.getById(fileId);
        docIds.add(documentId);
        // 删除原来的公文文件,除txt以外
        deptDocumentFileService.batchDeleteExceptTxtByDocIds(docIds);
        // 查询公文表
        DeptDocument deptDocument = deptDocumentService.getById(documentId);
        if (deptDocument == null) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        if (Objects.equals("COLLECT_YES", deptDocument.getCollectType())) {
            throw new CustomException("已采集不可重新上传");
        }
        // 更新公文表
        deptDocument.setFileName(dzzwFile.getFileName());
        deptDocument.setDataSource("LOCAL");
        // The OCR_BLOCK_PENDING state matches the thirdFileHandle task queued below.
        deptDocument.setOcrType("OCR_BLOCK_PENDING");
        deptDocument.setDocStates("COLLECT_NO");
        deptDocument.setDocFrom("UPLOAD_AGAIN");
        deptDocumentService.updateById(deptDocument);
        // 主文件信息  文件数据最新
        DeptDocumentFile orginDocumentFile = new DeptDocumentFile();
        orginDocumentFile.setId(idGenerator.nextUUID(null));
        orginDocumentFile.setDocumentId(documentId);
        orginDocumentFile.setFileType("ORGI");
        orginDocumentFile.setFileId(dzzwFile.getId());
        orginDocumentFile.setFileName(dzzwFile.getFileName());
        int fileSize = FileUtils.getFileSize(dzzwFile.getFilePath());
        orginDocumentFile.setFileSize(fileSize + "");
        orginDocumentFile.setMd5(FileUtils.getMd5(orginDocumentFile.getFileName(), 16));
        deptDocumentFileService.save(orginDocumentFile);

        // 解析ofd
        SyncConvert syncConvert = new SyncConvert();
        syncConvert.setDocumentId(documentId);
        syncConvert.setFileId(fileId);
        syncConvert.setErrorCount(0);
        // thirdFileHandle is the same mark that localFileHandle picks when extraction is off.
        syncConvert.setHandleMark(DataHandleEnums.thirdFileHandle.getCode());
        syncConvertService.save(syncConvert);
        // 日志记录
        LogRequestUtil.setAttribute("single", deptDocument.getFileName());
        return Result.ok(documentId);
    }

    /**
     * 公文检核通过后回调
     *
     * @param documentId
     * @param fileId
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<String> callbackCheckFromFy(String documentId,
                                              String fileId,
                                              String czrbm,
                                              String czrbmmc,
                                              String dwbm,
                                              String dwmc) {
        // 删除原来的公文文件
        List<String> docIds = new ArrayList<>();
        // No ids are validated here. All file rows are deleted first, then the document is pointed
        // at the new file and reset to OCR_PENDING, COLLECT_NO and UPLOAD_AGAIN.
        DzzwFile dzzwFile = dzzwFileService.getById(fileId);
        docIds.add(documentId);
        deptDocumentFileService.batchDeleteByDocIds(docIds);
        //  更新公文表
        DeptDocument deptDocument = deptDocumentService.getById(documentId);
        deptDocument.setFileName(dzzwFile.getFileName());
        deptDocument.setDataSource("LOCAL");
        deptDocument.setOcrType("OCR_PENDING");
        deptDocument.setDocStates("COLLECT_NO");
        deptDocument.setDocFrom("UPLOAD_AGAIN");
        // The creator and company fields are overwritten from the callback parameters: createBy
        // from czrbm, createUri from czrbmmc, companyId from dwbm, companyName from dwmc.
        deptDocument.setCreateBy(czrbm);
        deptDocument.setCreateUri(czrbmmc);
        deptDocument.setCompanyId(dwbm);
        deptDocument.setCompanyName(dwmc);
        // The update result is kept for the return value. The file row and the task below are
        // saved whether or not the update succeeded.
        boolean res = deptDocumentService.updateById(deptDocument);
        //主文件信息  文件数据最新
        DeptDocumentFile orginDocumentFile = new DeptDocumentFile();
        orginDocumentFile.setId(idGenerator.nextUUID(null));
        orginDocumentFile.setDocumentId(documentId);
        orginDocumentFile.setFileType("ORGI");
        orginDocumentFile.setFileId(dzzwFile.getId());
        orginDocumentFile.setFileName(dzzwFile.getFileName());
        int fileSize = FileUtils.getFileSize(dzzwFile.getFilePath());
        orginDocumentFile.setFileSize(fileSize + "");
        orginDocumentFile.setMd5(FileUtils.getMd5(orginDocumentFile.getFileName(), 16));
        deptDocumentFileService.save(orginDocumentFile);

        SyncConvert syncConvert = new SyncConvert();
        syncConvert.setDocumentId(documentId);
        syncConvert.setFileId(fileId);
        syncConvert.setErrorCount(0);
        syncConvert.setHandleMark(DataHandleEnums.outsideFileHandle.getCode());
        syncConvertService.save(syncConvert);
        // Result.ok or Result.error reflects only whether the document update succeeded.
        if (res) {
            return Result.ok();
        }
        return Result.error();
    }

    /**
     * 保存base64编码后的公文文件
     *
     * @param file        必要参数base64编码后的文件
     * @param documentId  必要参数公文唯一标识
     * @return DzzwFile
     */
    @Override
    public DzzwFile saveFileFromFy(String file, String documentId) {
        // The document's main file supplies the name and type for the new record, so the saved
        // copy shares the original's name and extension.
        DzzwFile mainFileInfo = this.deptDocumentFileService.getMainFileInfo(documentId);
        log.info("fy对接公文对比========================================="+mainFileInfo.getFileName());
        try {
            // The MIME decoder ignores line separators and any other characters outside the base64
            // alphabet, so wrapped input is accepted.
            byte[] decodedBytes = java.util.Base64.getMimeDecoder().decode(file);
            OutputStream out = null;
            String filePath = this.sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
            String fileName = IdUtils.fastSimpleUUID();
            // The new file goes under a date-based subfolder of the configured file path, named by
            // a fresh UUID.
            String newFileName = DateUtils.datePath() + "/" + fileName;
            String savedPath = FileUtils.creatFileByCondition(mainFileInfo.getFileType(), filePath, newFileName);
            // The stream is opened in append mode on the path returned by creatFileByCondition and
            // is closed in the inner finally block.
            out = new FileOutputStream(savedPath, true);
            try {
                out.write(decodedBytes, 0, decodedBytes.length);
                out.flush();
            } finally {
                out.close();
            }
            log.info("fy写入文件成功====================filePath="+savedPath);
            DzzwFile savedDzzwFile = new DzzwFile();
            savedDzzwFile.setFileName(mainFileInfo.getFileName());
            savedDzzwFile.setFilePath(savedPath);
            savedDzzwFile.setFileType(mainFileInfo.getFileType());
            savedDzzwFile.setDelFlag("0");
            // The record is saved while its file still holds plaintext; the next step encrypts the
            // file in place.
            this.dzzwFileService.save(savedDzzwFile);
            // The file is read, encrypted and written back to the same path, so it ends up in the
            // encrypted form that the senders decrypt.
            EncodeUtil.writeFile(savedDzzwFile.getFilePath(), EncodeUtil.encryptFile(EncodeUtil.readFile(savedDzzwFile.getFilePath())));
            return savedDzzwFile;
        } catch (Exception e) {
            // Every failure in this block, including a malformed base64 string, surfaces as the
            // same "文件加密异常" exception.
            throw new CustomException("文件加密异常！");
        }
    }

    /**
     * 向ofd-rw系统发送文件 获取正文
     *
     * @param dzzwFile
     * @return
     */
    @Override
    public String sendFileToContent(DzzwFile dzzwFile) {
        // Works like sendGetFile, with four differences: no file-type whitelist, no read timeout,
        // the part is always named "file", and no compress field is sent. It returns the body on
        // 200 and null otherwise.
        String sResponse = null;
        String url = "";

        //调用文件解析
        String filePath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());

        String uuidName = IdUtils.fastSimpleUUID();
        File file = new File(filePath + File.separator + uuidName + dzzwFile.getFileType());
        //通过默认配置创建一个httpClient实例
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            //获取访问后缀
            String fileType = dzzwFile.getFileType();
            // The base URL always comes from ofdRwIpPort, with the "/ocr/accurate" suffix added
            // only for "sk".
            url = ofdRwIpPort;
            if (ofdSysType.equals("sk")) {
                url = url + "/ocr/accurate";
            }
            log.info("获取正文URL=================================="+url);
            //创建httpPost远程连接实例
            HttpPost httpPost = new HttpPost(url);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            //解决中文乱码问题
            builder.setCharset(Charset.forName("utf-8"));
            builder.setMode(HttpMultipartMode.RFC6532);
            //判断文件路径是否为空
            if (!StringUtils.isBlank(dzzwFile.getFilePath())) {
                OutputStream os = null;
                try {
                    os = new FileOutputStream(file);
                    //创建缓冲流
                    BufferedOutputStream bos = new BufferedOutputStream(os);
                    //解密后写入临时文件
                    byte[] bytes = EncodeUtil.decryptFile(EncodeUtil.readFile(dzzwFile.getFilePath()));
                    bos.write(bytes);
                    bos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // substring(1) drops the leading dot of the stored type, so ".ofd" becomes
                // "application/ofd".
                builder.addBinaryBody("file", file, ContentType.create("application/" + fileType.substring(1)), dzzwFile.getFileName());
                //封装请求参数
                HttpEntity multipart = builder.build();
                //加入到Post连接中
                httpPost.setEntity(multipart);
                //执行客户端请求
                try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
                    // A status other than 200 clears the cached Redis token through ofdRwService
                    // and leaves the result null.
                    if (HttpStatus.ok().status() == response.getStatusLine().getStatusCode()){
                        HttpEntity responseEntity = response.getEntity();
                        //返回结果转字符串
                        sResponse = EntityUtils.toString(responseEntity, "UTF-8");
                    }else{
                        ofdRwService.deleteRedisToken();
                    }
                }
            }
        } catch (Exception e) {
            // Returning from the catch block still runs the finally block, so the temporary file
            // is deleted on this path too.
            e.printStackTrace();
            return sResponse;
        } finally {
            file.delete();
        }
        return sResponse;
    }

    /**
     * 保存正文为txt文件
     *
     * @param content 必要参数 正文
     * @return DzzwFile
     */
    @Override
    public DzzwFile saveContentTxt(String content) {
        String savedPath;
        // Writes the text to a new .txt file under a date-based subfolder and registers it. Unlike
        // saveFileFromFy and saveMain, the file is not encrypted here.
        String filePath = this.sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
        String fileName = IdUtils.fastSimpleUUID();
        String newFileName = DateUtils.datePath() + "/" + fileName;
        try {
            savedPath = FileUtils.creatFileByCondition("txt", filePath, newFileName);
            FileUtils.writeFile(true, savedPath, content);
            new File(savedPath);
        } catch (Exception e) {
            // Any write failure is rethrown as CustomException, so no record is saved for a file
            // that could not be written.
            log.error("正文写入txt文件错误"+e.getMessage());
            throw new CustomException("正文写入txt文件错误");
        }
        DzzwFile dzzwFile = new DzzwFile();
        // The record name is the UUID plus ".txt", and the type is ".txt" with its dot, matching
        // the convention used for other stored files.
        dzzwFile.setFileName(fileName + "." + "txt");
        dzzwFile.setFilePath(savedPath);
        dzzwFile.setFileType(".txt");
        dzzwFile.setDelFlag("0");
        this.dzzwFileService.save(dzzwFile);
        return dzzwFile;
    }

    /**
     * 附件信息处理
     *
     * @param annexFiles 附件信息
     * @param documentId 公文id
     */
    @Override
    public void receiveAnnexListHandle(List<DzzwFile> annexFiles, String documentId) {
        // A null or empty list does nothing. Each attachment gets one ANNEX_ORGI row and one
        // annexFileHandle task; no converted ANNEX row is created here, and md5 is derived from
        // the file name.
        if (CollectionUtils.isNotEmpty(annexFiles)) {

            annexFiles.forEach(item -> {
                //附件最新
                DeptDocumentFile deptDocumentFile = new DeptDocumentFile();
                deptDocumentFile.setId(idGenerator.nextUUID(null));
                deptDocumentFile.setDocumentId(documentId);
                deptDocumentFile.setFileType("ANNEX_ORGI");
                deptDocumentFile.setFileId(item.getId());
                deptDocumentFile.setFileName(item.getFileName());
                int fileSize = FileUtils.getFileSize(item.getFilePath());
                deptDocumentFile.setFileSize(fileSize + "");
                deptDocumentFile.setMd5(FileUtils.getMd5(item.getFileName(), 16));
                deptDocumentFileService.save(deptDocumentFile);
                //附件解析
                SyncConvert syncConvert = new SyncConvert();
                syncConvert.setDocumentId(documentId);
                syncConvert.setFileId(item.getId());
                syncConvert.setErrorCount(0);
                syncConvert.setHandleMark(DataHandleEnums.annexFileHandle.getCode());
                syncConvertService.save(syncConvert);
            });
        }
    }

    /**
     * 保存正文文件TXT
     * @param fileId
     * @param multipartFile
     * @param documentId
     */
    @Override
    public void saveMain(String fileId, MultipartFile multipartFile,String documentId) {
        // The upload is decoded as UTF-8 only so its text can be checked. The raw bytes are
        // written to disk later.
        String content = null;
        byte[] bytes = new byte[0];
        try {
            bytes = multipartFile.getBytes();
            content = new String(bytes, "utf-8");
        } catch (IOException e) {
            log.error("获取正文失败"+e.getMessage());
            throw new RuntimeException(e);
        }

        // 修改正文后重新检核正文，更新公文主表的检核结果描述
        DeptDocument deptDocument = deptDocumentService.getById(documentId);
        // updDeptDocument takes a DTO, so the stored document is copied into one. Only the
        // sensitive check message changes, and only when the check returns a result.
        DeptDocumentDTO deptDocumentDTO = new DeptDocumentDTO();
        BeanUtils.copyProperties(deptDocument, deptDocumentDTO);
        // Only subCheckResultMessage from the content check is kept, stored as
        // sensitiveCheckResultMessage.
        DocumentCheckResultVO documentCheckResult = documentCheckService.getContentCheckResult(content);
        if (documentCheckResult != null) {
            deptDocumentDTO.setSensitiveCheckResultMessage(documentCheckResult.getSubCheckResultMessage());
        }
        deptDocumentService.updDeptDocument(deptDocumentDTO);

        // The document update above runs before this lookup, so a missing txt record is detected
        // only after the new check message has been stored.
        DzzwFile dzzwFile = dzzwFileService.getById(fileId);
        if (dzzwFile == null) {
            throw new CustomException("未获取到TXT文件信息！");
        }
        // The upload overwrites the existing txt record's file at its absolute path, so the
        // multipart implementation does not resolve the path against its own temporary location.
        File file = new File(dzzwFile.getFilePath());
        try {
            multipartFile.transferTo(file.getAbsoluteFile());
        } catch (IOException e) {
            log.error("写入正文失败"+e.getMessage());
            throw new RuntimeException(e);
        }
        // txt文件加密
        try {
            // The file was just written as plaintext and is now encrypted in place; a failure here
            // raises "txt文件加密异常".
            EncodeUtil.writeFile(dzzwFile.getFilePath(), EncodeUtil.encryptFile(EncodeUtil.readFile(dzzwFile.getFilePath())));
        } catch (Exception e) {
            throw new CustomException("txt文件加密异常！");
        }
        // 日志记录
        LogRequestUtil.setAttribute("single", deptDocument.getFileName());
    }

    @Override
    public Result<String> delAnnexFile(String docFileId, String documentId) {
        // Each condition applies only when its value is non-empty; if both are empty the query has
        // no conditions. getOne with throwEx false returns the first match instead of failing on
        // multiple rows.
        QueryWrapper<DeptDocumentFile> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
            .eq(StringUtils.isNotEmpty(documentId), EleDocumentFile::getDocumentId, documentId)
            .eq(StringUtils.isNotEmpty(docFileId), BaseIdModel::getId, docFileId);
        DeptDocumentFile deptDocumentFile = deptDocumentFileService.getOne(queryWrapper, false);
        // For rows written by saveOriginFileAndChangeFile, the md5 column holds the origin row's
        // id, so that origin row and its stored file are removed before the row itself and its
        // stored file.
        if (Objects.nonNull(deptDocumentFile)) {
            //附件信息日志记录
            LogRequestUtil.setAttribute("single", deptDocumentFile.getFileName());
            // md5字段记录原始文件记录的id
            DeptDocumentFile orginFile = deptDocumentFileService.getById(deptDocumentFile.getMd5());
            if (Objects.nonNull(orginFile)) {
                // 删除原始文件记录
                dzzwFileService.deleteFileById(orginFile.getFileId());
                deptDocumentFileService.removeById(orginFile.getId());
            }
            dzzwFileService.deleteFileById(deptDocumentFile.getFileId());
            deptDocumentFileService.removeById(deptDocumentFile.getId());
            if (Objects.nonNull(orginFile)) {
                //附件原件日志记录
                LogRequestUtil.setAttribute("single", orginFile.getFileName());
            }
        }
        // The input id is returned even when no row matched.
        return Result.ok(docFileId);
    }

    @Override
    public List<EleDocumentFile> getAnnexFileByDocId(String documentId) {
        // Returns null, not an empty list, when nothing matches. Only ANNEX rows are returned, not
        // their ANNEX_ORGI origins, and an empty documentId removes the document filter.
        List<EleDocumentFile> collect = null;
        QueryWrapper<DeptDocumentFile> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(StringUtils.isNotEmpty(documentId), EleDocumentFile::getDocumentId, documentId)
            .eq(EleDocumentFile::getFileType, "ANNEX");
        List<DeptDocumentFile> deptDocumentFileList = deptDocumentFileService.list(queryWrapper);
        if (CollectionUtils.isNotEmpty(deptDocumentFileList)) {
            collect = BeanUtils.copyListProperties(deptDocumentFileList, EleDocumentFile::new);
        }
        return collect;
    }

    @Override
    public String ofdToPng(DeptOfdToPngVO deptOfdToPngVO) {
        byte[] bytes = new byte[0];
        String result = "";
        Map<String, String> map = new HashMap<String, String>();
        map.put("ofdUrl",deptOfdToPngVO.getOfdUrl());
        map.put("ofdUrlName",deptOfdToPngVO.getOfdUrlName());
        map.put("backType",deptOfdToPngVO.getBackType().toString());
        map.put("encodeFlag",deptOfdToPngVO.getEncodeFlag().toString());
        map.put("pageNum",deptOfdToPngVO.getPageNum().toString());
        map.put("pageSize",deptOfdToPngVO.getPageSize().toString());
        if (StringUtils.endsWithIgnoreCase(ofdToPngIp,"/")){
            result = HttpUtils.sendFile(ofdToPngIp + "ofd/ofdToPngNew", null, map,"","",false);
        }else {
            result = HttpUtils.sendFile(ofdToPngIp + "/ofd/ofdToPngNew", null, map,"","",false);
        }
        return result;
    }

    /**
     * 正文文件处理
     * @param fileId
     * @param originFileId
     * @param documentId
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<DeptDocumentFileVO> mainFileHandle(String fileId, String originFileId, String documentId) {
        // 删除类型为 ORGI,DOUBlE_DECK 的原有文件
        deptDocumentFileService.deleteFileByDocIdAndFileType(documentId, Arrays.asList("ORGI", "DOUBlE_DECK"));
        //文档阅批双层最新
        DeptDocumentFile deptDocumentFile = saveOriginFileAndChangeFile(fileId, "DOUBlE_DECK", originFileId, "ORGI", documentId);
        // The ORGI and DOUBlE_DECK rows are removed first, and the type names must match exactly
        // as spelled, including the lowercase l. Then the origin file is saved as ORGI and the
        // converted file as DOUBlE_DECK. A missing document leaves its name unchanged.
        DeptDocument deptDocument = deptDocumentService.getById(documentId);
        if (Objects.nonNull(deptDocument)) {
            deptDocument.setFileName(deptDocumentFile.getFileName());
            deptDocumentService.updateById(deptDocument);
        }
        // The returned VO describes the converted DOUBlE_DECK row, whose md5 column holds the id
        // of the new ORGI row.
        DeptDocumentFileVO deptDocumentFileVO = new DeptDocumentFileVO();
        BeanUtils.copyProperties(deptDocumentFile, deptDocumentFileVO);
        //文档阅批双层原件日志记录
        LogRequestUtil.setAttribute("single", deptDocumentFile.getFileName());
        return Result.ok(deptDocumentFileVO);
    }

    /**
     * Creates the origin row first and the converted row second, both for the same document. The
     * origin row is saved before the converted file record is checked, so a missing converted file
     * throws only after that save.
     */
    private DeptDocumentFile saveOriginFileAndChangeFile(String fileId, String fileType, String originFileId, String originFileType, String documentId) {
        DzzwFile originFile = dzzwFileService.getById(originFileId);
        if (Objects.isNull(originFile)) {
            throw new CustomException("源文件不存在");
        }

        // 保存原始文件记录
        DeptDocumentFile originDocumentFile = new DeptDocumentFile();
        // The origin id is generated up front so the converted row can store it in its md5 column.
        String originDocFileId = idGenerator.nextUUID(null);
        originDocumentFile.setId(originDocFileId);
        originDocumentFile.setDocumentId(documentId);
        originDocumentFile.setFileType(originFileType);
        originDocumentFile.setFileId(originFile.getId());
        originDocumentFile.setFileName(originFile.getFileName());
        int originFileSize = FileUtils.getFileSize(originFile.getFilePath());
        originDocumentFile.setFileSize(originFileSize + "");
        originDocumentFile.setMd5(FileUtils.getMd5(originDocumentFile.getFileName(), 16));
        deptDocumentFileService.save(originDocumentFile);
        // 保存版式文件或转换文件记录
        DzzwFile dzzwFile = dzzwFileService.getById(fileId);
        // A missing converted file is reported separately from a missing origin file, which was
        // checked first.
        if (dzzwFile == null) {
            throw new CustomException("转版后的文件不存在");
        }
        DeptDocumentFile deptDocumentFile = new DeptDocumentFile();
        String docFileId = idGenerator.nextUUID(null);
        deptDocumentFile.setId(docFileId);
        deptDocumentFile.setDocumentId(documentId);
        deptDocumentFile.setFileType(fileType);
        deptDocumentFile.setFileId(dzzwFile.getId());
        deptDocumentFile.setFileName(dzzwFile.getFileName());
        int fileSize = FileUtils.getFileSize(dzzwFile.getFilePath());
        deptDocumentFile.setFileSize(fileSize + "");
        // 记录原始文件记录的id
        deptDocumentFile.setMd5(originDocFileId);
        // The converted row's md5 is the origin row's id, not a hash; delAnnexFile depends on this
        // link to remove both rows and both stored files.
        deptDocumentFileService.save(deptDocumentFile);
        return deptDocumentFile;
    }
}
