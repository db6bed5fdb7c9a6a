/*
 * Copies each selected department document's files into FileManage pre-archive rows and removes
 * those rows again. syncDocToFileManage resolves the main file (MAINTXT for DOCUMENT_TXT data,
 * DOUBlE_DECK otherwise) and the annex files. It upserts one FileManage row per file, copies
 * document metadata and processing history only onto main-file rows, and then flags the document
 * as pre-archived. removeDoc resolves files the same way and deletes the rows that are not yet
 * archived, along with their process records. Rows whose archId is set are never matched by either
 * method.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.BaseIdModel;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentExtra;
import com.telrenex.element.dept.domain.DeptDocumentOper;
import com.telrenex.element.dept.domain.FileManage;
import com.telrenex.element.dept.domain.ProcessRecord;
import com.telrenex.element.dept.mapper.FileManageMapper;
import com.telrenex.element.dept.service.DeptDocumentExtraService;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.FileManageService;
import com.telrenex.element.dept.service.ProcessRecordService;
import com.telrenex.system.service.DictFillService;
import com.telrenex.system.service.ISysDictDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FileManageServiceImpl extends ServiceImpl<FileManageMapper, FileManage>  implements FileManageService {
    @Autowired
    private DeptDocumentFileService deptDocumentFileService;
    @Autowired
    private DeptDocumentService deptDocumentService;
    @Autowired
    private DeptDocumentExtraService deptDocumentExtraService;
    @Autowired
    private ProcessRecordService processRecordService;
    @Autowired
    private DeptDocumentOperService deptDocumentOperService;
    @Autowired
    private DictFillService dictFillService;
    @Autowired
    private ISysDictDataService dictDataService;

    /**
     * Runs in one transaction rolled back on any exception, so a failure on a later document also
     * undoes the FileManage rows, process records and preArch flags written for earlier documents
     * in the same call.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void syncDocToFileManage(List<String> docIdList) {
        LambdaQueryWrapper<DeptDocument> queryWrapper =   new LambdaQueryWrapper<DeptDocument>().
                eq(DeptDocument::getDeptStates, "DEPT_YES");
        // A null or empty id list adds no id filter, so every document in DEPT_YES state is
        // synced.
        if(CollectionUtils.isNotEmpty(docIdList)) {
            queryWrapper.in(BaseIdModel::getId, docIdList);
        }
        List<DeptDocument> documentList = deptDocumentService.list(queryWrapper);
        if(CollectionUtils.isNotEmpty(documentList)) {
            StringBuffer stringBuffer = new StringBuffer();
            documentList.forEach(deptDocument -> {
                String documentId = deptDocument.getId();
                // The extra record may be absent; it is read only for main files and only after a
                // null check.
                DeptDocumentExtra deptDocumentExtra = deptDocumentExtraService.getById(documentId);
                List<EleDocumentFile> fileList = new ArrayList<>();
                EleDocumentFile mainFile;
                //区分录入方式，文档类型
                if (Objects.equals("DOCUMENT_TXT", deptDocument.getDataType())) {
                    mainFile = deptDocumentFileService.getFileByDocId(documentId,
                            "MAINTXT");
                } else {
                    mainFile = deptDocumentFileService.getFileByDocId(documentId,
                            "DOUBlE_DECK");
                }
                if(Objects.nonNull(mainFile)) {
                    fileList.add(mainFile);
                }
                List<EleDocumentFile> annexFileByDocId = deptDocumentFileService.getAnnexFileByDocId(documentId);
                if (CollectionUtils.isNotEmpty(annexFileByDocId)) {
                    fileList.addAll(annexFileByDocId);
                }
                // A document with neither a main file nor annexes throws, which aborts and rolls
                // back the whole batch.
                if(CollectionUtils.isEmpty(fileList)) {
                    throw new CustomException("标题：" + deptDocument.getTitle() + "的公文没有文件，无法送预归档！");
                }
                fileList.stream().forEach(item -> {
                    // Only an unarchived row (archId null) for this file id is reused, so
                    // re-syncing updates it in place while archived rows stay untouched and a new
                    // row is created beside them.
                    LambdaQueryWrapper<FileManage> wrapper =
                            new LambdaQueryWrapper<FileManage>().eq(FileManage::getFileId, item.getFileId())
                                    .isNull(FileManage::getArchId);
                    // Passing false makes getOne return a match without throwing when several rows
                    // fit the wrapper.
                    FileManage fileManage = super.getOne(wrapper, false);
                    if(Objects.isNull(fileManage)) {
                        fileManage = new FileManage();
                    }
                    //文件信息
                    fileManage.setFileName(item.getFileName());
                    // Extension is the text after the last dot, e.g. "a.v2.pdf" gives "pdf"; a
                    // name with no dot yields the whole name because lastIndexOf returns -1 and
                    // adding 1 gives index 0.
                    fileManage.setFileType(item.getFileName().substring(item.getFileName().lastIndexOf(".") + 1));
                    // File size is held as text; a non-numeric value or one beyond int range
                    // throws NumberFormatException and rolls back the transaction.
                    fileManage.setFileSize(Integer.parseInt(item.getFileSize()));
                    fileManage.setFileId(item.getFileId());
                    fileManage.setSecurityLevel(item.getSecret());
                    fileManage.setFileSource("电子公文资源库");
                    fileManage.setSort(0);
                    fileManage.setAssociationId(deptDocument.getId());
                    fileManage.setDigitalObjectId(item.getDigitalObjectId());
                    // Annex rows default the manuscript to 4; main-file rows overwrite this below
                    // with a default of 1.
                    fileManage.setManuscript(item.getManuscript() == null ? 4 :  item.getManuscript().intValue());

                    List<DeptDocumentOper> operList = null;
                    //预归档
                    if(Objects.equals("MAINTXT", item.getFileType()) ||
                            Objects.equals("DOUBlE_DECK", item.getFileType())) {
                        fileManage.setManuscript(item.getManuscript() == null ? 1 :  item.getManuscript().intValue());
                        fileManage.setDocId(deptDocument.getId());
                        fileManage.setArchName(deptDocument.getTitle());
                        fileManage.setDocTypeCode(deptDocument.getDocType());
                        fileManage.setConfidentialityPeriod(deptDocument.getSercLimit());
                        fileManage.setIl(deptDocument.getInstAncy());
                        fileManage.setIssuedDept(deptDocument.getSendOffice());
                        fileManage.setIssuedCode(deptDocument.getSendCode());
                        fileManage.setSigner(deptDocument.getSignPeople());
                        fileManage.setMainSendDept(deptDocument.getMainSendOffice());
                        fileManage.setWriteDate(deptDocument.getCreateFileDate());
                        if(Objects.nonNull(deptDocumentExtra)) {
                            fileManage.setPartNumber(deptDocumentExtra.getCopyCode());
                            fileManage.setAttachExplain(deptDocumentExtra.getDescription());
                            fileManage.setNotions(deptDocumentExtra.getRemark());
                            fileManage.setCopySendDept(deptDocumentExtra.getCopyOffice());
                            fileManage.setPrintDept(deptDocumentExtra.getPrintOffice());
                            fileManage.setPrintDate(deptDocumentExtra.getPrintDate());
                            fileManage.setPublishLevel(deptDocumentExtra.getPublishLevel());
                        }
                        operList  = deptDocumentOperService.getOtherSysOperListByDocId(documentId);
                    }
                    dictFillService.fillDict(fileManage);
                    // A new FileManage has no id, so this inserts it; a row found by the query
                    // above is updated instead.
                    saveOrUpdate(fileManage);
                    if(CollectionUtils.isNotEmpty(operList)) {
                        List<ProcessRecord> processRecordList = operList.stream().map(oper -> {
                            ProcessRecord processRecord = new ProcessRecord();
                            processRecord.setFileId(item.getFileId());
                            processRecord.setUserId(oper.getOperId());
                            processRecord.setUserName(oper.getOperName());
                            processRecord.setDealDept(oper.getDeptName());
                            processRecord.setDealTime(oper.getOperTime());
                            // The state code is turned into its ELE_OPERATOR_STATUS dictionary
                            // label, falling back to the raw code when no label is found.
                            String operState = dictDataService.selectDictLabel("ELE_OPERATOR_STATUS", oper.getState());
                            if(StringUtils.isBlank(operState)) {
                                operState = oper.getState();
                            }
                            // LOCAL and OA get a source prefix in processContent; any other
                            // collect type leaves processContent unset while dealResult still
                            // receives the state.
                            if(oper.getCollectType().equals("LOCAL")){
                                processRecord.setProcessContent("电子公文资源库-" + operState);
                            } else if(oper.getCollectType().equals("OA")){
                                processRecord.setProcessContent("OA系统-" + operState);
                            }
                            processRecord.setDealResult(operState);
                            return processRecord;
                        }).collect(Collectors.toList());

                        // Existing records for the file are deleted before the batch insert, so a
                        // repeated sync replaces the history instead of duplicating it.
                        processRecordService.deleteProcessRecordByFileId(item.getFileId());
                        processRecordService.saveBatch(processRecordList);
                    }
                });
                // Names are joined with "、"; for documents A and B the buffer ends as "A、B、", and
                // the trailing separator is cut before logging.
                stringBuffer.append(deptDocument.getFileName() + "、");

                // Only id and preArch are set on this entity, so updateById, which skips null
                // fields under the default strategy, changes just the preArch column.
                DeptDocument updateDoc = new DeptDocument();
                updateDoc.setId(documentId);
                updateDoc.setPreArch("1");
                deptDocumentService.updateById(updateDoc);
            });
            if(StringUtils.isNotEmpty(stringBuffer.toString())) {
                // The joined document names are handed to the request log under the "single"
                // attribute.
                LogRequestUtil.setAttribute("single",
                        stringBuffer.substring(0, stringBuffer.length() - 1));
            }
        }

    }

    /**
     * Not transactional, so each delete commits on its own terms; a failure partway leaves the
     * files already handled deleted.
     */
    @Override
    public void removeDoc(String documentId) {
        DeptDocument deptDocument = deptDocumentService.getById(documentId);
        List<EleDocumentFile> annexFileByDocId = deptDocumentFileService.getAnnexFileByDocId(documentId);
        List<EleDocumentFile> list = new ArrayList<>();
        EleDocumentFile mainFile;
        if(Objects.equals("DOCUMENT_TXT", deptDocument.getDataType())) {
            mainFile = deptDocumentFileService.getFileByDocId(documentId,
                    "MAINTXT");
        } else {
            mainFile = deptDocumentFileService.getFileByDocId(documentId,
                    "DOUBlE_DECK");
        }
        if(Objects.nonNull(mainFile)) {
            list.add(mainFile);
        }
        if(CollectionUtils.isNotEmpty(annexFileByDocId)) {
            list.addAll(annexFileByDocId);
        }
        // Only unarchived FileManage rows are deleted, but process records go for every resolved
        // file, including files whose row is already archived.
        if(CollectionUtils.isNotEmpty(list)) {
            list.stream().forEach(item -> {
                LambdaQueryWrapper<FileManage> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(FileManage::getFileId, item.getFileId()).isNull(FileManage::getArchId);
                baseMapper.delete(wrapper);
                processRecordService.deleteProcessRecordByFileId(item.getFileId());
            });
        }
    }
}
