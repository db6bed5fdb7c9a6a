/*
 * Imports a zipped batch of archive records. executeFile unpacks the archive into a temp
 * directory, reads the one spreadsheet found there, and saves each data row as a pending
 * BatchDataInfo whose runData holds the row as JSON keyed by header name. executeData is then
 * called per row with the same BatchFileInfo. That object must already carry decomPath, and its
 * otherData may hold the catalog name-to-id pairs built by filBatchFileInfo. For each row,
 * executeData checks the required columns, builds the archive code, turns the row's folder of JPG
 * scans into one uploaded OFD file, and stores a DeptDocument with its DeptDocumentExtra.
 * documentHashMap is shared instance state, filled once by createDocumetnMap and read by
 * save2Document.
 */
package com.telrenex.element.batch.service.impl;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.sax.handler.RowHandler;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.change.dto.ConvertFileDto;
import com.telrenex.change.service.SysFileChangeHandleService;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.element.batch.domain.BatchDataInfo;
import com.telrenex.element.batch.domain.BatchFileInfo;
import com.telrenex.element.batch.service.BatchExecuteService;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentExtra;
import com.telrenex.element.dept.model.DeptDocumentDTO;
import com.telrenex.element.dept.service.DeptDocumentExtraService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.dept.service.FileLocalService;
import com.telrenex.system.service.CommonFileService;
import com.telrenex.system.service.ISysDictTypeService;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 将解压后目录中的 EXCEL中的电子数据录入到系统
 */
@Service
public class ArchBatchExecuteServiceImpl extends AbstractExecuteServiceImpl implements BatchExecuteService {

    private static final Logger log = LoggerFactory.getLogger(ArchBatchExecuteServiceImpl.class);

    private final FileLocalService fileLocalService;

    private final DocumentCheckService documentCheckService;

    /**
     * Maps spreadsheet header names to DeptDocument JSON property names. It stays empty until
     * createDocumetnMap runs, and save2Document copies only the headers listed here, so a column
     * missing from it never reaches the document.
     */
    private ConcurrentMap<String,String> documentHashMap = new ConcurrentHashMap<>();

    /**
     * Header of the archive-code column. Its value becomes the row's dataInfoCode and the archStr
     * property, and when present it is the duplicate key returned by getDanghao.
     */
    private final String KEY_CODE="档号";

    /** 这些字段不允许为空 */
    private final String[] checkNotNullKeys={"题名","年度","保管期限","件号","全宗号"};

    private final DeptDocumentExtraService deptDocumentExtraService;

    private final SysFileChangeHandleService sysFileChangeHandleService;

    private final CommonFileService commonFileService;

    private final ISysDictTypeService sysDictTypeService;

    private final DeptCatalogInfoService deptCatalogInfoService;



