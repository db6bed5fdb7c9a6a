/*
 * Imports one pushed archive package into the department document tables. parseAndSaveRecordInfo
 * is the entry point and only runs when no DeptDocument has parentId equal to dh. handleZipFile
 * downloads the zip, unpacks it flat into the storage root under dh, encrypts every non-xml file
 * in place and records each file as a DzzwFile. The catalog XML is then read through the static
 * label-to-property maps into a DocumentRecordSaveDTO, which becomes a DeptDocument with defaults,
 * dictionary codes, organisation fields and a check result. That document is saved with an extra
 * row, process rows and file rows with conversion tasks, and collectors are notified. The sync job
 * row named by jobId is deleted only on success or when the document already exists; otherwise it
 * stays.
 */
package com.telrenex.element.dept.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.element.approval.service.ReceiveMessageService;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.common.constant.DataHandleEnums;
import com.telrenex.element.common.domain.modle.EleDocument;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentExtra;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.domain.DeptDocumentOper;
import com.telrenex.element.dept.domain.DocumentRecord;
import com.telrenex.element.dept.domain.SyncConvert;
import com.telrenex.element.dept.domain.SyncDocumentRecord;
import com.telrenex.element.dept.mapper.DocumentRecordMapper;
import com.telrenex.element.dept.model.DeptDocumentForCheckAllDTO;
import com.telrenex.element.dept.model.DocumentCheckResultVO;
import com.telrenex.element.dept.model.DocumentRecordSaveDTO;
import com.telrenex.element.dept.service.DeptDocumentExtraService;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.dept.service.DocumentRecordService;
import com.telrenex.element.dept.service.SyncConvertService;
import com.telrenex.element.dept.service.SyncDocumentRecordService;
import com.telrenex.element.system.model.CenDzzwOrganizationInfoVO;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.framework.config.mybatis.MybatisIdGenerator;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.ISysDictDataService;
import com.telrenex.system.service.SysInitConfigService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.poi.util.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.SAXException;

@Service
public class DocumentRecordServiceImpl extends ServiceImpl<DocumentRecordMapper, DocumentRecord> implements DocumentRecordService {

    private static final Logger log = LoggerFactory.getLogger(DocumentRecordServiceImpl.class);

    /**
     * Holds the job rows: saveRecordData creates one per record, and parseAndSaveRecordInfo
     * deletes one by jobId after a successful or duplicate import.
     */
    @Autowired
    SyncDocumentRecordService syncDocumentRecordService;

    /**
     * Catalog name that is looked up together with the configured recordDeptId; the text after the
     * colon is used when the property is not set.
     */
    @Value("${htwa.record.catalogName:区直推送目录}")
    private String recordCatalogName;

    /**
     * Supplies the storage root (filePath key) that packages are unpacked under, and the
     * department id (recordDeptId key) that imported documents belong to.
     */
    @Autowired
    SysInitConfigService sysInitConfigService;

    /**
     * Each unpacked file is saved here first, and its generated id becomes the fileId of the
     * document file rows and conversion tasks.
     */
    @Autowired
    DzzwFileService dzzwFileService;

    @Autowired
    DeptCatalogInfoService deptCatalogInfoService;

    /**
     * Used to detect an earlier import by parentId, to save the new document, to set its main file
     * name and to find the collectors to notify.
     */
    @Autowired
    DeptDocumentService deptDocumentService;

    @Autowired
    DeptDocumentExtraService deptDocumentExtraService;

    @Autowired
    DeptDocumentOperService deptDocumentOperService;

    @Autowired
    DeptDocumentFileService deptDocumentFileService;

    /**
     * Provides the company and department of recordDeptId, which are copied onto the imported
     * document.
     */
    @Autowired
    CenExchangeInfoService cenExchangeInfoService;

    /**
     * Produces the check result stored on the document, using the DOSSIER rules.
     */
    @Autowired
    DocumentCheckService documentCheckService;

    /**
     * Turns the labels read from the XML into dictionary values for security level, document type
     * and urgency.
     */
    @Autowired
    ISysDictDataService sysDictDataService;

    /**
     * Receives one conversion task for each non-xml file, which marks it as either the main text
     * or an attachment.
     */
    @Autowired
    private SyncConvertService syncConvertService;

    @Autowired
    ReceiveMessageService receiveMessageService;

    /**
     * Generates the ids of DeptDocumentFile rows, which are not saved through the document itself.
     */
    @Autowired
    MybatisIdGenerator idGenerator;

    /** 目录信息文件，包含公文数据 */
    private static final String recordInfoFileName = "目录信息.xml";

    /** 过程信息文件 */
    private static final String recordOperFileName = "过程信息.xml";

    /** 正文文件 */
    private static final String recordMainFileName = "正文.";


