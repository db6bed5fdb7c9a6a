/*
 * Reads the XML information sheet that arrives as an attachment of a received exchange and applies
 * it to the stored document. convertDataAndRemove finds the attachment by its fixed name, decrypts
 * and parses it into an ExchangeDocumentInfo, and removes it from the dto's attachment list. It
 * then turns dictionary labels into values and date strings into dates, and maps received file ids
 * to per-file details. saveDocumentInfo takes that result plus a document id and writes the
 * document fields, the extra fields and the per-file details in one transaction. Validation
 * failures surface through HTAssert or CustomException.
 */
package com.telrenex.element.dept.service.impl;

import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.XstreamUtil;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentExtra;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.domain.ExchangeDocumentFileInfo;
import com.telrenex.element.dept.domain.ExchangeDocumentInfo;
import com.telrenex.element.dept.model.ReceiveExchangeDto;
import com.telrenex.element.dept.service.DeptDocumentExtraService;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.ISysDictDataService;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @category: 附件
 */
@Slf4j
@Service
public class ExchangeDocumentInfoChangeServiceImpl {
    @Autowired
    ISysDictDataService sysDictDataService;
    @Autowired
    DeptDocumentService deptDocumentService;
    @Autowired
    DeptDocumentExtraService deptDocumentExtraService;
    @Autowired
    DeptDocumentFileService deptDocumentFileService;
    /**
     * Exact, case-sensitive attachment name that marks the information sheet.
     */
    private final String FILENAME = "电子公文信息表.xml";

    //对报文文件进行解析并将报文文件从附件文件列表中删除
    @SneakyThrows
    public ExchangeDocumentInfo convertDataAndRemove(ReceiveExchangeDto dto) {
        // @SneakyThrows lets checked exceptions from reading or decrypting the file propagate
        // without being declared. The result is null when there are no attachments or none carries
        // FILENAME, and in that case the dto's list is left as it was.
        List<DzzwFile> annexFiles = dto.getAnnexFiles();
        ExchangeDocumentInfo result = null;
        if (CollectionUtils.isNotEmpty(annexFiles)) {
            Optional<DzzwFile> first = annexFiles.stream()
                    .filter(d -> Objects.equals(d.getFileName(), FILENAME))
                    .findFirst();
            if (first.isPresent()) {
                //对数据进行解密
                byte[] bytes = EncodeUtil.decryptFile(EncodeUtil.readFile(first.get().getFilePath()));
                //转换成报文文件
                String xmlString = new String(bytes, StandardCharsets.UTF_8);
                log.info(xmlString);
                // XStream maps the XML onto ExchangeDocumentInfo; checkAndConvert then converts
                // the string fields it carries.
                result = XstreamUtil.toBean(xmlString, ExchangeDocumentInfo.class);
                log.info("result=========:" + result.toString());
                //将附件报文文件从附件文件列表中删除
                List<DzzwFile> collect = annexFiles.stream()
                        .filter(d -> !Objects.equals(d.getFileName(), FILENAME))
                        .collect(Collectors.toList());
                //把移除了附件报文文件的附件列表重新赋值给dto
                dto.setAnnexFiles(collect);
                //校验以及转换报文信息
                checkAndConvert(result);
                //校验附件的其他信息并将对用信息存到map中，
                if (CollectionUtils.isNotEmpty(result.getFileInfo())) {
                    // Keyed by received file id so that saveDocumentInfo can match stored document
                    // files by their fileId.
                    Map<String, ExchangeDocumentFileInfo> fileInfoMap = new HashMap<>();
                    // Builds a name-to-id lookup over the remaining attachments, keeping the first
                    // id when names repeat. The main file is added next and replaces any
                    // attachment with the same name.
                    Map<String, String> fileMap = collect.stream().collect(Collectors.toMap(DzzwFile::getFileName, d -> d.getId(), (k1, k2) -> k1));
                    //加入正文
                    fileMap.put(dto.getFile().getFileName(), dto.getFile().getId());
                    //验证附件的各信息并赋值
                    for (ExchangeDocumentFileInfo fileInfo : result.getFileInfo()) {
                        //先判断有没有该附件
                        String fileId = fileMap.get(fileInfo.getFileName());
                        // A listed file with no received file of the same name is rejected through
                        // HTAssert with the NOT_EXISTS message.
                        HTAssert.notNull(fileId, MessageUtil.NOT_EXISTS, fileInfo.getFileName());
                        //判断稿本是否存在
                        if (StringUtils.isNotEmpty(fileInfo.getManuscriptStr())) {
                            // The manuscript label is looked up in the MANUSCRIPT_TYPE dictionary
                            // and stored as an integer, so a non-numeric dictionary value ends in
                            // NumberFormatException.
                            String manuscriptValue = handleDictData("MANUSCRIPT_TYPE", fileInfo.getManuscriptStr());
                            HTAssert.notNull(manuscriptValue, MessageUtil.WRONG, "稿本：" + fileInfo.getManuscriptStr());
                            fileInfo.setManuscript(Integer.parseInt(manuscriptValue));
                        }
                        //判断文件密级是否存在
                        if (StringUtils.isNotEmpty(fileInfo.getSecLevel())) {
                            // checkAndConvert has already run convertSecLevel on this field, so
                            // this second pass sees the converted value; the four fixed codes pass
                            // through unchanged.
                            String secLevel = convertSecLevel(fileInfo.getSecLevel());
                            HTAssert.notNull(secLevel, "文件密级：" + secLevel + "错误!");
                            fileInfo.setSecLevel(secLevel);
                        }
                        // Only files that passed every check reach the map; any failure above
                        // aborts the whole conversion.
                        fileInfoMap.put(fileId, fileInfo);
                    }
                    result.setFileInfoMap(fileInfoMap);
                }
            } else {
                log.info("交换标题:{},没有对应的附件文件，附件名称{}", dto.getTitle(), FILENAME);
            }
        }
        // Null when no sheet was found; saveDocumentInfo treats a null sheet as nothing to save.
        return result;
    }

