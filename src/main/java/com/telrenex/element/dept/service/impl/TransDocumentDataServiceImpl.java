/*
 * Imports a transferred package of official documents. A ZIP archive is unpacked into a fresh
 * folder and its catalog XML is read record by record. Each record becomes a document row with an
 * extra row, file rows, conversion tasks, an operation history and a notice to the collecting
 * users. parseAndSaveData drives the flow: handleZipFile groups the extracted files by folder, the
 * XML readers turn elements into name-to-text maps, and two name tables translate Chinese element
 * names into bean properties before fastjson binds them. A record finds its files by using its 档号
 * text as the folder key, so each document's folder must be named after that value.
 */
package com.telrenex.element.dept.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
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
import com.telrenex.element.dept.mapper.DocumentRecordMapper;
import com.telrenex.element.dept.model.DeptDocumentForCheckAllDTO;
import com.telrenex.element.dept.model.DocumentCheckResultVO;
import com.telrenex.element.dept.model.DocumentRecordSaveDTO;
import com.telrenex.element.dept.service.DeptDocumentExtraService;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.dept.service.SyncConvertService;
import com.telrenex.element.dept.service.SyncDocumentRecordService;
import com.telrenex.element.dept.service.TransDocumentDataService;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.extern.slf4j.Slf4j;
import org.apache.poi.util.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.SAXException;

/**
 * 移交公文电子文件数据处理服务层实现类
 */
@Service
@Slf4j
public class TransDocumentDataServiceImpl extends ServiceImpl<DocumentRecordMapper, DocumentRecord> implements TransDocumentDataService {


    /**
     * Holds the transfer job rows; parseAndSaveData removes the row for jobId when an import
     * finishes or the archive turns out to be a duplicate.
     */
    @Autowired
    SyncDocumentRecordService syncDocumentRecordService;
    /**
     * Supplies the base folder, read under the filePath setting, beneath which each archive is
     * unpacked.
     */
    @Autowired
    SysInitConfigService sysInitConfigService;
    /**
     * Gets one row per extracted file; the ids of those rows are what the document file rows and
     * conversion tasks point to.
     */
    @Autowired
    DzzwFileService dzzwFileService;
    @Autowired
    DeptCatalogInfoService deptCatalogInfoService;
    @Autowired
    DeptDocumentService deptDocumentService;
    @Autowired
    DeptDocumentExtraService deptDocumentExtraService;
    @Autowired
    DeptDocumentOperService deptDocumentOperService;
    @Autowired
    DeptDocumentFileService deptDocumentFileService;
    /**
     * Provides the exchange company and department that are copied onto each new document.
     */
    @Autowired
    CenExchangeInfoService cenExchangeInfoService;
    /**
     * Computes the check result stored on each new document before it is saved.
     */
    @Autowired
    DocumentCheckService documentCheckService;
    @Autowired
    ISysDictDataService sysDictDataService;
    /**
     * Receives one conversion task per main file and one per attachment.
     */
    @Autowired
    private SyncConvertService syncConvertService;
    /**
     * Builds and sends the notice to the users who collect the new document.
     */
    @Autowired
    ReceiveMessageService receiveMessageService;
    /**
     * Provides the ids of document file rows, which are set before they are saved.
     */
    @Autowired
    MybatisIdGenerator idGenerator;




    //移交公文电子文件默认目录的catalogName
    private static final String recordCatalogName = "移交电子文件默认目录";
    //移交公文的目录信息文件名称
    private static final String recordInfoFileName = "目录信息.xml";
    //移交公文的过程信息文件名称
    private static final String recordOperFileName = "过程信息.xml";
    //全文描述文件名称
    private static final String describeFileName = "全文描述.xml";
    //正本文件类型
    private static final String mainFileType = "正本";
    //解压文件存放路径在map中的key
    private static final String downloadFilePathKey = "downloadFilePath";



    /**
     * Fills the two static name tables. Because they are static but filled here, they are ready
     * only once an instance exists; Spring creates the bean before any call, and a later
     * construction just puts the same pairs again.
     */
    public TransDocumentDataServiceImpl() {
        // 档号 is both a mapped field (into publishNature) and, in parserDocumentDataXML, the key
        // that names a record and its file folder.
        docXmlMap.put("档号", "publishNature");
        docXmlMap.put("文种", "docType");
        docXmlMap.put("份号", "copyCode");
        docXmlMap.put("密级", "secLevel");
        docXmlMap.put("保密期限", "sercLimit");
        docXmlMap.put("紧急程度", "instAncy");
        docXmlMap.put("发文机关标志", "sendOfficeCode");
        docXmlMap.put("发文字号", "sendCode");
        docXmlMap.put("签发人", "signPeople");
        docXmlMap.put("标题", "title");
        docXmlMap.put("主送机关", "mainSendOffice");
        docXmlMap.put("附件说明", "description");
        docXmlMap.put("文件密级", "fileSecLevel");
        docXmlMap.put("成文日期", "createFileDate");
        docXmlMap.put("附注", "remark");
        docXmlMap.put("抄送机关", "copyOffice");
        docXmlMap.put("印发机关", "printOffice");
        docXmlMap.put("印发日期", "printDate");
        docXmlMap.put("发布层次", "publishLevel");
        docXmlMap.put("年度", "year");

        // Only these four elements are read from each process-record entry; any other element in
        // the entry is ignored.
        docOperXmlMap.put("处理类型", "state");
        docOperXmlMap.put("处理者", "operName");
        docOperXmlMap.put("处理部门", "deptName");
        docOperXmlMap.put("处理时间", "operTime");
    }

