/*
 * Imports document records from an Excel spreadsheet in two phases. executeFile reads the first
 * sheet, turns each data row into a header-keyed map, and stores it as a JSON BatchDataInfo.
 * executeData later takes one stored row, checks it, maps its Chinese headers to DeptDocument
 * property names and saves it as a shared document. filBatchFileInfo puts department and company
 * names into otherData, which save2Document merges into every record. The header-to-property table
 * lives in documentHashMap, which is shared by all calls; executeData fills it before
 * save2Document reads it.
 */
package com.telrenex.element.batch.service.impl;

import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.sax.handler.RowHandler;

import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.element.batch.domain.BatchDataInfo;
import com.telrenex.element.batch.domain.BatchFileInfo;
import com.telrenex.element.batch.service.BatchExecuteService;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentExtra;
import com.telrenex.element.dept.model.DocumentSaveDTO;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.domain.DzzwFile;

import java.io.File;
import java.util.ArrayList;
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

@Service
public class OutNetBatchExecuteServiceImpl extends AbstractExecuteServiceImpl implements BatchExecuteService {

    private static final Logger log = LoggerFactory.getLogger(OutNetBatchExecuteServiceImpl.class);

    /**
     * Maps normalized spreadsheet headers to the JSON property names of DeptDocument. It starts
     * empty and is filled once by createDocumetnMap.
     */
    private ConcurrentMap<String, String> documentHashMap = new ConcurrentHashMap<>();

    /**
     * 公文名称和公文英文名称不能为空
     */
    private final String[] checkNotNullKeys = {"公文名称", "公文英文名称"};

    /**
     * Looks up the uploaded file, then reads and stores its rows. A type of "XLSX" passes the
     * check because it is lowercased first.
     */
    @Override
    public List<BatchDataInfo> executeFile(BatchFileInfo batchFileInfo) throws CustomException {

        //1.根据文件ID查询文件信息
        DzzwFile dzzwFile = dzzwFileService.getById(batchFileInfo.getFileId());

        HTAssert.notNull(dzzwFile, MessageUtil.NOT_FOUND, "上传的文件");

        boolean isExcel = dzzwFile.getFileType().toLowerCase().endsWith("xlsx") || dzzwFile.getFileType().toLowerCase().endsWith("xls");

        HTAssert.isTrue(isExcel, "上传文件不是Excel文件！");

        List<BatchDataInfo> batchDataInfos = readFileAndSaveData(batchFileInfo, dzzwFile);

        return batchDataInfos;
    }