    /**
     * 配置xml字段到表字段之间的映射关系
     */
    public DocumentRecordServiceImpl() {
        // Keys are the child element names read by parserDocumentRecordXML; values are DTO
        // property names that fastjson binds in transferDocXmlMap. Both maps are static but are
        // filled here, so each new instance puts the same pairs again and the content stays the
        // same.
        docXmlMap.put("公文标识", "publishNature");
        docXmlMap.put("文种", "docType");
        docXmlMap.put("份号", "copyCode");
        docXmlMap.put("密级" ,"secLevel");
        docXmlMap.put("保密期限", "sercLimit");
        docXmlMap.put("紧急程度", "instAncy");
        docXmlMap.put("发文机关标志", "sendOfficeCode");
        docXmlMap.put("发文字号", "sendCode");
        docXmlMap.put("签发人", "signPeople");
        docXmlMap.put("标题", "title");
        docXmlMap.put("主送机关", "mainSendOffice");
        docXmlMap.put("附件说明", "description");
        docXmlMap.put("发文机关或签发人署名", "sendOffice");
        docXmlMap.put("附注", "remark");
        docXmlMap.put("抄送机关", "copyOffice");
        docXmlMap.put("印发机关", "printOffice");
        docXmlMap.put("印发日期", "printDate");
        docXmlMap.put("发布层次", "publishLevel");
        docXmlMap.put("年度", "year");


        // 公文流程配置
        docOperXmlMap.put("处理行为", "state");
        // Each process record has these four elements, which are mapped onto DeptDocumentOper
        // properties; transferOperXmlMap applies this map to every record, while docXmlMap is
        // applied only to the first catalog record.
        docOperXmlMap.put("处理人员", "operName");
        docOperXmlMap.put("处理部门", "deptName");
        docOperXmlMap.put("处理时间", "operTime");

        // These entries go into docXmlMap even though they follow the process block, so they are
        // bound into the same DTO as the catalog fields above.
        docXmlMap.put("成文日期", "createFileDateStr");
        docXmlMap.put("机构或问题", "organIssue");
        docXmlMap.put("件号", "partStr");
        docXmlMap.put("档号", "archStr");
        docXmlMap.put("责任者", "dutyName");
        docXmlMap.put("机构问题代码", "organIssueCode");
        docXmlMap.put("保管期限代码", "saveTermCode");
        docXmlMap.put("文件密级", "fileSecLevel");
        docXmlMap.put("全宗号", "genArchCode");
        docXmlMap.put("类别号", "classCode");

    }


    /**
     * xml文件数据与数据库字段的映射关系
     */
    private static final Map<String, String> docXmlMap = new HashMap<>();

    /**
     * xml文件流程的数据与数据库字段的映射关系
     */
    private static final Map<String, String> docOperXmlMap = new HashMap<>();


    /**
     *
     * @param documentRecord
     *          入参对象
     * @param recordType
     *          入参类型
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveRecordData(DocumentRecord documentRecord, Integer recordType) {
        // A null record saves nothing and creates no job. Because of the transaction, the record
        // and its job row commit or roll back together.
        if (Objects.nonNull(documentRecord)) {
            // Inserted first because the job row needs the id that the insert gives the record.
            this.baseMapper.insert(documentRecord);
            SyncDocumentRecord syncDocumentRecord = new SyncDocumentRecord();
            syncDocumentRecord.setRecordId(documentRecord.getId());
            // A new job starts with zero errors; recordType is stored exactly as passed.
            syncDocumentRecord.setErrorCount(0);
            syncDocumentRecord.setRecordType(recordType);
            syncDocumentRecordService.save(syncDocumentRecord);
        }
    }

    /**
     * 根据dh查询入参信息表
     * @param dh
     *          dh
     * @return
     *          DocumentRecord
     */
    @Override
    public DocumentRecord queryInfoByDh(String dh) {
        // An empty or null dh returns null without querying.
        if (StringUtils.isNotEmpty(dh)) {
            LambdaQueryWrapper<DocumentRecord> queryWrapper = new LambdaQueryWrapper<>(DocumentRecord.class)
                    .eq(DocumentRecord::getDh, dh);
            // Passing false makes getOne return the first of several rows sharing a dh instead of
            // throwing.
            DocumentRecord documentRecord = this.getOne(queryWrapper, false);
            return documentRecord;
        }
        return null;
    }

    @Override
    public DocumentRecord queryTransInfoByDh(String dh, String dataType) {
        // Same lookup as queryInfoByDh, but both dh and dataType must match.
        if (StringUtils.isNotEmpty(dh)) {
            LambdaQueryWrapper<DocumentRecord> queryWrapper = new LambdaQueryWrapper<>(DocumentRecord.class)
                    .eq(DocumentRecord::getDh, dh)
                    .eq(DocumentRecord::getDataType, dataType);
            DocumentRecord documentRecord = this.getOne(queryWrapper, false);
            return documentRecord;
        }
        return null;
    }