    /**
     * Keys are catalog element names and values are DocumentRecordSaveDTO property names; the key
     * set alone decides which catalog elements reach the DTO.
     */
    private static final Map<String,String> docXmlMap = new HashMap<>();

    /**
     * Keys are process-record element names and values are DeptDocumentOper property names.
     */
    private static final Map<String,String> docOperXmlMap = new HashMap<>();



    /**
     * Runs in one transaction that rolls back on any exception that escapes, undoing rows for
     * every record of this archive. Failures that helpers catch are only logged and do not roll
     * back. The dh value links the import to earlier data: imported documents get it as parentId,
     * and an existing match means the archive was already imported.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void parseAndSaveData(DocumentRecord documentRecord, String jobId) {

        // Becomes true only when the catalog parsed to a non-null map, even an empty one, and it
        // alone decides whether the job row is removed.
        boolean result = false;

        DeptDocument document =null;
        // getOne with false returns the first match instead of throwing when several documents
        // share the parent id; an empty dh skips the lookup and always imports.
        if (StringUtils.isNotEmpty(documentRecord.getDh())){
            LambdaQueryWrapper<DeptDocument> queryWrapper = new LambdaQueryWrapper<DeptDocument>().eq(EleDocument::getParentId, documentRecord.getDh());
            document = deptDocumentService.getOne(queryWrapper,false);
        }


        if (Objects.isNull(document)) {

            //1、解析压缩包，压缩包地址:dataPath
            Map<String, List<DzzwFile>> zipFileMap = handleZipFile(documentRecord.getDataPath());
            // A non-null map always holds the downloadFilePath entry, so this test in effect
            // checks that unpacking did not return null.
            if(zipFileMap!=null && zipFileMap.size()>0){
                List<String> fileMapKey = new ArrayList<>();
                zipFileMap.forEach((key,value)->{
                    fileMapKey.add(key);
                });
                log.info("zipFileMap的key ================"+JSONObject.toJSONString(fileMapKey));
                // The unpack folder path travels through the map so the failure branches below can
                // delete the extracted files; on success the files stay, because the saved file
                // rows hold their paths.
                String downloadFilePath = zipFileMap.get(downloadFilePathKey).get(0).getFilePath();
                //2、解析目录信息.xml文件数据
                List<DzzwFile> recordInfoFile = zipFileMap.get(recordInfoFileName);
                if(CollectionUtils.isNotEmpty(recordInfoFile)){
                    DzzwFile infoDzzwFile = recordInfoFile.get(0);
                    // Keys are 档号 values; records without 档号 were dropped, and a repeated 档号 keeps
                    // only its last record.
                    Map<String, Map<String, String>> recordXMLMap = parserDocumentDataXML(infoDzzwFile.getFilePath());
                    if(Objects.nonNull(recordXMLMap)){
                        recordXMLMap.forEach((key, value) -> {
                            log.info("公文档号========================" + key);
                            // Never null here, because the converted map always has one entry per
                            // name-table row.
                            DocumentRecordSaveDTO documentRecordSaveDTO = transferDocXmlMap(value);
                            documentRecordSaveDTO.setOrgId(documentRecord.getDeptId());
                            documentRecordSaveDTO.setDataType("DOCUMENT");

                            //3、获取公文默认归档目录信息并保存公文
                            DeptDocument deptDocument = handleDocumentDefaultParams(documentRecordSaveDTO, recordCatalogName);
                            deptDocument.setParentId(documentRecord.getDh());
                            // Saving first produces the id that the extra row, file rows,
                            // operations and notice all use as docId.
                            deptDocumentService.save(deptDocument);
                            String docId = deptDocument.getId();

                            //4、保存公文额外信息
                            DeptDocumentExtra deptDocumentExtra = new DeptDocumentExtra();
                            // Copies every property the DTO shares with the extra entity; its id
                            // is then set to docId so the extra row shares the document's key.
                            BeanUtils.copyProperties(documentRecordSaveDTO, deptDocumentExtra);
                            deptDocumentExtra.setId(docId);
                            deptDocumentExtraService.save(deptDocumentExtra);

                            //5、处理公文附件和正本文件信息并保存
                            List<DzzwFile> fileList = zipFileMap.get(key);
                            if (CollectionUtils.isNotEmpty(fileList)) {
                                //从全文描述文件中获取正本文件名称
                                String mainFilePath = fileList.stream().filter(file -> file.getFileName().contains(describeFileName)).findFirst().map(DzzwFile::getFilePath).orElse(null);
                                String mainFileName = getMainFileName(mainFilePath);
                                deptDocument.setId(docId);
                                deptDocument.setFileName(mainFileName);
                                // Writes the main file name, which is null when none was
                                // described, onto the saved document.
                                deptDocumentService.updateById(deptDocument);
                                handleAndSaveDocFileParams(fileList, docId, documentRecordSaveDTO.getFileSecLevel(), mainFileName);

                                //6、解析过程信息xml文件数据,并组装保存公文操作信息
                                List<Map<String, String>> recordOperXML = parserDocumentOperXML(fileList);
                                if (CollectionUtils.isNotEmpty(recordOperXML)) {
                                    List<DeptDocumentOper> documentOperList = transferOperXmlMap(recordOperXML, docId);
                                    if (CollectionUtils.isNotEmpty(documentOperList)) {
                                        deptDocumentOperService.saveBatch(documentOperList);
                                    }
                                }else log.info("此移交公文电子文件夹中没有操作流程信息，公文档号========="+ key);
                            } else log.info("此移交公文电子文件夹为空，公文档号========="+ key);

                            //移交档案推送后，给采集人所属中心发送消息
                            try {
                                // The notice has its own try block, so a failure to find users or
                                // to send is only logged and the import goes on with the next
                                // record.
                                List<SysUser> recvUserList = deptDocumentService.getCollectUserListByDocId(docId);
                                if (CollectionUtils.isNotEmpty(recvUserList)) {
                                    // The notice title falls back to the stored main file name
                                    // when the catalog gave no title.
                                    String title = Optional.ofNullable(deptDocument.getTitle()).orElse(deptDocument.getFileName());
                                    DzzwMessage docContent = receiveMessageService.createDocContent(MessageEnum.THIRD_DOC_COLLECT_NOTICE, docId,"移交档案推送", "移交档案推送", title);
                                    receiveMessageService.send2Center(recvUserList,docContent);
                                }
                            }catch (Exception e){
                                log.info("移交档案推送成功后，给采集人所属中心发送消息失败，"+e);
                            }

                        });
                        result = true;
                    } else {
                        // Removes the whole unpack folder with every extracted entry; the file
                        // rows saved while unpacking are not touched here.
                        deleteFile(downloadFilePath);
                        log.info("移交公文解析的目录信息xml解析内容为空==========");
                    }
                } else {
                    deleteFile(downloadFilePath);
                    log.info("移交公文解析的目录信息内容为空==========");
                }

                //7、数据处理成功时删除原始同步记录
                if (result) {
                    // Removing the row by jobId ends the job; when the archive could not be
                    // unpacked or had no readable catalog, the row is kept.
                    syncDocumentRecordService.removeById(jobId);
                }
            }else {
                // handleZipFile has already deleted its unpack folder before returning null.
                log.info("移交公文压缩包处理失败==========");
            }
        }else {
            log.info("移交公文标志dh对应的公文已录入，不可重复录入，dh="+ documentRecord.getDh());
            // A duplicate archive still uses up its job: the row is removed and the archive file
            // deleted without unpacking anything.
            syncDocumentRecordService.removeById(jobId);
            // Only the archive itself is deleted: its folder (trans/document) holds the archives
            // of the other pending transfers.
            new File(documentRecord.getDataPath()).delete();
            log.info("移交公文压缩包删除成功==========");
        }

    }


    //解析压缩包,返回压缩包中各文件的map
    private Map<String, List<DzzwFile>> handleZipFile(String zipFilePath) {
        // Returns a map from folder name to extracted files, plus the catalog under
        // recordInfoFileName and the unpack folder under downloadFilePathKey. Returns null, after
        // deleting the unpack folder, when the archive cannot be read or a file cannot be
        // encrypted.
        log.info("需要下载的压缩包路径==================：" + zipFilePath);
        Map<String, List<DzzwFile>> docFileMap = new HashMap<>();
        String targetPath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
        // A random UUID subfolder keeps each import's extracted files apart, even when entry names
        // repeat across archives.
        targetPath +=  File.separator + UUID.randomUUID();// 目标路径

        //把解压目标路径保存map中
        saveDownloadPath(docFileMap, targetPath);

        ZipFile zipFile = null;
        try {
            // Entry names are decoded as GBK so that Chinese names such as 目录信息.xml compare equal
            // to the constants.
            zipFile = new ZipFile(zipFilePath, Charset.forName("GBK"));
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                log.info("!!!!!!!!!!!开始进行解压压缩包");
                ZipEntry zipEntry = entries.nextElement();

                String entryName = zipEntry.getName();
                log.info("!!!!!!!!!!!当前文件名称==" + entryName);
                // Keeps only the last two path segments. In root/DH001/正文.pdf the inner
                // lastIndexOf finds the slash after root, giving DH001/正文.pdf; a name with one
                // slash or none, such as root/目录信息.xml, is kept whole because the inner search
                // returns -1.
                String targetFileName = entryName.substring(entryName.lastIndexOf("/", entryName.lastIndexOf("/") - 1) + 1);
                log.info("!!!!!!!!!!!当前文件targetFileName==" + targetFileName);
                String filePath = targetPath + File.separator + targetFileName;
                log.info("!!!!!!!!!!!当前文件filePath==" + filePath);
                File file = new File(filePath);
                // 跳过解压后会落在目标路径之外的条目
                if (!file.getCanonicalPath().startsWith(new File(targetPath).getCanonicalPath() + File.separator)) {
                    log.warn("!!!!!!!!!!!压缩包条目路径非法，已跳过，entryName==" + entryName);
                    continue;
                }
                // 判断zipEntry是否为文件夹
                if (!zipEntry.isDirectory()) {
                    log.info("!!!!!!!!!!!当前文件是文件，文件名称entryName==" + entryName);
                    String fileName = entryName.substring(entryName.lastIndexOf("/") + 1);
                    // The extension keeps its dot, e.g. .pdf, and is empty when the name has none;
                    // later checks compare it with .xml.
                    String fileType = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                    file.getParentFile().mkdirs();
                    // try-with-resources closes both streams even when the copy fails; that
                    // IOException then reaches the outer catch.
                    try (InputStream inputStream = zipFile.getInputStream(zipEntry);
                         FileOutputStream outputStream = new FileOutputStream(file)) {
                        IOUtils.copy(inputStream, outputStream);
                        outputStream.flush();
                    }
                    log.info("!!!!!!!!!!!当前文件的outputStream和inputStream关闭成功");


                    //保存文件到dzzwFile表
                    DzzwFile dzzwFile = new DzzwFile();
                    dzzwFile.setFileName(fileName);
                    dzzwFile.setFilePath(filePath);
                    dzzwFile.setFileType(fileType);
                    dzzwFile.setDelFlag("1");
                    // A row is saved for every extracted file, XML included, so its id exists
                    // before handleAndSaveDocFileParams refers to it.
                    dzzwFileService.save(dzzwFile);
                    log.info("!!!!!!!!!!!当前文件保存dzzwFile表成功");


                    // Matches the bare file name, so a catalog in any folder lands under this key,
                    // and a later catalog entry replaces an earlier one.
                    if (Objects.equals(recordInfoFileName, fileName)) {
                        log.info("!!!!!!!!!!!当前文件是目录信息.xml");
                        List<DzzwFile> xmlFileList = new ArrayList<>();
                        xmlFileList.add(dzzwFile);
                        docFileMap.put(recordInfoFileName, xmlFileList);
                    } else {
                        // Every non-XML file is encrypted in place before grouping; the comparison
                        // is case-sensitive, so only the exact extension .xml stays unencrypted.
                        if (!Objects.equals(dzzwFile.getFileType(), ".xml")) {
                            //对移交公文的电子文件进行加密
                            log.info("!!!!!!!!!!!移交公文不是xml，进行文件加密，fileName = " + fileName + ",filePath = " + filePath);
                            try {
                                // Reads the whole file into memory, encrypts it and overwrites the
                                // same path; the early return on failure still passes through the
                                // finally block, which closes the archive.
                                EncodeUtil.writeFile(filePath, EncodeUtil.encryptFile(EncodeUtil.readFile(filePath)));
                            } catch (IOException e) {
                                log.error("移交公文加密失败==================",e);
                                deleteFile(targetPath);
                                return null;
                            }
                        }
                        // folderName is the part before the last slash: DH001/正文.pdf gives DH001,
                        // while a top-level file such as 说明.pdf has no slash and becomes a key
                        // named after itself.
                        String folderName = targetFileName;
                        if (targetFileName.contains("/")) {
                            folderName = targetFileName.substring(0, targetFileName.lastIndexOf("/"));
                        }

                        log.info("!!!!!!!!!!!移交公文当前文件是其他文件， originFileName=" + folderName);
                        // XML files other than the catalog are grouped too, which is how 全文描述.xml
                        // and 过程信息.xml reach each document's list.
                        if (docFileMap.containsKey(folderName)) {
                            List<DzzwFile> fileList = docFileMap.get(folderName);
                            fileList.add(dzzwFile);
                        } else {
                            List<DzzwFile> fileList = new ArrayList<>();
                            fileList.add(dzzwFile);
                            docFileMap.put(folderName, fileList);
                        }
                    }
                }
            }
        } catch (IOException e) {
            log.error("压缩包解析失败，压缩包路径：" + zipFilePath,e);
            // Deletes everything extracted so far, including files already encrypted.
            deleteFile(targetPath);
            return null;
        }finally {
            // Closes the archive on every path, including both early null returns.
            if(zipFile!=null){
                try {
                    zipFile.close();
                    log.info("！！！！！！！！压缩包关闭文件成功，压缩包路径：" + zipFilePath);
                }catch (IOException e){
                    log.error("压缩包关闭文件失败，压缩包路径：" + zipFilePath,e);
                }
            }
        }
        return docFileMap;
    }


    /**
     * 把解压目标路径保存到docFileMap中，用该路径来删除解压出的文件
     */
    private void saveDownloadPath(Map<String, List<DzzwFile>> docFileMap, String filePath) {
        // Wraps the path in an unsaved DzzwFile inside a one-item list, because the map holds only
        // file lists.
        List<DzzwFile> fileList = new ArrayList<>();
        DzzwFile dzzwFile = new DzzwFile();
        dzzwFile.setFilePath(filePath);
        fileList.add(dzzwFile);
        docFileMap.put(downloadFilePathKey, fileList);
    }