    //保存报文中新增的信息和附件稿本
    @Transactional(rollbackFor = Exception.class)
    public void saveDocumentInfo(ExchangeDocumentInfo dto, String documentId) {
        // Without a target document or a parsed sheet there is nothing to write, which is how a
        // null result from convertDataAndRemove is absorbed.
        if (StringUtils.isEmpty(documentId) || Objects.isNull(dto)) {
            return;
        }
        //保存公文表信息
        DeptDocument deptDocument = deptDocumentService.getById(documentId);
        // Six header fields from the sheet overwrite the document's values, nulls included. The
        // row itself is written last, after the extras and the files.
        deptDocument.setDocType(dto.getDocType());
        deptDocument.setSendCode(dto.getSendCode());
        deptDocument.setSendOffice(dto.getSendOffice());
        deptDocument.setMainSendOffice(dto.getMainSendOffice());
        deptDocument.setSercLimit(dto.getSercLimit());
        deptDocument.setCreateFileDate(dto.getCreateFileDate());
        //保存公文扩展字段表
        if (Objects.nonNull(dto.getPrintDate()) || Objects.nonNull(dto.getCopyOffice())) {
            // The extra row shares the document id and is created when absent, so saveOrUpdate
            // covers both cases. It is touched only when the sheet has a print date or a copy
            // office.
            DeptDocumentExtra deptDocumentExtra = deptDocumentExtraService.getById(documentId);
            if (Objects.isNull(deptDocumentExtra)) {
                deptDocumentExtra = new DeptDocumentExtra();
                deptDocumentExtra.setId(documentId);
            }
            deptDocumentExtra.setPrintDate(dto.getPrintDate());
            deptDocumentExtra.setCopyOffice(dto.getCopyOffice());
            deptDocumentExtraService.saveOrUpdate(deptDocumentExtra);
        }

        //保存附件稿本信息
        if (dto.getFileInfoMap() != null && dto.getFileInfoMap().size() > 0) {
            // Each stored file of the document is matched by fileId against the map keys, which
            // are received DzzwFile ids; files with no match are left unchanged.
            List<EleDocumentFile> fileList = deptDocumentFileService.getDocumentFileListByDocId(documentId);
            for (EleDocumentFile eleDocumentFile : fileList) {
                ExchangeDocumentFileInfo fileInfo = dto.getFileInfoMap().get(eleDocumentFile.getFileId());
                if (fileInfo != null) {
                    eleDocumentFile.setDigitalObjectId(fileInfo.getDigitalObjectId());
                    eleDocumentFile.setManuscript(fileInfo.getManuscript());
                    eleDocumentFile.setSecret(fileInfo.getSecLevel());
                    DeptDocumentFile deptDocumentFile = new DeptDocumentFile();
                    // Spring BeanUtils copies properties with matching names from the view object
                    // onto the entity, which is then updated by its id.
                    BeanUtils.copyProperties(eleDocumentFile,deptDocumentFile);
                    deptDocumentFileService.updateById(deptDocumentFile);
                }
            }
        }
        // Runs in the same transaction, so an exception anywhere above rolls back this write and
        // the earlier ones.
        deptDocumentService.updateById(deptDocument);
    }