    /**
     * 解析压缩包并存储
     * @param zipFilePath
     *          压缩包地址
     * @param dh
     *          公文标志
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void parseAndSaveRecordInfo(String zipFilePath, String dh, String jobId) {

        // 标志是否解析入库成功，成功则直接删除当前归档信息的定时任务，失败保留定时任务
        boolean result = false;

        // An import stores dh as the document's parentId, so a match here means the package has
        // already been imported and is not imported again.
        LambdaQueryWrapper<DeptDocument> queryWrapper = new LambdaQueryWrapper<DeptDocument>().eq(EleDocument::getParentId, dh);
        DeptDocument document = deptDocumentService.getOne(queryWrapper, false);

        if (Objects.isNull(document)) {
            // 处理压缩文件，存储本位置
            List<DzzwFile> fileList = this.handleZipFile(zipFilePath, dh);

            // handleZipFile returns null when the download, a path check, unzipping or encryption
            // fails, and an empty list when the zip holds only directories; both cases skip the
            // import and keep the job.
            if (CollectionUtils.isNotEmpty(fileList)) {
                // Matching is by exact file name after the entry's folders are stripped, so the
                // catalog file may sit in any folder of the zip; if several match, only the first
                // is parsed.
                List<DzzwFile> recordInfoFile = fileList.stream().filter(file -> Objects.equals(file.getFileName(), recordInfoFileName)).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(recordInfoFile)) {
                    // 解析目录信息
                    DzzwFile infoDzzwFile = recordInfoFile.get(0);
                    // Each child of the XML root becomes one map; transferDocXmlMap reads only the
                    // first.
                    List<Map<String, String>> recordXML = parserDocumentRecordXML(infoDzzwFile.getFilePath());
                    if (CollectionUtils.isNotEmpty(recordXML)) {
                        // 转换xml解析获取的数据为DocumentRecordSaveDTO对象
                        DocumentRecordSaveDTO documentRecordSaveDTO = this.transferDocXmlMap(recordXML);
                        // When recordXML is non-empty the DTO is non-null, because the mapped
                        // result always holds one key per docXmlMap entry, even when the values
                        // are null.
                        documentRecordSaveDTO.setParentId(dh);
                        // 处理默认参数并对部分参数进行转式，生成需要存入到表的信息
                        DeptDocument deptDocument = this.handleDocumentDefaultParams(documentRecordSaveDTO);
                        // Null when recordDeptId is not configured or the catalog is not found. In
                        // that case result stays false and the job is kept, while the unpacked
                        // files and their DzzwFile rows remain.
                        if (Objects.nonNull(deptDocument)) {
                            // 根据DocumentRecordSaveDTO存入正式表
                            deptDocumentService.save(deptDocument);

                            // The id is assigned by the save above and is shared by the extra row,
                            // process rows, file rows and conversion tasks.
                            String docId = deptDocument.getId();
                            // 保存扩展表数据
                            DeptDocumentExtra deptDocumentExtra = new DeptDocumentExtra();
                            // Copies the same DTO into the extra table, so properties that
                            // DeptDocument lacks, such as the archive fields, can still be stored.
                            BeanUtils.copyProperties(documentRecordSaveDTO, deptDocumentExtra);
                            // 存的主键相同，表图分开，拆表默认每个表有一个id
                            deptDocumentExtra.setId(docId);
                            // 存入扩展表
                            deptDocumentExtraService.save(deptDocumentExtra);

                            // 解析过程信息
                            List<DzzwFile> recordOperFile = fileList.stream().filter(file -> Objects.equals(file.getFileName(), recordOperFileName)).collect(Collectors.toList());
                            // The process file is optional; when it is missing or empty the
                            // document is still imported without process rows.
                            if (CollectionUtils.isNotEmpty(recordOperFile)) {
                                DzzwFile operDzzwFile = recordOperFile.get(0);
                                List<Map<String, String>> recordOperXML = parserDocumentRecordXML(operDzzwFile.getFilePath());
                                if (CollectionUtils.isNotEmpty(recordOperXML)) {
                                    // 存入deptDocumentOper过程表
                                    List<DeptDocumentOper> documentOperList = this.transferOperXmlMap(recordOperXML, docId);
                                    if (CollectionUtils.isNotEmpty(documentOperList)) {
                                        deptDocumentOperService.saveBatch(documentOperList);
                                    }
                                }
                            }

                            // 正文、附件保存
                            List<DzzwFile> recordDzzwFileList = fileList.stream().filter(file -> !file.getFileType().equalsIgnoreCase(".xml")).collect(Collectors.toList());
                            // Keeps the zip entry order; handleAndSaveDocFile treats the first of
                            // these as the main text and the rest as attachments.
                            if (CollectionUtils.isNotEmpty(recordDzzwFileList)) {
                                handleAndSaveDocFile(recordDzzwFileList, docId);
                            }
                            // 是成功解析入库生成的定时任务。进行删除
                            result = true;

                            //直接入库的公文，采集人收到归档消息
                            try {
                                // Notification sits in its own try so that a failure only logs;
                                // result is already true, so the job is still removed and the
                                // import is not rolled back.
                                List<SysUser> recvUserList = deptDocumentService.getCollectUserListByDocId(docId);
                                if (CollectionUtils.isNotEmpty(recvUserList)) {
                                    // deptDocument is non-null inside this branch, so the title is
                                    // always taken from it.
                                    DzzwMessage docContent = receiveMessageService.createDocContent(MessageEnum.THIRD_DOC_COLLECT_NOTICE
                                            , docId, "档案推送", "档案推送", deptDocument == null ? "" : deptDocument.getTitle());
                                    receiveMessageService.send2Center(recvUserList, docContent);
                                }
                            }
                            catch (Exception e) {
                                log.info("档案推送成功后，给采集人所属中心发送消息失败，" + e);
                            }
                        }
                    } else {
                        log.info("公文标志dh对应的压缩包中的 正文.xml解析后获取的解析内容为空，dh=" + dh);
                    }
                } else {
                    log.info("公文标志dh对应的压缩包中名字为：正文的公文不存在，不能解析文件内容，dh=" + dh);
                }
            } else {
                log.info("公文标志dh对应的压缩包解压后没有文件，dh=" + dh);
            }
        } else {
            log.info("公文标志dh对应的公文已录入，不可重复录入，dh=" + dh);
            // A document that already exists counts as success, so its job is deleted instead of
            // being retried.
            result = true;
        }

        if (result) {
            // Deleted inside the same transaction, so an exception thrown later in the import also
            // keeps the job row.
            syncDocumentRecordService.removeById(jobId);
        }

    }

    /**
     * 下载文件并解压，生成DzzwFile
     * @param zipFilePath
     *          压缩包路径
     * @return
     *          List<DzzwFile>
     */
    private List<DzzwFile> handleZipFile(String zipFilePath, String dh) {
        // Download and unpack run outside any path check of the URL itself; only the local paths
        // are checked below.
        log.info("需要下载的压缩包路径==================："+zipFilePath + "，dh=" + dh);
        List<DzzwFile> fileList = new ArrayList<>();
        // 信息存储在本位置的文件路径
        String targetPath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
        // Keeps the unmodified root so the dh folder can be checked to stay inside it.
        String basePath = targetPath;
        // With an empty dh, files are unpacked directly into the root and the dh containment check
        // is skipped.
        if (StringUtils.isNotEmpty(dh)) {
            // 当前公文标志信息的文件夹路径
            targetPath = targetPath + File.separator + dh;
        }
        // 压缩包存储路径
        String downloadZipPath = null;
        // 解压包
        ZipFile zipFile = null;
        try {
            // A dh such as "../x" resolves outside the root, and a dh of "." resolves to the root
            // itself; both are rejected by isWithinFolder and nothing is downloaded.
            if (StringUtils.isNotEmpty(dh) && !isWithinFolder(basePath, targetPath)) {
                log.error("!!!!!!!!!!公文标志dh对应的存储路径不在文件存储目录内，dh=" + dh);
                return null;
            }
            // 本地压缩包存储地址
            downloadZipPath = this.downLoadByUrl(zipFilePath, targetPath);
            // downLoadByUrl returns null on any failure; nothing has been unpacked yet, so there
            // is nothing to clean up.
            if (StringUtils.isEmpty(downloadZipPath)) {
                return null;
            }
            log.info("!!!!!!压缩包下载到本地成功，本地文件服务器压缩包路径："+downloadZipPath);
            //使用ZipFile读取
            zipFile = new ZipFile(downloadZipPath, Charset.forName("GBK"));
            // Entry names are decoded as GBK when the ZipFile is opened, so names written in that
            // charset keep their characters.
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // 通过Enumeration循环遍历一个个的压缩文件
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                String fileName = null;
                if (StringUtils.isNotEmpty(entryName)) {
                    // Only the part after the last '/' is kept, so "a/b/正文.ofd" is written as
                    // targetPath/正文.ofd; entries with the same name in different folders overwrite
                    // each other, and the later one wins.
                    fileName = entryName.substring(entryName.lastIndexOf("/") + 1);
                }

                // 构建解压文件和文件路径
                String filePath = targetPath + File.separator + fileName;
                // Built before the directory test, but only used for file entries.
                File file = new File(filePath);
                // Directory entries are skipped because the output is flat and every file goes
                // directly into targetPath.
                if (!zipEntry.isDirectory()) {
                    // Rejects names such as ".." that would resolve to targetPath itself or
                    // outside it; the entry is skipped and unpacking continues.
                    if (!isWithinFolder(targetPath, filePath)) {
                        log.error("!!!!!!!!!!压缩包文件路径不在解压目录内，已跳过，entryName=" + entryName);
                        continue;
                    }
                    // The parent is targetPath, which already exists once the download has created
                    // its temp subfolder, so this only matters when that folder was removed
                    // meanwhile.
                    file.getParentFile().mkdirs();
                    //通过ZipFile对象从压缩包中获取当前zipEntry对应的文件流，复制到新建的文件输出流中，完成文件从压缩包到硬盘的迁移
                    try (InputStream inputStream = zipFile.getInputStream(zipEntry);
                         FileOutputStream outputStream = new FileOutputStream(file)) {
                        // try-with-resources closes both streams even if the copy throws; the
                        // IOException then reaches the outer catch, which cleans up.
                        IOUtils.copy(inputStream, outputStream);
                        outputStream.flush();
                    }
                    // 获取文件后缀名
                    String fileType = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";

                    // 文件加密
                    if (!Objects.equals(fileType, ".xml")) {
                        // Every file not ending in the exact ".xml" suffix is encrypted, not only
                        // OFD files; the XML files stay plain so parserDocumentRecordXML can read
                        // them.
                        log.info("!!!!!!!!!!!原文件是ofd文件，进行文件加密后再保存，fileName = " + fileName + ",filePath = " + filePath);
                        try {
                            // Encryption happens in place: the whole file is read into memory,
                            // encrypted and written back to the same path.
                            EncodeUtil.writeFile(filePath, EncodeUtil.encryptFile(EncodeUtil.readFile(filePath)));
                        } catch (IOException e) {
                            // On failure, all unpacked output is removed and null is returned, so
                            // the caller skips the import. DzzwFile rows that were already saved
                            // remain.
                            log.error("!!!!!!!!文件加密失败，文件名称：" + fileName, e);
                            // 加密失败，删除临时文件和文件夹;
                            if (StringUtils.isNotEmpty(downloadZipPath)) {
                                // The zip lives in targetPath/temp. deleteFile removes only one
                                // level, so temp is cleared and deleted first; only then can
                                // targetPath's own files be deleted and the folder removed.
                                String tempFolderPath = downloadZipPath.substring(0, downloadZipPath.lastIndexOf(File.separator));
                                this.deleteFile(tempFolderPath);
                                this.deleteFile(targetPath);
                            }
                            return null;
                        }
                    }

                    //入库
                    DzzwFile dzzwFile = new DzzwFile();
                    dzzwFile.setFileName(fileName);
                    dzzwFile.setFilePath(filePath);
                    dzzwFile.setFileType(fileType);
                    // 删除标志
                    dzzwFile.setDelFlag("1");
                    // Saving assigns the id that handleAndSaveDocFile later uses as fileId.
                    dzzwFileService.save(dzzwFile);
                    fileList.add(dzzwFile);
                }
            }
            // Files are listed in zip entry order; skipped directories and rejected names are
            // absent.
            return fileList;
        } catch (IOException e) {
            // Covers a download path that cannot be opened as a zip, read errors and canonical
            // path failures from isWithinFolder.
            log.error("!!!!!!!!!!压缩包解析失败，压缩包路径：" + zipFilePath, e);
            // 解压失败，删除临时文件和文件夹;
            if (StringUtils.isNotEmpty(downloadZipPath)) {
                // Same cleanup order as the encryption failure: temp first, then targetPath.
                String tempFolderPath = downloadZipPath.substring(0, downloadZipPath.lastIndexOf(File.separator));
                this.deleteFile(tempFolderPath);
                this.deleteFile(targetPath);
            }
            return null;
        } finally {
            try {
                // zipFile stays null when the failure happens before opening, which includes the
                // early returns.
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                log.error("!!!!!!!!!!压缩包文件流关闭失败，压缩包路径：" + zipFilePath, e);
            }
        }

    }

    /**
     * 判断路径是否位于指定目录之内
     * @param folderPath
     *          目录路径
     * @param path
     *          待判断路径
     * @return
     *          位于目录之内返回true
     */
    private static boolean isWithinFolder(String folderPath, String path) throws IOException {
        // The separator is appended and both paths are made canonical, so "..", "." and symbolic
        // links are resolved before comparing.
        File folder = new File(folderPath + File.separator).getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        // Path.startsWith compares whole name elements, so "/data/ab" is not inside "/data/a". The
        // folder itself is excluded, so the path "/data/a" returns false for the folder "/data/a".
        return !target.equals(folder) && target.toPath().startsWith(folder.toPath());
    }

    /**
     * 删除 dir 目录
     * @param filePath
     *          删除文件夹文件路径
     */
    private void deleteFile(String filePath) {
        // An empty path, a missing path or a plain file does nothing.
        if (StringUtils.isNotEmpty(filePath)) {
            File folder = new File(filePath);
            if (folder.exists() && folder.isDirectory()) {
                // 删除文件夹及其内容
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                folder.delete();
            }
        }
    }


    /**
     * 下载远程文件到本地目录
     *
     * @param sourceFilePath 远程文件路径
     * @param savePath       本地目录
     * @return 下载后本地文件绝对地址，错误地址，返回null
     */
    private String downLoadByUrl(String sourceFilePath, String savePath) {
        log.info("!!!!!!!!!!!!!!!!!开始下载压缩文件！！！！！！！！！");
        try {
            //对文件名进行编码
            String sourceFileName = sourceFilePath.substring(sourceFilePath.lastIndexOf("/") + 1);
            sourceFileName = URLEncoder.encode(sourceFileName, "utf-8");
            sourceFilePath = sourceFilePath.substring(0, sourceFilePath.lastIndexOf("/") + 1) + sourceFileName;
            URL url = new URL(sourceFilePath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            byte[] zipBytes;
            // The whole response body is held in memory before anything is written. getInputStream
            // throws for an HTTP error status, which leads to the catch below.
            try (InputStream inputStream = conn.getInputStream()) {
                zipBytes = readInputStream(inputStream);
            }
            // The zip is stored in a temp subfolder of the dh folder, which the failure cleanup
            // relies on.
            savePath = savePath + File.separator + "temp";
            File saveDir = new File(savePath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            //对文件名进行解码
            String fileName = URLDecoder.decode(sourceFileName, "utf-8");
            String saveFolder = savePath;
            savePath = savePath + File.separator + fileName;
            // Rejects decoded names such as ".." that would resolve to the temp folder itself or
            // above it.
            if (!isWithinFolder(saveFolder, savePath)) {
                throw new IOException("压缩文件名称不合法：" + fileName);
            }
            File file = new File(savePath);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(zipBytes);
                fos.flush();
            }
            return savePath;
        } catch (Exception e) {
            log.error("!!!!!!!!!压缩文件下载失败===", e);
            return null;
        }
    }


    /**
     * 从输入流中获取字节数组
     *
     * @param inputStream 输入流
     * @return 字节数组
     * @throws IOException
     */
    private static byte[] readInputStream(InputStream inputStream) throws IOException {
        // Reads in 4096-byte chunks until end of stream; a zero-length body gives an empty array.
        byte[] buffer = new byte[4096];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }


    /**
     * 根据xmlPath目录信息、过程信息文件路径，xml文档解析
     *
     * @param xmlFilePath xml文件路径
     * @return List<Map < String, String>>
     */
    private List<Map<String, String>> parserDocumentRecordXML(String xmlFilePath) {
        // Null is returned for an empty path or a parse failure; an empty list is returned when
        // the root has no children.
        List<Map<String, String>> xmlMapList = null;
        if (StringUtils.isNotEmpty(xmlFilePath)) {
            try {
                // 获取xml文档
                File file = new File(xmlFilePath);
                SAXReader reader = new SAXReader();
                // 禁止解析外部实体
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                Document document = reader.read(file);
                // 获取目录信息xml文档元素
                Element root = document.getRootElement();

                xmlMapList = new ArrayList<>();
                Iterator<Element> rootIter = root.elementIterator();
                while (rootIter.hasNext()) {
                    // Each direct child of the root is one record. Its child elements become
                    // name-to-text pairs; getStringValue joins all nested text, attributes are
                    // ignored, and a repeated element name keeps its last value.
                    Element fileElement = rootIter.next();
                    Map<String, String> xmlMap = new HashMap<>();
                    Iterator<Element> innerIter = fileElement.elementIterator();
                    while (innerIter.hasNext()) {
                        Element element = innerIter.next();
                        xmlMap.put(element.getName(), element.getStringValue());
                    }
                    xmlMapList.add(xmlMap);
                }
            } catch (DocumentException | SAXException e) {
                log.error("!!!!!!!!!!!!!!!!!!xml文件解析失败，xml文件路径：" + xmlFilePath, e);
                return null;
            }
        } else {
            log.info("!!!!!!!!!!要解析的xml文件路径为空");
        }
        return xmlMapList;
    }


    /**
     * 解析获取的数据转化为DocumentRecordSaveDTO对象
     *
     * @param xmlMapList 公文xml中获取的数据
     * @return DocumentRecordSaveDTO对象
     */
    private DocumentRecordSaveDTO transferDocXmlMap(List<Map<String, String>> xmlMapList) {
        DocumentRecordSaveDTO recordSaveDTO = null;
        if (CollectionUtils.isNotEmpty(xmlMapList)) {
            // xml公文中只有一个目录信息
            Map<String, String> xmlMap = xmlMapList.get(0);
            Map<String, String> resultMap = new HashMap<>();
            for (Map.Entry<String, String> entry : docXmlMap.entrySet()) {
                // Labels missing from the XML give null values under their property names.
                resultMap.put(entry.getValue(), xmlMap.get(entry.getKey()));
            }
            // True whenever docXmlMap has entries, since resultMap gets one key per entry even
            // when every value is null.
            if (ObjectUtils.isNotEmpty(resultMap)) {
                // The JSON round trip binds values by property name. By default fastjson leaves
                // null values out of the JSON, so missing labels leave the DTO properties unset.
                recordSaveDTO = JSONObject.parseObject(JSONObject.toJSONString(resultMap), DocumentRecordSaveDTO.class);
            }
        } else {
            log.info("!!!!!!!!!!!!!!!!!公文xml文件解析的map数据为空");
        }
        return recordSaveDTO;
    }


    /**
     * 公文过程xml解析获取的数据转化为DeptDocumentOper对象列表
     * @param operXmlMapList
     *          过程表数据，存储List格式
     * @param docId
     *          公文id
     * @return DeptDocumentOper对象
     */
    private List<DeptDocumentOper> transferOperXmlMap(List<Map<String, String>> operXmlMapList, String docId) {
        List<DeptDocumentOper> operList = null;
        if (CollectionUtils.isNotEmpty(operXmlMapList)) {
            // Every process record becomes one DeptDocumentOper with the same four-field mapping,
            // tied to docId.
            operList = operXmlMapList.stream().map(operMap -> {
                Map<String, String> resultMap = new HashMap<>();
                for (Map.Entry<String, String> entry : docOperXmlMap.entrySet()) {
                    resultMap.put(entry.getValue(), operMap.get(entry.getKey()));
                }

                DeptDocumentOper deptDocumentOper = null;
                if (ObjectUtils.isNotEmpty(resultMap)) {
                    deptDocumentOper = JSONObject.parseObject(JSONObject.toJSONString(resultMap), DeptDocumentOper.class);
                    deptDocumentOper.setDocumentId(docId);
                    // The operation type, collection type and display flag are fixed for every
                    // imported process step.
                    deptDocumentOper.setOperType("OPER");
                    deptDocumentOper.setCollectType("档案");
                    deptDocumentOper.setShowType("yes");
                }
                return deptDocumentOper;
            }).filter(Objects::nonNull).collect(Collectors.toList());
        } else {
            log.info("!!!!!!!!!!!!!!!!!公文流程xml文件解析的map数据为空");
        }
        return operList;
    }

    /**
     * 处理默认参数，生成需要存入正式表的DeptDocument对象
     *
     * @param documentRecordSaveDTO
     *          原始数据对象
     * @return
     *          DeptDocument
     */
    private DeptDocument handleDocumentDefaultParams(DocumentRecordSaveDTO documentRecordSaveDTO) {

        DeptDocument deptDocument = null;
        // 获取资料所属部门id
        String recordDeptId = sysInitConfigService.queryValueByKey(SysconfigEnum.recordDeptId.name());
        if (StringUtils.isNotEmpty(recordDeptId)) {
            // 根据部门id和目录名称去查询目录id
            // 系统配置表中配置好部门id，在yml中配置好目录名称
            DeptCatalogInfo deptCatalogInfo = deptCatalogInfoService.queryDefaultCatalog(recordDeptId, recordCatalogName);
            if (Objects.nonNull(deptCatalogInfo)) {
                deptDocument = new DeptDocument();
                // 把documentRecordSaveDTO设置的值赋值到deptDocument中
                BeanUtils.copyProperties(documentRecordSaveDTO, deptDocument);

                // 设置目录id
                deptDocument.setDirectoryId(deptCatalogInfo.getId());
                // 归档的dataType都为DOSSIER
                deptDocument.setDataType("DOSSIER");
                // 非保密文件设置accessUserUri字段值为-1
                if (!SecurityLevelUtils.isSecurity(deptDocument.getSecLevel())) {
                    // 非保密文件
                    deptDocument.setAccessUserUri("-1");
                }
                // 数据来源 LOCAL 本地
                deptDocument.setDataSource("LOCAL");

                //OCR识别
                deptDocument.setOcrType("OCR_YES");

                //归档状态
                deptDocument.setDocStates("COLLECT_NO");

                //公文来源 FIRST_ENTRY：首次录入
                deptDocument.setDocFrom("FIRST_ENTRY");
                // 主公文状态
                deptDocument.setMainStates("DEPT_PENDING_APPLY");
                // 部门申请操作
                deptDocument.setDeptStates("DEPT_PENDING_APPLY");
                // 删除标志
                deptDocument.setDelFlag("0");
                // 自己查看
                deptDocument.setSelfLook("N");
                // 涉密打印
                deptDocument.setSmPrint("N");
                // 数据字典处理
                String secLevel = handleDictData("SYS_SEC_LEVEL", deptDocument.getSecLevel());
                // An unmatched or empty security level label becomes the default value from
                // handleDictData. An unmatched document type or urgency becomes null.
                deptDocument.setSecLevel(secLevel);
                String docType = handleDictData("SYS_TEXT_TYPE", deptDocument.getDocType());
                deptDocument.setDocType(docType);
                String instAncy = handleDictData("SYS_INST_ANCY", deptDocument.getInstAncy());
                deptDocument.setInstAncy(instAncy);

                // 设置部门相关信息
                CenDzzwOrganizationInfoVO organizationInfo = cenExchangeInfoService.getOrganizationInfo(recordDeptId);
                // Company fields fall back to the department: with no exchange company, both
                // company id and name take the department id and name. The department, and with it
                // the company, is set only when a department is present.
                if (organizationInfo != null) {
                    String myCompanyId = null;
                    String companyName = null;
                    if (organizationInfo.getDzzwExchangeCompany() != null) {
                        myCompanyId = organizationInfo.getDzzwExchangeCompany().getId();
                        companyName = organizationInfo.getDzzwExchangeCompany().getName();
                    }

                    if (organizationInfo.getDzzwExchangeDepartment() != null) {
                        String deptId = organizationInfo.getDzzwExchangeDepartment().getId();
                        String deptName = organizationInfo.getDzzwExchangeDepartment().getName();
                        if (StringUtils.isEmpty(myCompanyId)) {
                            myCompanyId = deptId;
                        }
                        if (StringUtils.isEmpty(companyName)) {
                            companyName = deptName;
                        }

                        deptDocument.setDeptId(deptId);
                        deptDocument.setDeptName(deptName);
                        deptDocument.setCompanyId(myCompanyId);
                        deptDocument.setCompanyName(companyName);
                    }
                }



                // 交换需要做校验，获取校验结果
                DeptDocumentForCheckAllDTO deptDocumentForCheckAllDTO = new DeptDocumentForCheckAllDTO();
                // 把documentRecordSaveDTO的值赋值到DeptDocumentForCheckAllDTO中
                BeanUtils.copyProperties(documentRecordSaveDTO, deptDocumentForCheckAllDTO);
                // 把deptDocument的值赋值到DeptDocumentForCheckAllDTO中，主要是赋值：setSecLevel，setDocType
                BeanUtils.copyProperties(deptDocument, deptDocumentForCheckAllDTO);
                // The second copy above overwrites the DTO values with the document's converted
                // values, so the check sees dictionary codes for security level and document type.
                DocumentCheckResultVO documentCheckResult = documentCheckService.getDocumentCheckResult("DOSSIER", deptDocumentForCheckAllDTO);
                // A null result leaves the check fields unset; the document is still saved.
                if (documentCheckResult != null) {
                    deptDocument.setCheckResult(documentCheckResult.getCheckResult());
                    deptDocument.setCheckResultMessage(documentCheckResult.getCheckResultMessage());
                }
            } else {
                log.info("电子公文归档目录id查询为空！！！！！！！！！！！！");
            }
        } else {
            log.info("电子公文归档配置的公文所属部门id没有配置，需要在系统初始化页面进行配置");
        }

        // Null when the department id or the catalog is missing; otherwise a fully defaulted
        // document without an id.
        return deptDocument;
    }


    /**
     * 处理并保存文件，触发附件和正文的转版机制
     *
     * @param recordDzzwFileList 正文和附件信息
     * @param docId              公文id
     */
    private void handleAndSaveDocFile(List<DzzwFile> recordDzzwFileList, String docId) {

        // The order of the list decides the roles: index 0 is the main text and every later file
        // is an attachment.
        for (int i = 0; i < recordDzzwFileList.size(); i++) {
            DzzwFile file = recordDzzwFileList.get(i);
            if (i == 0) {
                // 正文并插入到正式表
                // 包含正文、附件，附件在deptDocumentFile中文件类型为ANNEX_ORGI，正文的文件类型为ORGI
                DeptDocument deptDocument = new DeptDocument();
                deptDocument.setId(docId);
                deptDocument.setFileName(file.getFileName());
                // Only the id and file name are set, so an update that skips null fields changes
                // just the file name of the document saved earlier.
                deptDocumentService.updateById(deptDocument);

                // 第一个文件默认为正文，其余为附件，入库deptDocumentFile
                log.info("电子文件归档取第一个文件作为正本，添加文件转版任务，正本文件名称=" + file.getFileName() + "正本文件路径=" + file.getFilePath());
                DeptDocumentFile orginDocumentFile = new DeptDocumentFile();
                // The id comes from the generator instead of the save, because rows of this entity
                // are created here directly.
                orginDocumentFile.setId(idGenerator.nextUUID(null));
                orginDocumentFile.setDocumentId(docId);
                orginDocumentFile.setFileType("ORGI");
                orginDocumentFile.setFileId(file.getId());
                orginDocumentFile.setFileName(file.getFileName());
                // The size is read from the stored file, which is the encrypted version written
                // during unpacking.
                int fileSize = FileUtils.getFileSize(file.getFilePath());
                orginDocumentFile.setFileSize(fileSize + "");
                orginDocumentFile.setMd5(FileUtils.getMd5(orginDocumentFile.getFileName(), 16));
                deptDocumentFileService.save(orginDocumentFile);

                // 添加转版任务
                SyncConvert syncConvert = new SyncConvert();
                syncConvert.setDocumentId(docId);
                syncConvert.setFileId(file.getId());
                syncConvert.setErrorCount(0);
                // The handle mark tells the conversion task whether it works on the main text
                // (thirdFileHandle) or on an attachment (annexFileHandle).
                syncConvert.setHandleMark(DataHandleEnums.thirdFileHandle.getCode());
                syncConvertService.save(syncConvert);
            } else {
                log.info("电子文件归档添加附件转版任务，附件文件名称=" + file.getFileName() + "附件文件路径=" + file.getFilePath());
                // 其余文件默认为附件，入库deptDocumentFile
                DeptDocumentFile deptDocumentFile = new DeptDocumentFile();
                deptDocumentFile.setId(idGenerator.nextUUID(null));
                deptDocumentFile.setDocumentId(docId);
                // Attachments are stored as ANNEX_ORGI, while the main text uses ORGI.
                deptDocumentFile.setFileType("ANNEX_ORGI");
                deptDocumentFile.setFileId(file.getId());
                deptDocumentFile.setFileName(file.getFileName());
                int fileSize = FileUtils.getFileSize(file.getFilePath());
                deptDocumentFile.setFileSize(fileSize + "");
                deptDocumentFile.setMd5(FileUtils.getMd5(file.getFileName(), 16));
                deptDocumentFileService.save(deptDocumentFile);

                // 增加异步任务
                SyncConvert syncConvert = new SyncConvert();
                syncConvert.setDocumentId(docId);
                syncConvert.setFileId(file.getId());
                syncConvert.setErrorCount(0);
                // Same task layout as the main text; only the handle mark differs.
                syncConvert.setHandleMark(DataHandleEnums.annexFileHandle.getCode());
                syncConvertService.save(syncConvert);
            }
        }
    }


    /**
     * 处理数据字典数据
     * @param dictType
     *          数据字典类型
     * @param dictLabel
     *          数据字典标签
     * @return
     *          数据字典值
     */
    private String handleDictData(String dictType, String dictLabel) {
        // The dictionary is looked up only when both the type and the label are present; otherwise
        // the value starts as null.
        String dictValue = null;
        if (StringUtils.isNotEmpty(dictType) && StringUtils.isNotEmpty(dictLabel)) {
            dictValue = sysDictDataService.selectDictValue(dictType, dictLabel);
        }
        // 密级未匹配到字典值时取默认密级
        if (Objects.equals("SYS_SEC_LEVEL", dictType) && StringUtils.isEmpty(dictValue)) {
            // Fixed default security level code used when no dictionary entry matches.
            dictValue = "MJ04";
        }
        return dictValue;
    }


}