    /**
     * Unzipping comes before reading because the spreadsheet lives in the extracted directory.
     * decomPath is stored on batchFileInfo so that executeData can later find each row's image
     * folder there. Any exception rolls back the saved rows.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public List<BatchDataInfo> executeFile(BatchFileInfo batchFileInfo) throws CustomException {
        // 解压的临时目录位置
        String path = getTempPath(batchFileInfo);

        // 解压文件
        this.unzipFile(batchFileInfo, path);

        // 读取目录里面的 EXCEL文件并保存
        List<BatchDataInfo> batchDataInfos = readFileAndSaveData(batchFileInfo, path);
        // 记录解压缩文件路径
        batchFileInfo.setDecomPath(path);

        return batchDataInfos;
    }

    /**
     * Requires exactly one file ending in xlsx or xls (case-insensitive) directly in path;
     * subdirectories are not searched. The first sheet is read with the SAX reader, each
     * non-header row becomes a map keyed by header text, and each map is saved as one
     * BatchDataInfo.
     */
    private List<BatchDataInfo> readFileAndSaveData(BatchFileInfo batchFileInfo, String path) {
        File file=new File(path);
        List<File> excelFile = Arrays.stream(file.listFiles()).filter(f -> f.isFile() && (f.getName().toLowerCase().endsWith("xlsx") || f.getName().toLowerCase().endsWith("xls"))).collect(Collectors.toList());
        HTAssert.isTrue(CollectionUtils.isNotEmpty(excelFile),"没有找到压缩包中的EXCEL文件！");
        // Finding two spreadsheets also fails, and the message lists their names joined by commas.
        HTAssert.isTrue(excelFile.size()==1, "找到多个EXCEL文件:"+excelFile.stream().map(File::getName).collect(Collectors.joining(",")));
        ExcelReader reader = null;
        // 头部字段
        Map<Integer,String> headerMap =new HashMap<>();
        List<Map<String, Object>> readAll=new ArrayList<>();
        try {
            // Only sheet index 0 is read. Rows arrive in order, so the header row fills headerMap
            // before any data row is mapped.
            ExcelUtil.readBySax(excelFile.get(0),0,new RowHandler(){
                @Override
                public void handle(int sheetIndex, long rowIndex, List<Object> rowList) {
                    // Row 0 is the header. Blank header cells get no entry, so their data columns
                    // are dropped below, when each data row is read. Two columns with the same header name overwrite
                    // each other, and the later one wins.
                    if(rowIndex==0){
                        for (int i = 0; i < rowList.size(); i++) {
                            if(Objects.nonNull(rowList.get(i))){
                                headerMap.put(i,rowList.get(i).toString());
                            }
                        }
                    }else{
                        Map<String, Object> map=new HashMap<>();
                        for (int i = 0; i < rowList.size(); i++) {
                            String key = headerMap.get(i);
                            if(key==null){
                                log.info("存在空列标题{}，忽略",i);
                                continue;
                            }
                            map.put(key,rowList.get(i));
                        }
                        readAll.add(map);
                    }
                }
            });
        } catch (Exception e) {
            throw new CustomException("读取Execl错误!",e);
        }

        // Each row keeps all its named columns as JSON in runData. A missing or null 档号 or 题名
        // becomes an empty code or name rather than null.
        List<BatchDataInfo> dataInfoList = readAll.stream().map(map->{
            BatchDataInfo data=new BatchDataInfo();
            data.setBatchFileId(batchFileInfo.getId());
            data.setRunData(jsonUtils.toJson(map));
            data.setRunStatus("0");
            data.setDataInfoCode(Optional.ofNullable(map.get(KEY_CODE)).orElse("").toString());
            data.setDataInfoName(Optional.ofNullable(map.get("题名")).orElse("").toString());
            return data;
        }).collect(Collectors.toList());

        // All rows are inserted in one call inside the transaction of executeFile, so a failure
        // here leaves none of them saved.
        batchDataInfoService.saveBatch(dataInfoList);

        return dataInfoList;
    }


    /**
     * Imports one stored row. The cheap checks (required columns, duplicate archive code) run
     * before the OFD file is built and uploaded. The catalog is resolved before saving because
     * save2Document uses it as the target directory.
     */
    @Override
    public void executeData(BatchFileInfo batchFileInfo,BatchDataInfo batchDataInfo) {
        // 将解压后目录中的 EXCEL中的电子数据录入到系统
        Map<String,Object> map = jsonUtils.fromJson(batchDataInfo.getRunData(), HashMap.class);
        HTAssert.notNull(map,"数据转换错误");
        // checkData must run first: getDanghao and createOfdFile concatenate 全宗号, 年度, 保管期限 and 件号,
        // and checkData guarantees these are present.
        this.checkData(map);
        // 初始化数据项映射关系
        this.createDocumetnMap();
        // 使用档号或靠经过分拆的字段，防止重复
        String key = getDanghao(map);
        // save2Document checks this same key again against stored ZZB_DOSSIER documents just
        // before saving.
        checkDeptDocumentRepeat(key,"ZZB_DOSSIER");

        // 生成OFD
        String fileId = createOfdFile(batchFileInfo.getDecomPath(),map);

        // May be null, in which case save2Document falls back to batchFileInfo.getDirectoryId().
        String catalogId=this.findTitleSubId(batchFileInfo,map);

        save2Document(batchFileInfo,fileId,map,catalogId);

    }

