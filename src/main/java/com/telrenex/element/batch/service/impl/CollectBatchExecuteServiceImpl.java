/*
 * Imports a zipped batch of collected official documents: executeFile unpacks the archive and
 * turns each entry of the catalog XML into a pending BatchDataInfo row whose runData holds that
 * entry as JSON. executeData later handles one such row inside a transaction. It validates the
 * entry, checks its folder under the unpack path, uploads the folder's files, then saves the
 * document, its extra data, its file links and its process records under one generated id.
 * filBatchFileInfo must run before executeData so that the catalog stored in otherData can supply
 * the share authority.
 */
package com.telrenex.element.batch.service.impl;

import cn.hutool.core.io.FileUtil;

import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.XstreamUtil;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.element.batch.domain.BatchDataInfo;
import com.telrenex.element.batch.domain.BatchFileInfo;
import com.telrenex.element.batch.domain.CollectArchCatalogDto;
import com.telrenex.element.batch.domain.CollectArchDocDto;
import com.telrenex.element.batch.domain.CollectArchFilesDto;
import com.telrenex.element.batch.service.BatchExecuteService;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentExtra;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.model.DocumentSaveDTO;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.element.dept.utils.DealXmlFileUtils;
import com.telrenex.element.dept.utils.MyMockMultipartFile;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.CommonFileService;
import com.telrenex.system.service.DzzwFileService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class CollectBatchExecuteServiceImpl extends AbstractExecuteServiceImpl implements BatchExecuteService {

    private static final Logger log = LoggerFactory.getLogger(CollectBatchExecuteServiceImpl.class);

    private final DeptCatalogInfoService deptCatalogInfoService;

    private final DeptDocumentOperService deptDocumentOperService;

    private final CommonFileService commonFileService;

    private final DzzwFileService dzzwFileService;

    @Override
    public List<BatchDataInfo> executeFile(BatchFileInfo batchFileInfo) throws CustomException {
        String path = getTempPath(batchFileInfo);
        unzipFile(batchFileInfo, path);
        List<BatchDataInfo> batchDataInfos = readFileAndSaveData(batchFileInfo, path);
        batchFileInfo.setDecomPath(path);
        return batchDataInfos;
    }

    private List<BatchDataInfo> readFileAndSaveData(BatchFileInfo batchFileInfo, String path) {
        File file = new File(path);
        // The name is lower-cased before the suffix test, and only the first matching file is
        // read, so any further catalog files in the folder are ignored.
        List<File> xmlFile = Arrays.stream(file.listFiles()).filter(f -> f.isFile() && f.getName().toLowerCase().endsWith("目录信息.xml")).collect(Collectors.toList());
        HTAssert.isTrue(CollectionUtils.isNotEmpty(xmlFile), "没有找到【目录信息.xml】文件！");
        String xmlString = readFileString(xmlFile.get(0));
        log.info("目錄信息内容:{}",xmlString);
        HTAssert.notEmpty(xmlString, MessageUtil.REQUEIRED, "目录信息.xml");
        CollectArchCatalogDto catalogDto = XstreamUtil.toBean(xmlString, CollectArchCatalogDto.class);
        HTAssert.isTrue(catalogDto != null && CollectionUtils.isNotEmpty(catalogDto.getFiles()), MessageUtil.NOT_FOUND, "公文信息");
        // Each catalog entry becomes one row with runStatus "0", keyed by its doc code and titled
        // by its title; executeData decodes runData back into a CollectArchDocDto.
        List<BatchDataInfo> dataInfoList = catalogDto.getFiles().stream().map(d -> {
            BatchDataInfo data = new BatchDataInfo();
            data.setBatchFileId(batchFileInfo.getId());
            data.setRunData(jsonUtils.toJson(d));
            data.setRunStatus("0");
            data.setDataInfoCode(d.getDocCode());
            data.setDataInfoName(d.getTitle());
            return data;
        }).collect(Collectors.toList());
        batchDataInfoService.saveBatch(dataInfoList);
        return dataInfoList;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void executeData(BatchFileInfo batchFileInfo, BatchDataInfo batchDataInfo) throws CustomException {
        // The whole method runs in one transaction that rolls back on any exception, so a failed
        // upload or save leaves no partial document rows.
        CollectArchDocDto data = jsonUtils.fromJson(batchDataInfo.getRunData(), CollectArchDocDto.class);
        HTAssert.notNull(data, "数据转换错误");
        checkData(data);
        checkDeptDocumentRepeat(data.getDocCode(), "DOCUMENT");
        // A doc code such as "../other" would resolve outside the unpack folder; isInside rejects
        // it before the folder is touched.
        String docPath = batchFileInfo.getDecomPath() + File.separator + data.getDocCode();
        HTAssert.isTrue(isInside(batchFileInfo.getDecomPath(), docPath), "文件路径不合法：" + data.getDocCode());
        File docPathFile = new File(docPath);
        HTAssert.isTrue(docPathFile.exists() && docPathFile.isDirectory(), MessageUtil.NOT_FOUND, data.getDocCode() + "文件夹");
        // Both values are replaced with the result of findDic for their dictionary, so the
        // clearance check below compares the translated security level.
        data.setSecLevel(findDic("SYS_SEC_LEVEL", data.getSecLevel()));
        data.setInstAncy(findDic("SYS_INST_ANCY", data.getInstAncy()));
        // The clearance check is skipped when the translated security level is empty.
        if (StringUtils.isNotEmpty(data.getSecLevel())) {
            boolean haveSecLevel = SecurityLevelUtils.isHaveSecLevel(batchFileInfo.getSecLevel(), data.getSecLevel());
            HTAssert.isTrue(haveSecLevel, "密级高于当前用户密级，无法入库");
        }
        // Process records are optional and come back as an empty list, but the file description is
        // required and throws if missing.
        List<Map<String, String>> operXmlMapList = readOperData(docPath);
        CollectArchFilesDto collectArchFilesDto = readFileInfo(data, docPath);
        List<DeptDocumentFile> deptDocumentFileList = uploadLocalFile(docPath, collectArchFilesDto);
        save2Document(batchFileInfo, data, deptDocumentFileList,operXmlMapList);
    }

    /**
     * 上传公文目录下的文件，并标记正文与附件
     */
    private List<DeptDocumentFile> uploadLocalFile(String docPath, CollectArchFilesDto collectArchFilesDto) {
        List<DeptDocumentFile> deptDocumentFileList = new ArrayList<>();
        // The first listed file is the default main text; the first loop overrides it with the
        // last entry typed "正文". For example, with files a, b(正文) and c, b becomes ORGI and a and
        // c become ANNEX_ORGI.
        CollectArchFilesDto.CollectArchFileDto mainFile = collectArchFilesDto.getFiles().get(0);
        for (CollectArchFilesDto.CollectArchFileDto fileDto : collectArchFilesDto.getFiles()) {
            File file = new File(docPath + File.separator + fileDto.getFileName());
            // Every file is checked for path and existence before any upload, so a bad entry fails
            // the document without uploading the earlier files.
            HTAssert.isTrue(isInside(docPath, file.getPath()), "文件路径不合法：" + fileDto.getFileName());
            HTAssert.isTrue(file.exists() && file.isFile(), MessageUtil.NOT_EXISTS, fileDto.getFileName());
            if (Objects.equals("正文", fileDto.getFileType())) {
                mainFile = fileDto;
            }
        }
        for (CollectArchFilesDto.CollectArchFileDto fileDto : collectArchFilesDto.getFiles()) {
            //1.上传文件
            try {
                byte[] bytes = FileUtil.readBytes(new File(docPath, fileDto.getFileName()));
                String fileId = commonFileService.uploadFile(new MyMockMultipartFile(fileDto.getFileName(), fileDto.getFileName(), "application/octet-stream", bytes));

                DeptDocumentFile df = new DeptDocumentFile();
                DzzwFile dzzwFile = dzzwFileService.getById(fileId);

                df.setFileId(fileId);
                df.setFileType(dzzwFile.getFileType());
                // The stored file type text is matched literally because of Pattern.quote and
                // replaced with ".ofd" only at the end of the name; a name that does not end with
                // it keeps its original form.
                df.setFileName(fileDto.getFileName().replaceAll(Pattern.quote(dzzwFile.getFileType()) + "$", ".ofd"));
                df.setFileSize(bytes.length + "");
                // The manuscript number is set only when the MANUSCRIPT_TYPE dictionary yields a
                // non-empty code, which must then parse as an integer.
                String manuscriptCode = findDic("MANUSCRIPT_TYPE", fileDto.getFileType());
                if (StringUtils.isNotEmpty(manuscriptCode)) {
                    df.setManuscript(Integer.parseInt(manuscriptCode));
                }
                // The main-file test compares names, so every entry sharing the main file's name
                // is marked ORGI.
                df.setFileType(Objects.equals(fileDto.getFileName(), mainFile.getFileName()) ? "ORGI" : "ANNEX_ORGI");
                deptDocumentFileList.add(df);
            } catch (Exception e) {
                // Any read, upload or lookup failure, including a parse error of the manuscript
                // code, is rethrown as an upload failure.
                throw new CustomException("上传文件失败！", e);
            }
        }
        return deptDocumentFileList;
    }

    private void save2Document(BatchFileInfo batchFileInfo, CollectArchDocDto data, List<DeptDocumentFile> documentFileList, List<Map<String, String>> operXmlMapList) {
        // Date strings are parsed into their date fields and cleared before serialising, so the
        // JSON copy below carries the parsed dates rather than the raw text.
        if(StringUtils.isNotEmpty(data.getPrintDateStr())){
            data.setPrintDate(DateUtils.parseDate(data.getPrintDateStr()));
            data.setPrintDateStr(null);
        }
        if(StringUtils.isNotEmpty(data.getCreateFileDateStr())){
            data.setCreateFileDate(DateUtils.parseDate(data.getCreateFileDateStr()));
            data.setCreateFileDateStr(null);
        }
        // One JSON round trip fills both DeptDocument and DeptDocumentExtra from the same data,
        // each taking the fields whose names it shares with CollectArchDocDto.
        String json = jsonUtils.toJson(data);
        DeptDocument deptDocument = jsonUtils.fromJson(json, DeptDocument.class);
        DeptDocumentExtra deptDocumentExtra = jsonUtils.fromJson(json, DeptDocumentExtra.class);
        // The single id generated here is shared by the document, its extra record, every file
        // link and the process records.
        String id = identifierGenerator.nextUUID(deptDocument);
        deptDocument.setDocType(findDic("SYS_TEXT_TYPE", deptDocument.getDocType()));
        // The catalog comes from filBatchFileInfo; when it was not found, the share authority is
        // left as the JSON copy set it.
        DeptCatalogInfo catalogInfo = (DeptCatalogInfo) batchFileInfo.getOtherData();
        if(catalogInfo != null){
            deptDocument.setShareAuthority(catalogInfo.getShareAuthority());
        }
        // Department and company ids are required and must resolve to existing exchange entries,
        // because their names are copied onto the document.
        if(StringUtils.isEmpty(batchFileInfo.getDeptId())){
            throw new CustomException("批量导入部门不能为空");
        }
        if(StringUtils.isEmpty(batchFileInfo.getCompanyId())){
            throw new CustomException("批量导入单位不能为空");
        }
        DzzwExchange dept = dzzwExchangeService.getById(batchFileInfo.getDeptId());
        DzzwExchange company = dzzwExchangeService.getById(batchFileInfo.getCompanyId());
        if(dept == null){
            throw new CustomException("批量导入部门不存在");
        }if(company == null){
            throw new CustomException("批量导入单位不存在");
        }
        deptDocument.setFileName(deptDocument.getFileName());
        deptDocument.setId(id);
        deptDocument.setDataType("DOCUMENT");
        deptDocument.setDirectoryId(batchFileInfo.getDirectoryId());
        deptDocument.setDeptId(batchFileInfo.getDeptId());
        deptDocument.setDeptName(dept.getName());
        deptDocument.setCompanyId(batchFileInfo.getCompanyId());
        deptDocument.setCompanyName(company.getName());
        // The doc code is kept as the data sign code, which checkDeptDocumentRepeat in executeData
        // checks against for the "DOCUMENT" type.
        deptDocument.setDataSignCode(data.getDocCode());
        deptDocument.setCreateUri(batchFileInfo.getUserUri());

        deptDocumentExtra.setId(id);
        documentFileList.forEach(d -> d.setDocumentId(id));

        DocumentSaveDTO saveDto = new DocumentSaveDTO();
        saveDto.setDeptDocument(deptDocument);
        saveDto.setDocumentExtra(deptDocumentExtra);
        saveDto.setDocumentFileList(documentFileList);
        saveDto.setIsCheck(true);
        saveDto.setIsConvert(true);
        saveDto.setIsOcr(true);
        // The document is saved with check, convert and OCR enabled; process records and file
        // registrations follow and use the same id.
        deptDocumentService.saveDocument(saveDto);
        deptDocumentOperService.dealOperXmlMap(operXmlMapList, id);
        for (DeptDocumentFile df : documentFileList) {
            dzzwFileService.addFileById(df.getFileId());
        }
    }

    private CollectArchFilesDto readFileInfo(CollectArchDocDto data, String path) {
        String file = path + File.separator + "电子全文描述.xml";
        if (new File(file).exists()) {
            try {
                // Any failure inside this block, including the empty-list check, is logged and
                // rethrown with the doc code attached.
                String xml = readFileString(file);
                CollectArchFilesDto bean = XstreamUtil.toBean(xml, CollectArchFilesDto.class);
                HTAssert.isTrue(bean != null && CollectionUtils.isNotEmpty(bean.getFiles()), MessageUtil.REQUEIRED, "电子全文描述");
                return bean;
            } catch (Exception e) {
                log.error("转换错误", e);
                throw new CustomException(data.getDocCode() + "转换电子全文描述.xml文件错误！", e);
            }
        } else {
            throw new CustomException(data.getDocCode() + "缺少电子全文描述.xml文件！");
        }
    }

    private List<Map<String, String>> readOperData(String path) {
        String file = path + File.separator + "电子公文过程信息.xml";
        if (new File(file).exists()) {
            // Each map holds one process record read from the optional process XML; dealOperXmlMap
            // links them to the saved document.
            List<Map<String, String>> maps = DealXmlFileUtils.changeXML2List(file);
            return maps;
        }
        log.info("文件不存在:电子公文过程信息.xml");
        return new ArrayList<>();
    }

    /**
     * Both paths are made canonical, so ".." segments and links are resolved before the check.
     * Path.startsWith compares whole name elements, so "/tmp/ab" is not inside "/tmp/a". The base
     * itself counts as outside, and an IO error gives false.
     */
    private static boolean isInside(String base, String path) {
        try {
            Path basePath = new File(base).getCanonicalFile().toPath();
            Path target = new File(path).getCanonicalFile().toPath();
            return target.startsWith(basePath) && !target.equals(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void checkData(CollectArchDocDto data) {
        HTAssert.notEmpty(data.getDocCode(), MessageUtil.REQUEIRED, "公文标识");
        HTAssert.notEmpty(data.getTitle(), MessageUtil.REQUEIRED, "标题");
    }

    @Override
    public void filBatchFileInfo(BatchFileInfo batchFileInfo) throws CustomException {
        // Stores the catalog of the target directory in otherData, where save2Document reads it
        // back by casting to DeptCatalogInfo.
        DeptCatalogInfo catalogInfo = deptCatalogInfoService.getById(batchFileInfo.getDirectoryId());
        batchFileInfo.setOtherData(catalogInfo);
    }

    @Override
    public String serviceCode() {
        return "collectArch";
    }
}