    /**
     * Because rollbackFor is Exception, any exception thrown while checking or saving rolls back
     * the whole row's work.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void executeData(BatchFileInfo batchFileInfo, BatchDataInfo batchDataInfo) throws CustomException {
        //1.转为Map
        Map<String, Object> map = (Map) jsonUtils.fromJson(batchDataInfo.getRunData(), HashMap.class);

        HTAssert.notNull(map, "数据转换错误");

        //2.检测必要字段
        checkData(map);

        //3.初始化公文字段映射
        createDocumetnMap();

        //4.检测公文是否重复
        String key = getDataString(map, "公文英文名称");

        // Passes the same SHARE_DOC data type that save2Document stamps on the new record.
        checkDeptDocumentRepeat(key, "SHARE_DOC");

        //5.保存
        save2Document(batchFileInfo, map);
    }


    /**
     * 保存公文
     *
     * @param batchFileInfo
     * @param map
     */
    private void save2Document(BatchFileInfo batchFileInfo, Map<String, Object> map) {
        // Keys change from header names to property names. For example, "公文名称" becomes "title",
        // and a header missing from the row still gets an entry with whatever getDataString
        // returns.
        Map<String, Object> dataMap = new HashMap<>(map.size());

        for (Map.Entry<String, String> entry : documentHashMap.entrySet()) {
            String dataString = getDataString(map, entry.getKey());
            // Only createFileDate and printDate contain "Date" after position 0, so only those two
            // values are parsed as dates. All other values stay strings.
            if (entry.getValue().indexOf("Date") > 0) {
                dataMap.put(entry.getValue(), DateUtils.parseDate(dataString));
                continue;
            }
            dataMap.put(entry.getValue(), dataString);
        }

        Map<String, String> otherData = (Map<String, String>) batchFileInfo.getOtherData();

        // Added after the mapped fields, so deptName and companyName from filBatchFileInfo
        // overwrite any same-named keys.
        if (otherData != null) dataMap.putAll(otherData);
        //判断密级是否可以入库
        boolean haveSecLevel = SecurityLevelUtils.isHaveSecLevel(batchFileInfo.getSecLevel(), "MJ04");
        HTAssert.isTrue(haveSecLevel, "密级高于当前用户密级，无法入库");

        //重新封装对象为公文信息
        String jsonData = jsonUtils.toJson(dataMap);
        // Both objects are read from the same JSON, so each takes the fields it declares from one
        // map.
        DeptDocument deptDocument = jsonUtils.fromJson(jsonData, DeptDocument.class);
        DeptDocumentExtra deptDocumentExtra = jsonUtils.fromJson(jsonData, DeptDocumentExtra.class);

        // The same id goes on the extra record below, which links the two objects.
        String id = identifierGenerator.nextUUID(deptDocument);
        deptDocument.setSecLevel("MJ04");
        deptDocument.setShareAuthority("SHARE_UNCONDITIONAL");
        deptDocument.setFileName(deptDocument.getFileName());
        deptDocument.setId(id);
        deptDocument.setCheckResult("CHECK_PASS");
        deptDocument.setDataType("SHARE_DOC");
        deptDocument.setDirectoryId(batchFileInfo.getDirectoryId());
        deptDocument.setDeptId(batchFileInfo.getDeptId());
        deptDocument.setCompanyId(batchFileInfo.getCompanyId());
        deptDocument.setCheckResultMessage("校验合格");
        // The sign code repeats archStr, which comes from the "公文英文名称" column.
        deptDocument.setDataSignCode(deptDocument.getArchStr());
        deptDocument.setCreateUri(batchFileInfo.getUserUri());
        deptDocumentExtra.setId(id);

        DocumentSaveDTO saveDto = new DocumentSaveDTO();
        saveDto.setDeptDocument(deptDocument);
        saveDto.setDocumentExtra(deptDocumentExtra);

        // All three post-processing flags are off for this import path.
        saveDto.setIsCheck(false);
        saveDto.setIsConvert(false);
        saveDto.setIsOcr(false);

        deptDocumentService.saveDocument(saveDto);
    }

    /**
     * 检测必填字段
     *
     * @param map
     */
    private void checkData(Map<String, Object> map) {
        // A value fails when it is null or its toString is empty. A numeric 0 passes because it
        // prints as "0".
        for (String key : checkNotNullKeys) {
            //获取key值
            Object o = map.get(key);
            HTAssert.isFalse(o == null || StringUtils.isEmpty(o.toString()), MessageUtil.REQUEIRED, key);
        }
    }

    /**
     * Replaces any existing otherData with a new map. An id that finds no exchange record stores a
     * null name, and an empty id adds no key at all.
     */
    @Override
    public void filBatchFileInfo(BatchFileInfo batchFileInfo) throws CustomException {
        Map<String, String> map = new HashMap<>();

        if (StringUtils.isNotEmpty(batchFileInfo.getDeptId())) {
            DzzwExchange exchange = dzzwExchangeService.getById(batchFileInfo.getDeptId());
            map.put("deptName", exchange == null ? null : exchange.getDeptName());
        }

        if (StringUtils.isNotEmpty(batchFileInfo.getCompanyId())) {
            DzzwExchange exchange = dzzwExchangeService.getById(batchFileInfo.getCompanyId());
            map.put("companyName", exchange == null ? null : exchange.getName());
        }

        batchFileInfo.setOtherData(map);
    }