    /**
     * Picks a child catalog from otherData (catalog name to id, filled by filBatchFileInfo) by
     * testing whether a catalog name occurs anywhere in the row's 文件编号. For example, 文件编号 ABC-12
     * matches a catalog named ABC. The first match in the map's iteration order wins. It returns
     * null when otherData is null, 文件编号 is empty, or nothing matches.
     */
    private String findTitleSubId(BatchFileInfo batchFileInfo, Map<String, Object> dataMap) {
        String fileNumber = getDataString(dataMap, "文件编号");
        if(batchFileInfo.getOtherData()!=null && !StringUtils.isEmpty(fileNumber) ) {
            Map<String, String> map = (Map<String, String>) batchFileInfo.getOtherData();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (fileNumber.indexOf(entry.getKey()) >= 0) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Renames the row's columns through documentHashMap and round-trips them through JSON into a
     * DeptDocument, then checks security level and duplicates. It creates the stored file record
     * via remoteFileHandle, copies the archive fields onto the reloaded record, and writes its
     * extra data.
     */
    private void save2Document(BatchFileInfo batchFileInfo, String fileId, Map<String, Object> map,String catalogId) {
        Map<String, Object> dataMap = new HashMap<>(map.size());
        // documentHashMap must already be filled, which executeData does by calling
        // createDocumetnMap first; otherwise dataMap stays empty and every property is null.
        for(Map.Entry<String,String> entry:documentHashMap.entrySet()){
            String dataString = getDataString(map, entry.getKey());
            dataMap.put(entry.getValue(),dataString);
        }
        DeptDocument deptDocument = jsonUtils.fromJson(jsonUtils.toJson(dataMap), DeptDocument.class);
        HTAssert.notNull(deptDocument,"数据转换失败");
        String secLevelName = deptDocument.getSecLevel();
        // The sheet holds the security level's name, and findDic turns it into the SYS_SEC_LEVEL
        // dictionary value. The original name is kept only for the not-found message.
        deptDocument.setSecLevel(this.findDic("SYS_SEC_LEVEL", deptDocument.getSecLevel()));

        HTAssert.notEmpty(deptDocument.getSecLevel(), MessageUtil.NOT_FOUND,new Object[]{"密级【"+Optional.ofNullable(secLevelName).orElse("")+"】"});

        // Import stops when SecurityLevelUtils reports that the level recorded on the batch does
        // not cover the document's level.
        boolean haveSecLevel = SecurityLevelUtils.isHaveSecLevel(batchFileInfo.getSecLevel(), deptDocument.getSecLevel());
        HTAssert.isTrue(haveSecLevel,"密级高于当前用户密级，无法入库");

        // 档号
        String dataSignCode = this.getDanghao(map);
        // This is a second duplicate check on the same key, made right before the record is
        // created.
        List<DeptDocument> checkDupList = deptDocumentService.getByDataTypeAndDataSignCode("ZZB_DOSSIER", dataSignCode);
        HTAssert.isTrue(checkDupList.isEmpty(), MessageUtil.EXISTS,new Object[]{dataSignCode});

        deptDocument.setFileName(deptDocument.getTitle()+".ofd");

        // 保存整个入库
        DeptDocumentDTO deptDocumentDTO = fileLocalService.remoteFileHandle(fileId, batchFileInfo.getDeptId(),
                Optional.ofNullable(catalogId).orElse(batchFileInfo.getDirectoryId()),
                batchFileInfo.getUserUri(), batchFileInfo.getCompanyId()
                ,deptDocument
                ,"LOCAL",
                true
        );
        // The record created by remoteFileHandle is reloaded, and the spreadsheet's archive fields
        // are copied onto it one by one. A field added to documentHashMap also needs a line here
        // to be copied by this step.
        DeptDocument saveData = deptDocumentService.getById(deptDocumentDTO.getId());
        saveData.setArchStr(deptDocument.getArchStr());
        // parentId gets the archive code, the same value as archStr.
        saveData.setParentId(saveData.getArchStr());
        saveData.setGenArchCode(deptDocument.getGenArchCode());
        saveData.setYear(deptDocument.getYear());
        saveData.setSaveTermCode(deptDocument.getSaveTermCode());
        saveData.setPartStr(deptDocument.getPartStr());
        saveData.setOrganIssue(deptDocument.getOrganIssue());
        saveData.setFileNumber(deptDocument.getFileNumber());
        saveData.setCreateFileDateStr(deptDocument.getCreateFileDateStr());
        saveData.setDutyName(deptDocument.getDutyName());
        saveData.setInspector(deptDocument.getInspector());
        saveData.setInspectDate(deptDocument.getInspectDate());
        saveData.setPageNumber(deptDocument.getPageNumber());
        saveData.setEnterBy(deptDocument.getEnterBy());
        saveData.setEnterDate(deptDocument.getEnterDate());
        saveData.setBoxNumber(deptDocument.getBoxNumber());
        saveData.setClassCode(deptDocument.getClassCode());
        saveData.setDataSignCode(dataSignCode);
        // dataSignCode and dataType form the pair that getByDataTypeAndDataSignCode checks for
        // duplicates on later imports.
        saveData.setDataType("ZZB_DOSSIER");

        // The extra record shares the document's id, and a new one is created when none exists.
        DeptDocumentExtra extra = deptDocumentExtraService.getById(deptDocumentDTO.getId());
        if(extra==null){
            extra=new DeptDocumentExtra();
            extra.setId(deptDocumentDTO.getId());
        }
        extra.setRemark(getDataString(map,"附注"));
        String parseData = deptDocument.getCreateFileDateStr();
        // The print date is derived from 文件日期 only when none is set yet, trying parsePatterns in
        // order. An unparseable date is logged and leaves the print date unset instead of failing
        // the import.
        if(Objects.isNull(extra.getPrintDate()) && StringUtils.isNotEmpty(parseData)){
            try {
                extra.setPrintDate(DateUtils.parseDate(parseData,parsePatterns ));
            } catch (ParseException e) {
                log.error("日期错误:{}",parseData,e);
            }
        }



        // The document is updated before againCheckDocument so that the check runs on the record
        // with the copied fields.
        deptDocumentService.updateById(saveData);
        // 再次赋值档案相关
        documentCheckService.againCheckDocument(saveData.getId());
        deptDocumentExtraService.saveOrUpdate(extra);
    }


    /**
     * 根据路径下的jpg图片生成对应的OFD文件，并返回保存后的文件ID
     */
    private String createOfdFile(String decomPath, Map<String, Object> map) {

        // The folder name is 全宗号-年度-保管期限-件号, with 全宗号 0070 written as 070. For 0070, 2023, 30,
        // 0001 the folder is 070-2023-30-0001, directly under decomPath.
        String quanzonghao = getDataString(map, "全宗号");

        if(Objects.equals("0070",quanzonghao)){
            quanzonghao="070";
        }

        // 文件夹目录
        String path = quanzonghao+"-"
                +getDataString(map,"年度")+"-"
                +getDataString(map,"保管期限")+"-"
                +getDataString(map,"件号")
                ;
        // DF1-2023-一年-0001
        File file = new File(decomPath+File.separator+path);
        // Rejects a folder whose canonical path is not strictly inside decomPath, since a name
        // containing .. could resolve outside it. Both failures give the same message.
        HTAssert.isTrue(isInsideDir(new File(decomPath), file),"文件目录【{0}】不存在",path);
        HTAssert.isTrue(file.exists(),"文件目录【{0}】不存在",path);
        // 不用递归
        File[] picFileList = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().toLowerCase().endsWith("jpg");
            }
        });
        // Pages are ordered by plain string comparison of names, so 10.jpg sorts before 2.jpg;
        // zero-padded names keep page order.
        List<File> fileList = Arrays.stream(picFileList).sorted(Comparator.comparing(File::getName)).collect(Collectors.toList());;
        ConvertFileDto convertFileDto = new ConvertFileDto();
        convertFileDto.setFileList(fileList);
        convertFileDto.setFileName(path+".ofd");
        MultipartFile multipartFile = null;
        try {
            // Conversion and upload errors are wrapped separately so the message tells which step
            // failed. The returned value is the id of the uploaded OFD file.
            multipartFile = sysFileChangeHandleService.convertFileToOfd(convertFileDto);
        } catch (Exception e) {
            throw new CustomException("转版失败!",e);
        }
        //保存ofd文件
        try {
            return commonFileService.uploadFile(multipartFile);
        } catch (Exception e) {
            throw new CustomException("保存文件",e);
        }
    }

    /**
     * Compares canonical paths, so symlinks and .. segments are resolved first. The base directory
     * itself counts as outside, and an IOException while resolving also counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            Path base = baseDir.getCanonicalFile().toPath();
            Path resolved = target.getCanonicalFile().toPath();
            return resolved.startsWith(base) && !resolved.equals(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each required column must exist and have non-empty text. The first one missing stops the
     * import with its header name in the message.
     */
    private void checkData(Map<String, Object> hashMap) {
        //判断必要字段不能为空
        for(String key:checkNotNullKeys){
            Object o = hashMap.get(key);
            HTAssert.isFalse(o==null || StringUtils.isEmpty(o.toString()),MessageUtil.REQUEIRED,new Object[]{key});
        }
    }

    @Override
    public String serviceCode() {
        return "zzbArch";
    }

    /**
     * Uses 档号 when present; otherwise it joins 全宗号, 年度, 保管期限 and 件号 with no separator, so 0070,
     * 2023, 30, 0001 gives 00702023300001. Unlike the folder name, 0070 is not shortened here.
     */
    private String getDanghao(Map<String, Object> map){
        String key = getDataString(map, KEY_CODE);
        if(StringUtils.isEmpty(key)){
            key=getDataString(map, "全宗号")+map.get("年度")+map.get("保管期限")+map.get("件号");
        }
        return key;
    }


    /**
     * The empty check and the puts run under the instance lock, so a caller that sees a non-empty
     * map always sees it completely filled.
     */
    public synchronized void createDocumetnMap(){

        // The map is filled only once per service instance, and later calls return at once.
        if(documentHashMap.isEmpty()){
            this.documentHashMap.put("题名","title");
            documentHashMap.put(KEY_CODE,"archStr");
            documentHashMap.put("全宗号","genArchCode");
            documentHashMap.put("年度","year");
            documentHashMap.put("保管期限","saveTermCode");
            documentHashMap.put("件号","partStr");
            documentHashMap.put("机构问题","organIssue");
            documentHashMap.put("文件编号","fileNumber");
            documentHashMap.put("文件日期","createFileDateStr");
            documentHashMap.put("责任者","dutyName");
            documentHashMap.put("质检员","inspector");
            documentHashMap.put("质检日期","inspectDate");
            documentHashMap.put("页数","pageNumber");
            documentHashMap.put("录入人","enterBy");
            documentHashMap.put("录入日期","enterDate");
            documentHashMap.put("密级","secLevel");
            documentHashMap.put("盒号","boxNumber");
            documentHashMap.put("类别号","classCode");
        }


    }

    /**
     * Formats tried, in order, for 文件日期 when deriving the print date, with compact yyyyMMdd listed
     * first.
     */
    private static String[] parsePatterns = {"yyyyMMdd", "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM", "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
            "yyyy/MM", "yyyy.MM.dd", "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm",
            "yyyy.MM"};

    /**
     * Builds the lookup used by findTitleSubId: published catalogs directly under the batch's
     * directory, mapped name to id, keeping the first id when two catalogs share a name. With no
     * such catalogs otherData becomes null, so every row goes to the batch's own directory.
     */
    @Override
    public void filBatchFileInfo(BatchFileInfo batchFileInfo) throws CustomException {
        List<DeptCatalogInfo> list = deptCatalogInfoService.list(Wrappers.lambdaQuery(DeptCatalogInfo.class)
                .eq(DeptCatalogInfo::getParentId, batchFileInfo.getDirectoryId())
                .eq(DeptCatalogInfo::getPublishState,"PUB_YES"));
        Map<String, String> map=null;
        if(CollectionUtils.isNotEmpty(list)){
            map = list.stream().collect(Collectors.toMap(DeptCatalogInfo::getName, DeptCatalogInfo::getId, (k1, k2) -> k1));
        }
        batchFileInfo.setOtherData(map);
    }


    public ArchBatchExecuteServiceImpl(FileLocalService fileLocalService,
                                       DocumentCheckService documentCheckService,
                                       DeptDocumentExtraService deptDocumentExtraService,
                                       SysFileChangeHandleService sysFileChangeHandleService,
                                       CommonFileService commonFileService,
                                       ISysDictTypeService sysDictTypeService,
                                       DeptCatalogInfoService deptCatalogInfoService){
        this.fileLocalService=fileLocalService;
        this.documentCheckService=documentCheckService;
        this.deptDocumentExtraService=deptDocumentExtraService;
        this.sysFileChangeHandleService=sysFileChangeHandleService;
        this.commonFileService=commonFileService;
        this.sysDictTypeService=sysDictTypeService;
        this.deptCatalogInfoService=deptCatalogInfoService;
    }

}