    /**
     * 删除过程中产生的文件
     */
    private void deleteFile(String filePath) {
        // Does nothing unless the path is an existing directory, so a single file cannot be
        // removed this way; files and subfolders go depth first, then the folder itself, and the
        // results of delete are not checked.
        if(StringUtils.isNotEmpty(filePath)){
            File folder = new File(filePath);
            if (folder.exists() && folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            deleteFile(file.getPath());
                        } else {
                            file.delete();
                        }
                    }
                }
                folder.delete();
            }
        }
    }

    /**
     * 创建不解析外部实体的SAXReader
     */
    private SAXReader createSaxReader() {
        // Turns off external general entities, external parameter entities and external DTD
        // loading; if the parser rejects a feature, a warning is logged and the reader is returned
        // with the features set up to that point.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            log.warn("SAXReader关闭外部实体解析失败", e);
        }
        return reader;
    }

    /**
     * 解析目录信息xml文件
     */
    private Map<String, Map<String, String>> parserDocumentDataXML(String xmlFilePath) {
        // Returns null for an empty path or a file that does not parse, and an empty map when the
        // root has no children; the caller treats an empty map as success.
        Map<String, Map<String, String>> xmlResultMap = null;
        if (StringUtils.isNotEmpty(xmlFilePath)) {
            try {
                //得到xml文件，用SAXReader来读取xml文件
                File file = new File(xmlFilePath);
                SAXReader reader = createSaxReader();
                //读取文件
                Document document = reader.read(file);
                //得到文档的根节点
                Element root = document.getRootElement();
                xmlResultMap = new HashMap<>();

                //获取电子文件元数据
                Iterator<Element> rootIter = root.elementIterator();
                while (rootIter.hasNext()) {
                    // Each root child is one record; its child elements become name-to-text pairs,
                    // where getStringValue also gathers the text of nested elements.
                    Element fileElement = rootIter.next();
                    //遍历所有的子节点
                    String key = null;
                    Map<String, String> xmlMap = new HashMap<>();
                    Iterator<Element> innerIter = fileElement.elementIterator();
                    while (innerIter.hasNext()) {
                        Element element = innerIter.next();
                        xmlMap.put(element.getName(), element.getStringValue());
                        // 档号 becomes the record key; a later record with the same 档号 overwrites
                        // the earlier one, and a record without it is not kept.
                        if (Objects.equals(element.getName(), "档号")) {
                            key = element.getStringValue();
                        }
                    }
                    if (StringUtils.isNotEmpty(key)) {
                        xmlResultMap.put(key, xmlMap);
                    }
                }
            } catch (DocumentException e) {
                log.error("!!!!!!!!!!!!!!!!!!目录信息.xml文件解析失败，xml文件路径：" + xmlFilePath, e);
                return null;
            }
        } else {
            log.info("!!!!!!!!!!要解析的目录信息.xml文件路径为空");
        }
        return xmlResultMap;
    }

    /**
     * 解析过程信息xml文件
     */
    private List<Map<String, String>> parserDocumentOperXML(List<DzzwFile> dzzwFileList) {
        List<Map<String, String>> xmlMapList = null;
        // Uses the first file whose name contains 过程信息.xml; each root child becomes one map, kept
        // in document order.
        Optional<DzzwFile> dzzwFile = dzzwFileList.stream().filter(file -> file.getFileName().contains(recordOperFileName)).findFirst();
        if(dzzwFile.isPresent() && StringUtils.isNotEmpty(dzzwFile.get().getFilePath())){
            String xmlFilePath = dzzwFile.get().getFilePath();
            try {
                //得到xml文件，用SAXReader来读取xml文件
                File file = new File(xmlFilePath);
                SAXReader reader = createSaxReader();
                //读取文件
                Document document = reader.read(file);

                //得到文档的根节点
                Element root = document.getRootElement();

                //获取电子文件元数据
                xmlMapList = new ArrayList<>();
                Iterator<Element> rootIter = root.elementIterator();
                while (rootIter.hasNext()) {
                    Element fileElement = rootIter.next();
                    //遍历所有的子节点
                    Map<String, String> xmlMap = new HashMap<>();
                    Iterator<Element> innerIter = fileElement.elementIterator();
                    while (innerIter.hasNext()) {
                        Element element = innerIter.next();
                        xmlMap.put(element.getName(), element.getStringValue());
                    }
                    xmlMapList.add(xmlMap);
                }
            } catch (DocumentException e) {
                log.error("!!!!!!!!!!!!!!!!!!要解析的移交电子文件过程信息.xml文件解析失败，xml文件路径：" + xmlFilePath);
                e.printStackTrace();
            }
        }else {
            log.info("!!!!!!!!!!要解析的移交电子文件过程信息.xml文件路径为空");
        }
        return xmlMapList;
    }

    /**
     * 将公文目录信息xml解析出的map转为DocumentRecordSaveDTO对象
     */
    private DocumentRecordSaveDTO transferDocXmlMap(Map<String, String> xmlMap) {
        DocumentRecordSaveDTO recordSaveDTO = null;
        Map<String, String> resultMap = new HashMap<>();
        for (Map.Entry<String, String> entry : docXmlMap.entrySet()) {
            // Moves each value under its property name, e.g. the 标题 text under title; elements
            // missing from the record give null entries.
            resultMap.put(entry.getValue(), xmlMap.get(entry.getKey()));
        }
        // resultMap holds one entry per docXmlMap row even when every value is null, so it is
        // never empty and a DTO is always returned.
        if (ObjectUtils.isNotEmpty(resultMap)) {
            // Round-tripping through JSON lets fastjson bind the values to the DTO's properties by
            // name.
            recordSaveDTO = JSONObject.parseObject(JSONObject.toJSONString(resultMap), DocumentRecordSaveDTO.class);
        }
        return recordSaveDTO;
    }

    /**
     * 将公文过程信息xml解析出的map列表转为DeptDocumentOper对象列表
     */
    private List<DeptDocumentOper> transferOperXmlMap(List<Map<String, String>> operXmlMapList, String docId) {
        List<DeptDocumentOper> operList = null;
        // Returns null for null or empty input; otherwise one operation per process entry, in the
        // same order.
        if (CollectionUtils.isNotEmpty(operXmlMapList)) {
            operList = operXmlMapList.stream().map(operMap -> {
                Map<String, String> resultMap = new HashMap<>();
                for (Map.Entry<String, String> entry : docOperXmlMap.entrySet()) {
                    resultMap.put(entry.getValue(), operMap.get(entry.getKey()));
                }
                DeptDocumentOper deptDocumentOper = null;
                // Always true for the same reason as in transferDocXmlMap, so every entry yields
                // an operation with the fixed type and flags below.
                if (ObjectUtils.isNotEmpty(resultMap)) {
                    deptDocumentOper = JSONObject.parseObject(JSONObject.toJSONString(resultMap), DeptDocumentOper.class);
                    deptDocumentOper.setDocumentId(docId);
                    deptDocumentOper.setOperType("OPER");
                    deptDocumentOper.setCollectType("LOCAL");
                    deptDocumentOper.setShowType("yes");
                }
                return deptDocumentOper;
            }).filter(Objects::nonNull).collect(Collectors.toList());
        }else {
            log.info("!!!!!!!!!!!!!!!!!公文流程xml文件解析的map数据为空");
        }
        return operList;
    }




    /**
     * 设置公文默认目录信息
     */

    private DeptDocument handleDocumentDefaultParams(DocumentRecordSaveDTO documentRecordSaveDTO, String catalogName) {
        // Returns null when the org id is blank or the department has no catalog with this name;
        // otherwise a filled document that has not yet been saved.
        DeptDocument deptDocument = null;
        String recordDeptId = documentRecordSaveDTO.getOrgId();
        if (StringUtils.isNotEmpty(recordDeptId)) {
            DeptCatalogInfo deptCatalogInfo = deptCatalogInfoService.queryDefaultCatalog(recordDeptId, catalogName);
            if (Objects.nonNull(deptCatalogInfo)) {
                deptDocument = new DeptDocument();
                BeanUtils.copyProperties(documentRecordSaveDTO, deptDocument);
                deptDocument.setDirectoryId(deptCatalogInfo.getId());
                // This test sees the security level text copied from the XML, because the
                // dictionary conversion below runs afterwards; when isSecurity returns false,
                // accessUserUri is set to -1.
                if (!SecurityLevelUtils.isSecurity(deptDocument.getSecLevel())) {
                    deptDocument.setAccessUserUri("-1");
                }
                deptDocument.setDataSource("LOCAL");
                deptDocument.setOcrType("OCR_YES");
                deptDocument.setDocStates("COLLECT_NO");
                deptDocument.setDocFrom("FIRST_ENTRY");
                deptDocument.setMainStates("DEPT_PENDING_APPLY");
                deptDocument.setDeptStates("DEPT_PENDING_APPLY");
                deptDocument.setDelFlag("0");
                deptDocument.setSelfLook("N");
                deptDocument.setSmPrint("N");


                //将密级、文种、紧急程度等字段的值转换为对应字典的标识
                String secLevel = handleDictData("SYS_SEC_LEVEL", deptDocument.getSecLevel());
                deptDocument.setSecLevel(secLevel);
                String docType = handleDictData("SYS_TEXT_TYPE", deptDocument.getDocType());
                deptDocument.setDocType(docType);
                String instAncy = handleDictData("SYS_INST_ANCY", deptDocument.getInstAncy());
                deptDocument.setInstAncy(instAncy);


                //查询配置中心的部门信息，并补充到当前记录
                CenDzzwOrganizationInfoVO organizationInfo = cenExchangeInfoService.getOrganizationInfo(recordDeptId);
                if (organizationInfo != null) {
                    String myCompanyId = null;
                    String companyName = null;
                    // Company id and name come from the exchange company, and an empty one takes
                    // the department's value: with no company and department D1, both deptId and
                    // companyId are D1. Nothing is set when the department is absent, even if a
                    // company was found.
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
                        //部门id和部门名称放入到公文记录中
                        deptDocument.setDeptId(deptId);
                        deptDocument.setDeptName(deptName);
                        deptDocument.setCompanyId(myCompanyId);
                        deptDocument.setCompanyName(companyName);
                    }
                }
                //数据级检测
                DeptDocumentForCheckAllDTO deptDocumentForCheckAllDTO = new DeptDocumentForCheckAllDTO();
                BeanUtils.copyProperties(documentRecordSaveDTO, deptDocumentForCheckAllDTO);
                // The second copy overwrites every property the two types share, so the check sees
                // the document's final values, such as the converted security level.
                BeanUtils.copyProperties(deptDocument, deptDocumentForCheckAllDTO);
                DocumentCheckResultVO documentCheckResult = documentCheckService.getDocumentCheckResult(deptDocument.getDataType(), deptDocumentForCheckAllDTO);
                // A null result leaves the check result and its message unset.
                if (documentCheckResult != null) {
                    deptDocument.setCheckResult(documentCheckResult.getCheckResult());
                    deptDocument.setCheckResultMessage(documentCheckResult.getCheckResultMessage());
                }
            } else {
                log.info("电子公文归档目录id查询未空！！！！！！！！！！！！");
            }
        } else {
            log.info("移交电子公文资源库公文所属部门id为空！！！！！！！！");
        }
        return deptDocument;
    }


    /**
     * 处理公文附件和正本文件信息并保存
     */
    private void handleAndSaveDocFileParams(List<DzzwFile> dzzwFileList, String docId, String fileSecLevel, String mainFileName) {

        //组装公文的正本dept_document_file参数，并保存到数据库
        if (StringUtils.isNotEmpty(mainFileName)) {
            // A file is the main one when the part of its name after the last underscore equals
            // mainFileName: DH001_正文.pdf gives 正文.pdf, and a name without an underscore is
            // compared whole. Only the first match gets an ORGI row and a conversion task.
            Optional<DzzwFile> first = dzzwFileList.stream().filter(file -> Objects.equals(mainFileName, file.getFileName().substring(file.getFileName().lastIndexOf("_") + 1))).findFirst();
            if(first.isPresent()){
                DzzwFile dzzwFile = first.get();
                log.info("此移交电子文件文件夹中有正本文件，docId===" + docId + ",正本文件名称=" + dzzwFile.getFileName() + ", 正本文件路径=" + dzzwFile.getFilePath());
                DeptDocumentFile orginDocumentFile = new DeptDocumentFile();
                orginDocumentFile.setId(idGenerator.nextUUID(null));
                orginDocumentFile.setDocumentId(docId);
                orginDocumentFile.setFileType("ORGI");
                orginDocumentFile.setFileId(dzzwFile.getId());
                orginDocumentFile.setFileName(dzzwFile.getFileName());
                // The size is read from the extracted file on disk, which for a non-XML file is
                // already encrypted.
                int fileSize = FileUtils.getFileSize(dzzwFile.getFilePath());
                orginDocumentFile.setFileSize(fileSize + "");
                orginDocumentFile.setMd5(FileUtils.getMd5(orginDocumentFile.getFileName(), 16));
                deptDocumentFileService.save(orginDocumentFile);

                //给正本文件保存转版信息
                SyncConvert syncConvert = new SyncConvert();
                syncConvert.setDocumentId(docId);
                syncConvert.setFileId(dzzwFile.getId());
                syncConvert.setErrorCount(0);
                // thirdFileHandle marks the main-file task and annexFileHandle the attachment
                // tasks below; each starts with errorCount 0.
                syncConvert.setHandleMark(DataHandleEnums.thirdFileHandle.getCode());
                syncConvertService.save(syncConvert);
            }else {
                log.info("此移交电子文件文件夹中无正本文件，docId===" + docId);
            }
        } else {
            log.info("此移交电子文件全文描述中无对正本的描述，docId===" + docId);
        }

        //组装公文的附件dept_document_file参数，并保存到数据库
        List<DzzwFile> otherFileList = dzzwFileList.stream().filter(file ->
                !file.getFileType().equalsIgnoreCase(".xml") && !Objects.equals(mainFileName, file.getFileName().substring(file.getFileName().lastIndexOf("_") + 1))
        ).collect(Collectors.toList());
        if(CollectionUtils.isNotEmpty(otherFileList)){
            otherFileList.forEach(otherFile -> {
                log.info("电子文件归档添加附件转版任务，附件文件名称=" + otherFile.getFileName() + "附件文件路径=" + otherFile.getFilePath());
                DeptDocumentFile deptDocumentFile = new DeptDocumentFile();
                deptDocumentFile.setId(idGenerator.nextUUID(null));
                deptDocumentFile.setDocumentId(docId);
                deptDocumentFile.setFileType("ANNEX_ORGI");
                deptDocumentFile.setFileId(otherFile.getId());
                deptDocumentFile.setFileName(otherFile.getFileName());
                int otherFileSize = FileUtils.getFileSize(otherFile.getFilePath());
                deptDocumentFile.setFileSize(otherFileSize + "");
                deptDocumentFile.setMd5(FileUtils.getMd5(otherFile.getFileName(), 16));
                deptDocumentFileService.save(deptDocumentFile);

                //添加到sync_convert表转版表
                SyncConvert otherSyncConvert = new SyncConvert();
                otherSyncConvert.setDocumentId(docId);
                otherSyncConvert.setFileId(otherFile.getId());
                otherSyncConvert.setErrorCount(0);
                otherSyncConvert.setHandleMark(DataHandleEnums.annexFileHandle.getCode());
                syncConvertService.save(otherSyncConvert);
            });
        }else {
            log.info("此移交电子文件无其他文件格式的文件，docId===" + docId);
        }
    }


    /**
     * 获取正本文件的名称
     */
    private String getMainFileName(String xmlFilePath) {
        // Scans the root children in order and takes the 文件名称 of the first whose 文件类型 equals 正本;
        // returns null for an empty path, a parse error or no such child.
        String mainFileName = null;
        if (StringUtils.isNotEmpty(xmlFilePath)) {
            try {
                //得到xml文件，用SAXReader来读取xml文件
                File file = new File(xmlFilePath);
                SAXReader reader = createSaxReader();
                //读取文件
                Document document = reader.read(file);
                //得到文档的根节点
                Element root = document.getRootElement();

                //获取电子文件元数据
                Iterator<Element> rootIter = root.elementIterator();
                while (rootIter.hasNext()) {
                    Element element = rootIter.next();
                    String fileType = element.elementText("文件类型");
                    if (StringUtils.isNotEmpty(fileType) && Objects.equals(mainFileType, fileType)) {
                        mainFileName = element.elementText("文件名称");
                        break;
                    }
                }
            } catch (DocumentException e) {
                log.error("!!!!!!!!!!!!!!!!!!xml文件解析失败，xml文件路径：" + xmlFilePath, e);
                return null;
            }
        } else {
            log.info("!!!!!!!!!!要解析的xml文件路径为空");
        }
        return mainFileName;
    }

    /**
     * 查询相应字典数据的value值
     */
    private String handleDictData(String dictType, String dictLabel) {
        String dictValue = null;
        // The dictionary is queried only when both type and label are non-empty.
        if (StringUtils.isNotEmpty(dictType) && StringUtils.isNotEmpty(dictLabel)) {
            dictValue = sysDictDataService.selectDictValue(dictType, dictLabel);
        }
        //密级为空时，默认为MJ04
        if(Objects.equals("SYS_SEC_LEVEL",dictType) && StringUtils.isEmpty(dictValue)){
            dictValue = "MJ04";
        }
        return dictValue;
    }


}
