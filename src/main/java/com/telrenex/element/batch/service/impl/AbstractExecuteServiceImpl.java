/*
 * Shared helpers for batch import executors. They create a per-batch temporary directory under the
 * configured file root, unpack the uploaded zip into a directory, and read extracted text files
 * using a detected charset. They also turn map values into strings, map dictionary labels or
 * values to dictionary values, and reject data whose sign code was already imported. The directory
 * is named by the BatchFileInfo id, and its fileId locates the archive record.
 */
package com.telrenex.element.batch.service.impl;

import cn.hutool.core.io.CharsetDetector;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;

import com.baomidou.mybatisplus.core.incrementer.IdentifierGenerator;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.common.core.domain.BaseIdModel;
import com.telrenex.common.core.domain.entity.SysDictData;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.element.batch.domain.BatchFileInfo;
import com.telrenex.element.batch.service.BatchDataInfoService;
import com.telrenex.element.common.domain.modle.EleDocument;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwExchangeService;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.ISysDictTypeService;
import com.telrenex.system.service.SysInitConfigService;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Subclasses use the protected injected services directly. The dictionary service is private, so
 * dictionary lookups go through findDic.
 */
public class AbstractExecuteServiceImpl {

    private static final Logger
            log = LoggerFactory.getLogger(AbstractExecuteServiceImpl.class);

    @Autowired
    protected SysInitConfigService sysInitConfigService;
    @Autowired
    protected DzzwFileService dzzwFileService;
    @Autowired
    protected DeptDocumentService deptDocumentService;
    @Autowired
    protected IdentifierGenerator identifierGenerator;
    @Autowired
    protected DzzwExchangeService dzzwExchangeService;
    @Autowired
    protected BatchDataInfoService batchDataInfoService;
    @Autowired
    private ISysDictTypeService sysDictTypeService;

    protected JsonUtils jsonUtils = JsonUtils.nonEmptyMapper();

    private static final String FILE_TEMP_PATH = "batchtempFile";

    @NotNull
    protected String getTempPath(BatchFileInfo dbBatchFile) {
        String rootPath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
        // For example, root "/data" and batch id 42 give "/data/batchtempFile/42" on Unix.
        String path = rootPath + File.separator + FILE_TEMP_PATH + File.separator + dbBatchFile.getId();
        File file = new File(path);
        file.deleteOnExit();
        // The mkdirs result is ignored, so an existing directory is reused rather than treated as
        // an error.
        file.mkdirs();
        return path;
    }


    protected void unzipFile(BatchFileInfo dbBatchFile, String path) {
        // A missing file record fails through HTAssert before any type check.
        DzzwFile dzzwFile = dzzwFileService.getById(dbBatchFile.getFileId());
        HTAssert.notNull(dzzwFile, MessageUtil.NOT_FOUND,"文件");
        // A null file type becomes "", which fails the check. Otherwise any type that contains
        // "zip" in any letter case passes, such as "ZIP" or "application/zip".
        HTAssert.isTrue(Optional.ofNullable(dzzwFile.getFileType()).orElse("").toLowerCase().indexOf("zip")>=0, "上传文件不是zip包格式");
        try {
            // entry names in uploaded archives are GBK-encoded
            ZipUtil.unzip(new File(dzzwFile.getFilePath()), new File(path), Charset.forName("GBK"));
        }catch (Exception e) {
            // Any extraction failure is rethrown as CustomException, with the cause kept.
            throw new CustomException("解压文件失败",e);
        }
    }

    protected void checkDeptDocumentRepeat(String dataString, String dateType) {
        // Only the id is selected, because only existence matters. The false argument lets getOne
        // return one row without throwing when several match.
        DeptDocument one = deptDocumentService.getOne(Wrappers.lambdaQuery(DeptDocument.class)
                .eq(DeptDocument::getDataSignCode, dataString)
                .eq(EleDocument::getDataType, dateType)
                .select(BaseIdModel::getId)
                , false);
        // Any existing document with the same sign code and data type blocks the import, with the
        // code shown in the message.
        if (one !=null) {
            throw new CustomException("数据已经导入【"+dataString+"】");
        }
    }

    /**
     * Returns null when the key is absent or maps to null. Dates are formatted with the DateUtils
     * date-time pattern, and other objects use toString, so Integer 5 becomes "5".
     */
    protected String getDataString(Map<String,Object> map,String key) {
        Object o = map.get(key);
        if (o==null) {
            return null;
        }
        if (o instanceof String) {
            return (String) o;
        }
        if (o instanceof Date) {
            return DateUtils.parseDateToStr(DateUtils.YYYY_MM_DD_HH_MM_SS,(Date) o);
        }
        return o.toString();
    }
    protected String findDic(String type,String code) {
        // Null or empty codes return null without loading the dictionary.
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        List<SysDictData>  sysDictData =sysDictTypeService.selectDictDataByType(type);
        // An entry matches on either its label or its value. Code "1" and that entry's label both
        // resolve to the same stored value.
        List<SysDictData> collect = sysDictData.stream()
                .filter(d -> Objects.equals(d.getDictLabel(), code) || Objects.equals(d.getDictValue(), code))
                .collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(collect)) {
            // When several entries match, the first in list order wins.
            return collect.get(0).getDictValue();
        }
        return null;
    }

    protected Charset checkCharset(File file) {
        try {
            // Detection is limited to UTF-8, GBK and GB18030. A null result or any failure falls
            // back to UTF-8, and failures are logged.
            Charset detect = CharsetDetector.detect(file, Charset.forName("utf-8"), Charset.forName("GBK"),Charset.forName("GB18030"));
            return  Optional.ofNullable(detect).orElse(Charset.forName("utf-8"));
        }catch (Exception e) {
            log.error("校验错误",e);
        }
        return Charset.forName("utf-8");
    }

    protected String readFileString(File file) {
        // The whole file is loaded into memory, decoded with the detected charset.
        return FileUtil.readString(file,checkCharset(file));
    }

    protected String readFileString(String file) {
        return readFileString(new File(file));
    }
}
