/*
 * Turns an OCR recognition response (a fastjson object) into field maps for a document record,
 * using system dictionary entries that link OCR keys to target fields and say how each value is
 * converted. ocrToBean picks the payload by ocrSysType and converts each value as a date, a
 * dictionary code or a length-capped string. It then overrides secLevel and infers docType from
 * the title suffix through convertDocType. ocrToDocument uses the reverse table
 * ocr_field_convert_table2, where one target label can join several OCR keys, with getDateLable,
 * getValueLable and getDictLable as per-value helpers. Body text goes to getTextLable, which
 * writes it to a txt file through saveContentTxt and links that file to the document as MAINTXT.
 */
package com.telrenex.element.dept.service;

import com.alibaba.fastjson.JSONObject;
import com.telrenex.common.core.domain.entity.SysDictData;
import com.telrenex.common.core.domain.entity.SysDictType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.common.constant.ElementConstants;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.dept.model.DeptDocumentFileDTO;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.ISysDictDataService;
import com.telrenex.system.service.ISysDictTypeService;
import com.telrenex.system.service.SysInitConfigService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

@Service
@Component
@RequiredArgsConstructor
public class OcrBeanConvert {

    private static final Logger log = LoggerFactory.getLogger(OcrBeanConvert.class);

    /**
     * Picks the response shape and mapping table in ocrToBean: "sk" reads the first element of
     * "response" and uses ocr_field_convert_table_sk; any other value, including the default "wa",
     * reads "result" and uses ocr_field_convert_table.
     */
    @Value("${htwa.ocr.sysType:wa}")
    private String ocrSysType;

    private final ISysDictDataService dictDataService;

    private final DeptDocumentFileService deptDocumentFileService;

    private final ISysDictTypeService iSysDictTypeService;

    private final SysInitConfigService sysInitConfigService;

    private final DzzwFileService dzzwFileService;

    private final DocumentCheckService documentCheckService;

    private final DeptDocumentService deptDocumentService;