    //校验以及转换报文信息
    private void checkAndConvert(ExchangeDocumentInfo result) {
        //判断文种是否存在，并赋值
        if (StringUtils.isNotEmpty(result.getDocType())) {
            // The document type label becomes its SYS_TEXT_TYPE dictionary value; an unknown label
            // fails with the WRONG message.
            String docTypeValue = handleDictData("SYS_TEXT_TYPE", result.getDocType());
            HTAssert.notNull(docTypeValue, MessageUtil.WRONG, "文种：" + result.getDocType());
            result.setDocType(docTypeValue);
        }
        //将日期从字符串转换成日期并赋值
        result.setPrintDate(convertDate(result.getPrintDateStr(), "打印日期"));
        // Both dates are parsed from their string forms: empty strings give null and unparsable
        // ones throw.
        result.setCreateFileDate(convertDate(result.getCreateFileDateStr(), "成文日期"));
        //判断报文密级是否存在并赋值
        if (CollectionUtils.isNotEmpty(result.getFileInfo())) {
            // Normalises the security level of each listed file; convertDataAndRemove runs the
            // same conversion again per file.
            for (ExchangeDocumentFileInfo fileInfo : result.getFileInfo()) {
                String secLevel = fileInfo.getSecLevel();
                if (StringUtils.isNotEmpty(secLevel)) {
                    fileInfo.setSecLevel(convertSecLevel(secLevel));
                }
            }
        }
    }

    //判断文件密级是否存在
    private String convertSecLevel(String secLevel) {
        // The four listed codes are kept as given. Any other value is treated as a label and
        // replaced by its SYS_SEC_LEVEL dictionary value, and the conversion fails when the
        // dictionary has none.
        if (Objects.equals(secLevel, "MJ01") ||
                Objects.equals(secLevel, "MJ02") ||
                Objects.equals(secLevel, "MJ04") ||
                Objects.equals(secLevel, "MJ09")) {
        } else {
            String secLevelLabel = secLevel;
            secLevel = handleDictData("SYS_SEC_LEVEL", secLevel);
            HTAssert.notNull(secLevel, "密级：" + secLevelLabel + "错误!");
        }
        return secLevel;
    }

    //将字符串转换为日期
    private Date convertDate(String dateStr, String message) {
        Date date = null;
        if (StringUtils.isNotEmpty(dateStr)) {
            try {
                // The parsed date is formatted back with the same pattern and must equal the input
                // exactly, so any text that does not round-trip is rejected.
                date = DateUtils.parseDate(dateStr, DateUtils.YYYY_MM_DD);
                if (date == null || !Objects.equals(dateStr, DateUtils.parseDateToStr(DateUtils.YYYY_MM_DD, date))) {
                    throw new CustomException(message + "解析日期错误:" + dateStr);
                }
            } catch (Exception e) {
                // Any exception, including the mismatch thrown just above, ends as one
                // CustomException carrying the field label and the raw text.
                throw new CustomException(message + "解析日期错误:" + dateStr);
            }
        }
        return date;
    }

    /**
     * Returns null without a query when either argument is empty; otherwise returns
     * selectDictValue's answer, which callers check with HTAssert.notNull.
     */
    private String handleDictData(String dictType, String dictLabel) {
        String dictValue = null;
        if (StringUtils.isNotEmpty(dictType) && StringUtils.isNotEmpty(dictLabel)) {
            dictValue = sysDictDataService.selectDictValue(dictType, dictLabel);
        }
        return dictValue;
    }

}