    /**
     * 读取文件并保存至批量信息表
     *
     * @param batchFileInfo
     * @param dzzwFile
     */
    private List<BatchDataInfo> readFileAndSaveData(BatchFileInfo batchFileInfo, DzzwFile dzzwFile) {
        // Column index to normalized header name, filled by the header rows and read by every
        // later row.
        Map<Integer, String> headerMap = new HashMap<>();
        List<Map<String, Object>> readAll = new ArrayList<>();
        // Sheet index 0 means only the first sheet is read. Rows arrive in order, so the headers
        // are known before any data row.
        ExcelUtil.readBySax(new File(dzzwFile.getFilePath()), 0,
            new RowHandler() {
                @Override
                public void handle(int sheetIndex, long rowIndex, List<Object> rowList) {
                    //第1行跳过，第2、3行为表头，其余为数据
                    if (rowIndex == 0) {
                        return;
                    } else if (rowIndex <= 2) {
                        for (int i = 0; i < rowList.size(); i++) {
                            Object o = rowList.get(i);
                            if (o != null && !Objects.equals(o.toString(), "")) {
                                String header = rowList.get(i).toString();

                                //统一表头名称
                                header = header
                                    .replaceAll("信息资源（公文）", "公文")
                                    .replaceAll("信息资源", "公文")
                                    .replaceAll("资源（公文）", "公文")
                                    .replaceAll("（必填项）", "")
                                    .replaceAll("（选填项）", "")
                                    .replaceAll("：", "")
                                    .replaceAll(" ", "");

                                headerMap.put(i, header);
                            }
                        }
                    } else {
                        Map<String, Object> dataMap = new HashMap<>();
                        for (int i = 0; i < rowList.size(); i++) {
                            // Cells under a column with no header are dropped.
                            if (headerMap.containsKey(i)) {
                                dataMap.put(headerMap.get(i), rowList.get(i));
                            }
                        }
                        readAll.add(dataMap);
                    }
                }
            }
        );

        List<BatchDataInfo> batchDataInfoList =
            readAll.stream().map(map -> {
                BatchDataInfo data = new BatchDataInfo();
                data.setBatchFileId(batchFileInfo.getId());
                data.setRunData(jsonUtils.toJson(map));
                data.setRunStatus("0");
                // A missing code or name becomes an empty string rather than null.
                data.setDataInfoCode(Optional.ofNullable(map.get("公文英文名称")).orElse("").toString());
                data.setDataInfoName(Optional.ofNullable(map.get("公文名称")).orElse("").toString());
                return data;
            }).collect(Collectors.toList());

        // All rows are stored in one batch call before the list is returned.
        batchDataInfoService.saveBatch(batchDataInfoList);

        return batchDataInfoList;
    }

    /**
     * Synchronized so that concurrent executeData calls fill the shared map only once. Once the
     * map is non-empty, later calls change nothing.
     */
    public synchronized void createDocumetnMap() {
        if (documentHashMap.isEmpty()) {
            documentHashMap.put("公文名称", "title");
            documentHashMap.put("公文英文名称", "archStr");
            documentHashMap.put("公文代码", "boxNumber");
            documentHashMap.put("公文提供方", "docSourceFrom");
            documentHashMap.put("公文内部提供方", "dutyName");
            documentHashMap.put("公文提供方代码", "organIssueCode");
            documentHashMap.put("公文摘要", "summaryText");
            documentHashMap.put("公文格式分类", "classCode");
            documentHashMap.put("公文格式类型", "fileNumber");
            documentHashMap.put("共享类型", "publishLevel");
            documentHashMap.put("主题分类", "remark");
            documentHashMap.put("发文机关", "sendOffice");
            documentHashMap.put("发文字号", "sendCode");
            documentHashMap.put("成文日期", "createFileDate");
            documentHashMap.put("发布日期", "printDate");
        }
    }

    @Override
    public String serviceCode() {
        // The code this service reports through serviceCode.
        return "outNet";
    }
}