    /**
     * 通用ocr解析转换
     */
    public Map<String, Object> ocrToBean(String documentId, JSONObject data) {
        // Keys are the target field names taken from each entry's dictValue; an empty map is
        // returned when the response holds no payload.
        Map<String, Object> map = new HashMap<>();
        Object result = null;

        //如果ocr系统类型为sk
        if (ocrSysType.equals("sk")) {
            Object objectResult = data.get("response");
            if (objectResult != null) {
                // In "sk" mode the record is the first element of the "response" array.
                result = (((List) objectResult).get(0));
            }
        } else {
            result = data.get("result");
        }

        if (result != null) {
            // toJSON turns the payload into fastjson structures; the cast needs the payload to be
            // a JSON object, not an array or scalar.
            JSONObject ocrResult = (JSONObject) JSONObject.toJSON(result);
            log.info("=================ocr解析结果============" + ocrResult);
            //查询ocr字段转换的字典配置

            SysDictType ocrFieldConvertTable = iSysDictTypeService.selectDictTypeByType("ocr_field_convert_table");
            // The existence check looks up ocr_field_convert_table in both modes, while the
            // entries are read from the mode-specific type below.
            if (ocrFieldConvertTable == null) {
                throw new CustomException("ocr字段转换失败，字典中无对应属性");
            }

            SysDictData sysDictData = new SysDictData();

            if (ocrSysType.equals("sk")) {
                sysDictData.setDictType("ocr_field_convert_table_sk");
            } else {
                sysDictData.setDictType("ocr_field_convert_table");
            }

            // Only entries with status "0" and isDefault "N" take part, and the same filter is
            // used for every dictionary lookup in this class.
            sysDictData.setStatus("0");
            sysDictData.setIsDefault("N");
            List<SysDictData> sysDictDataList = dictDataService.selectDictDataList(sysDictData);

            // For each entry the label is the OCR key, the value is the target field and the
            // remark chooses the conversion. DATE and TEXT match without regard to case, a remark
            // containing DICT means a lookup, and any other non-blank remark is a maximum length.
            // A blank remark stores nothing unless the field is secLevel.
            sysDictDataList.stream().forEach(dict -> {
                if (!StringUtils.isBlank(dict.getDictLabel())) {
                    // OCR keys that are missing, null or an empty string are skipped, so the map
                    // never gets an entry for them.
                    if (ocrResult.get(dict.getDictLabel()) != null && !"".equals(ocrResult.get(dict.getDictLabel()))) {
                        String fieldValue = ocrResult.get(dict.getDictLabel()).toString();

                        //Date
                        if (!StringUtils.isBlank(dict.getRemark()) && dict.getRemark().toUpperCase(Locale.ROOT).equals("DATE")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                            try {
                                if (StringUtils.isNotEmpty(fieldValue)) {
                                    Date date = sdf.parse(fieldValue);
                                    //获取解析出的日期里的年份大小
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(date);
                                    int dateYear = calendar.get(Calendar.YEAR);
                                    //获取当前的年份大小
                                    calendar.setTime(new Date());
                                    int nowDateYear = calendar.get(Calendar.YEAR);
                                    //如果比当前年份大20年以上, 则不更新
                                    if (dateYear <= (nowDateYear + 20)) {
                                        map.put(dict.getDictValue(), date);
                                    } else {
                                        log.info("ocr解析发现解析出的日期类型大于当前时间的20年，故放弃更新" + dict.getDictValue() + "字段-------------" + documentId);
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            //Text
                        } else if (!StringUtils.isBlank(dict.getRemark()) && dict.getRemark().toUpperCase(Locale.ROOT).equals("TEXT")) {
                            //正文类型字段不写入结果
                            //Dict
                        } else if (!StringUtils.isBlank(dict.getRemark()) && dict.getRemark().toUpperCase(Locale.ROOT).contains("DICT")) {
                            // A lookup remark has the form "<tag>,<dictType>"; without a comma
                            // nothing is stored for the field.
                            String[] split = dict.getRemark().split(",");
                            if (split.length > 1) {
                                SysDictData dictQuery = new SysDictData();
                                dictQuery.setDictType(split[1]);
                                log.info(split[0]);
                                log.info(split[1]);
                                dictQuery.setStatus("0");
                                dictQuery.setIsDefault("N");
                                dictQuery.setDictLabel(fieldValue);
                                List<SysDictData> matchedEntries = dictDataService.selectDictDataList(dictQuery);
                                // The OCR text is matched against the labels of that dictionary
                                // type. Exactly one match stores its dictValue, while zero or
                                // several matches store an empty string for the field.
                                if (matchedEntries.size() != 1) {
                                    if (matchedEntries.size() == 0) {
                                        log.info("字典项里无文种" + fieldValue);
                                    } else {
                                        log.info("文种来了，统统闪开！！！！！！" + matchedEntries.get(0).getDictLabel() + ";" + matchedEntries.get(1).getDictLabel());
                                    }
                                    map.put(dict.getDictValue(), "");
                                    log.info("ocr字段转换失败，字典中属性设置重复值");
                                } else {
                                    log.info("ocr字段转换字典项设置成功啦~~~~~~");
                                    map.put(dict.getDictValue(), matchedEntries.get(0).getDictValue());
                                }
                            }
                            //String
                        } else if (!StringUtils.isBlank(dict.getRemark())) {
                            // A remark that is not an integer throws NumberFormatException, which
                            // leaves ocrToBean, because only the docType step below catches
                            // exceptions. With a remark of "10", a 15-character value is cut to
                            // its first 10 characters.
                            int limitLength = Integer.parseInt(dict.getRemark());
                            if (fieldValue.length() > limitLength) {
                                map.put(dict.getDictValue(), fieldValue.substring(0, limitLength));
                            } else {
                                map.put(dict.getDictValue(), fieldValue);
                            }
                        }
                        //Privilege
                        if (Objects.equals(dict.getDictValue(), "secLevel")) {
                            //ocr识别的密级，需要从中文转为字符
                            map.put(dict.getDictValue(), ElementConstants.convertSecLevel(fieldValue));
                        }
                    }
                }
            });
            //最后，根据title推断出标识docType
            try {
                // docType is inferred only when no entry supplied it and a title was read; errors
                // here are logged and the map built so far is still returned.
                if (map.get("docType") == null && map.get("title") != null) {
                    //获取字典
                    SysDictData dictQuery = new SysDictData();
                    dictQuery.setDictType("SYS_TEXT_TYPE");
                    dictQuery.setStatus("0");
                    dictQuery.setIsDefault("N");
                    List<SysDictData> sysDictDatas = dictDataService.selectDictDataList(dictQuery);
                    if (CollectionUtils.isNotEmpty(sysDictDatas)) {
                        // convertDocType returns an empty string when no label matches, so docType
                        // then holds "" rather than staying absent.
                        map.put("docType", convertDocType(String.valueOf(map.get("title")), sysDictDatas));
                    }
                }
            } catch (Exception e) {
                log.info("=========通过标题获取时异常=========, ocr提取出的信息为：" + map);
                log.info("=========通过标题获取时异常=========" + e.toString());
            }
        }
        return map;
    }

    /**
     * Reads only "result", whatever ocrSysType is. Here each entry's label is the target key, and
     * its value is a comma-separated list of OCR keys whose values are joined. Stored values are
     * StringBuffer objects or null, not Strings. TEXT entries add nothing to the map and instead
     * create a file record for documentId.
     */
    public Map<String, Object> ocrToDocument(String documentId, JSONObject data) {
        Map<String, Object> map = new HashMap<>();
        Object result = data.get("result");
        if (result != null) {
            JSONObject res = (JSONObject) JSONObject.toJSON(result);
            SysDictType ocrFieldConvertTable = iSysDictTypeService.selectDictTypeByType("ocr_field_convert_table2");
            if (ocrFieldConvertTable == null) {
                throw new CustomException("ocr字段转换失败，字典中无对应属性");
            }
            SysDictData sysDictData = new SysDictData();
            sysDictData.setDictType("ocr_field_convert_table2");
            sysDictData.setStatus("0");
            sysDictData.setIsDefault("N");
            List<SysDictData> sysDictDataList = dictDataService.selectDictDataList(sysDictData);
            // Entries sharing a label collapse into the first one met, whose dictType gains the
            // other types after a comma. The later entries' value and remark are dropped.
            Map<String, SysDictData> entriesByLabel = sysDictDataList.stream().collect(Collectors.toMap(SysDictData::getDictLabel, dict -> dict, (existing, duplicate) -> {
                // 当发生键冲突时，将dictType的值拼接在一起
                existing.setDictType(existing.getDictType() + "," + duplicate.getDictType());
                return existing;
            }));
            // HashMap order decides the order in which entries are processed, not the configured
            // order.
            for (Map.Entry<String, SysDictData> entry : entriesByLabel.entrySet()) {
                SysDictData mappingEntry = entry.getValue();
                String lable = entry.getKey();
                StringBuffer value = new StringBuffer();
                //会出现相应拼接字段情况   dictValue=foundPeople,maker ; dictLable=制作人
                String[] ocrEntryArray = mappingEntry.getDictValue().split(",");
                //当配置的字典项备注是date
                if (!StringUtils.isBlank(mappingEntry.getRemark()) && "date".equals(mappingEntry.getRemark())) {
                    if (ocrEntryArray.length > 1) {
                        //相应字段多种拼接
                        for (int i = 0; i < ocrEntryArray.length; i++) {
                            Object fieldValue = res.get(ocrEntryArray[i]);
                            String item = fieldValue.toString();
                            Date dateLable = getDateLable(item);
                            value.append(dateLable);
                        }
                    } else {
                        value = res.get(ocrEntryArray[0]) == null ? null : new StringBuffer(res.get(ocrEntryArray[0]).toString());
                    }
                    map.put(lable, value);
                } else if (!StringUtils.isBlank(mappingEntry.getRemark()) && "text".equals(mappingEntry.getRemark())) {
                    value = getValueLable(value, ocrEntryArray, res);
                    // The joined text becomes the document's body file; nothing is put in the map
                    // for this label.
                    getTextLable(value.toString(), documentId);
                } else if (!StringUtils.isBlank(mappingEntry.getRemark()) && mappingEntry.getRemark().contains("dict")) {
                    // Each OCR value is translated through getDictLable, so the remark needs the
                    // "<tag>,<dictType>" form, and a missing match or a duplicate match throws
                    // CustomException.
                    if (ocrEntryArray.length > 1) {
                        for (int i = 0; i < ocrEntryArray.length; i++) {
                            Object fieldValue = res.get(ocrEntryArray[i]);
                            String item = fieldValue.toString();
                            String dictLable = getDictLable(mappingEntry.getRemark(), item);
                            value.append(dictLable);
                        }
                    } else {
                        String dictLable = getDictLable(mappingEntry.getRemark(), res.get(ocrEntryArray[0]).toString());
                        value = new StringBuffer(dictLable);
                    }
                    map.put(lable, value);
                } else {
                    value = getValueLable(value, ocrEntryArray, res);
                    map.put(lable, value);
                }
            }
        }
        return map;
    }

    /**
     * Returns null when the text does not match the "yyyy年MM月dd日" pattern.
     */
    public Date getDateLable(String param) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            date = sdf.parse(param);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Saves the text as a txt file and then records it against documentId as a MAINTXT document
     * file. The MD5 field is computed from the generated file name, not from the file contents.
     */
    public void getTextLable(String param, String documentId) {
        DzzwFile dzzwFile = saveContentTxt(param);
        if (dzzwFile != null) {
            DeptDocumentFileDTO deptDocumentFileDTO = new DeptDocumentFileDTO();
            deptDocumentFileDTO.setDocumentId(documentId);
            deptDocumentFileDTO.setFileType("MAINTXT");
            deptDocumentFileDTO.setFileId(dzzwFile.getId());
            deptDocumentFileDTO.setFileName(dzzwFile.getFileName());
            deptDocumentFileDTO.setMd5(FileUtils.getMd5(dzzwFile.getFileName(), 16));
            deptDocumentFileService.insertDeptDocumentFile(deptDocumentFileDTO);
        }
    }

    /**
     * With one field name the value's string form is returned. With several, each value's string form is
     * appended in the configured order.
     */
    public StringBuffer getValueLable(StringBuffer value, String[] param, JSONObject res) {

        if (param.length > 1) {
            for (int i = 0; i < param.length; i++) {
                Object fieldValue = res.get(param[i]);
                String o = fieldValue.toString();
                value.append(o);
            }
        } else {
            // A single key ignores the passed-in buffer and returns a new one, or null when the
            // key is absent; with several keys the passed-in buffer must be non-null.
            value = res.get(param[0]) == null ? null : new StringBuffer(res.get(param[0]).toString());
        }
        return value;
    }

    /**
     * The remark's second comma-separated part names the dictionary type and param is matched as a
     * label. A remark without a comma returns null, and anything other than exactly one match
     * throws CustomException.
     */
    public String getDictLable(String remark, String param) {
        //如果有配置需要转变的字典
        String[] split = remark.split(",");
        if (split.length > 1) {
            SysDictData dictQuery = new SysDictData();
            dictQuery.setDictType(split[1]);
            dictQuery.setStatus("0");
            dictQuery.setIsDefault("N");
            dictQuery.setDictLabel(param);
            List<SysDictData> sysDictDatas = dictDataService.selectDictDataList(dictQuery);
            if (sysDictDatas.size() != 1) {
                throw new CustomException("ocr字段转换失败，字典中属性设置重复值");
            } else {
                return sysDictDatas.get(0).getDictValue();
            }
        }
        return null;
    }


    /**
     * 将正文内容保存为txt文件
     */
    public DzzwFile saveContentTxt(String o) {
        //获取文件存放根路径
        String filePath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
        //生成文件名
        String fileName = IdUtils.fastSimpleUUID();
        //日期方式存放路径
        String newFileName = DateUtils.datePath() + "/" + fileName;
        String savedPath;
        try {
            savedPath = FileUtils.creatFileByCondition("txt", filePath, newFileName);
            //写入txt文件的内容
            FileUtils.writeFile(false, savedPath, o);
            new File(savedPath);
        } catch (Exception e) {
            throw new CustomException("正文写入txt文件错误");
        }
        DzzwFile dzzwFile = new DzzwFile();
        // The stored name adds ".txt" to the UUID, while the path is whatever creatFileByCondition
        // returned.
        dzzwFile.setFileName(fileName + "." + "txt");
        dzzwFile.setFilePath(savedPath);
        dzzwFile.setFileType(".txt");
        dzzwFile.setDelFlag("0");
        dzzwFileService.save(dzzwFile);
        return dzzwFile;
    }

    //通过文件标题后缀来获取对应的docType
    public static String convertDocType(String title, List<SysDictData> sysDictDatas) {
        String docType = "";
        if (StringUtils.isEmpty(title)) {
            return docType;
        }
        for (SysDictData sysDictData : sysDictDatas) {
            String dictLable = sysDictData.getDictLabel();
            if (!StringUtils.isEmpty(dictLable)) {
                if (title.length() >= dictLable.length() && title.endsWith(dictLable)) {
                    docType = sysDictData.getDictValue();
                    break;
                }
            }
        }
        return docType;
    }

    /**
     * Applies the 20-year cutoff from ocrToBean to a fixed date and prints only when that date
     * falls within it.
     */
    public static void main(String[] args) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2040-9-21");
        //获取解析出的日期里的年份大小
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dateYear = calendar.get(Calendar.YEAR);
        //获取当前的年份大小
        calendar.setTime(new Date());
        int nowDateYear = calendar.get(Calendar.YEAR);
        //如果比当前年份大20年以上, 则不输出
        if (dateYear <= (nowDateYear + 20)) {
            System.out.println("lalalal");
        }
    }
}
