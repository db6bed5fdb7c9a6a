/*
 * Holds two scheduled jobs that share one pattern: fetch pending sync rows of one record type,
 * resolve each row's recordId to a DocumentRecord, and pass that record to a parser together with
 * the sync row's own id. The archive job (record type 1) hands the record's data path and dh value
 * to DocumentRecordService, while the transfer job (record type 2) hands the whole record to
 * TransDocumentDataService. Rows without a usable record are logged and skipped. Per-row
 * exceptions are logged without ending the run, so both jobs report success whenever the list
 * query itself returns.
 */
package com.telrenex.element.dept.task;

import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.dept.constant.DeptElementConstants;
import com.telrenex.element.dept.domain.DocumentRecord;
import com.telrenex.element.dept.domain.SyncDocumentRecord;
import com.telrenex.element.dept.model.SyncDocumentRecordDTO;
import com.telrenex.element.dept.service.DocumentRecordService;
import com.telrenex.element.dept.service.SyncDocumentRecordService;
import com.telrenex.element.dept.service.TransDocumentDataService;
import com.telrenex.framework.annotation.HtwaJob;
import com.telrenex.xxlcore.biz.model.ReturnT;

import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 电子公文归档解析定时任务
 *
 */

@Component
@RequiredArgsConstructor
public class DocumentRecordJobTask {

    private static final Logger log = LoggerFactory.getLogger(DocumentRecordJobTask.class);

    @Value("${htwa.ocr.errorCount:2}")
    private Integer errorCount;

    private final SyncDocumentRecordService syncDocumentRecordService;

    private final DocumentRecordService documentRecordService;

    private final TransDocumentDataService transDocumentDataService;
    

    /**
     * 电子公文归档信息
     */
    @HtwaJob("documentRecordJobTask")
    public ReturnT<String> documentRecordSave(String param) {
        SyncDocumentRecordDTO recordDTO = new SyncDocumentRecordDTO();
        // The record type is the only filter set on the query DTO; type-2 rows are left for
        // transDocumentSave.
        recordDTO.setRecordType(DeptElementConstants.RECORD_TYPE_1);
        List<SyncDocumentRecord> syncDocumentRecordList = syncDocumentRecordService.getSyncDocumentRecordList(recordDTO);
        if(CollectionUtils.isNotEmpty(syncDocumentRecordList)){
            syncDocumentRecordList.forEach(syncDocumentRecord -> {
                try{
                    String recordId = syncDocumentRecord.getRecordId();
                    // A blank recordId and a recordId with no matching DocumentRecord both end in
                    // an info log with the same wording, and the row is not parsed.
                    if(StringUtils.isNotEmpty(recordId)){
                        DocumentRecord documentRecord = documentRecordService.getById(recordId);
                        if(Objects.nonNull(documentRecord)){
                            // The third argument is the sync row's id, which is distinct from the
                            // recordId used for the lookup above.
                            documentRecordService.parseAndSaveRecordInfo(documentRecord.getDataPath(),documentRecord.getDh(),syncDocumentRecord.getId());
                        }else {
                            log.info("此任务的电子公文归档信息id为空==============");
                        }
                    }else {
                        log.info("此任务的电子公文归档信息id为空==============");
                    }
                }catch (Exception e){
                    // The failing recordId is logged twice, once at info and once at error with
                    // the stack trace; the loop then moves on to the next row.
                    log.info("！！！！！！！！！！！！电子公文归档信息解析任务报错："+syncDocumentRecord.getRecordId());
                    log.error("{}电子公文归档信息解析任务报错！！！！！！！！！！！！",syncDocumentRecord.getRecordId(),e);
                }
            });
        }else {
            log.info("没有电子公文归档信息解析任务可执行==========");
        }
        return ReturnT.SUCCESS;
    }

    /**
     * 移交电子文件
     */
    @HtwaJob("transDocumentJobTask")
    public ReturnT<String> transDocumentSave(String param) {
        SyncDocumentRecordDTO recordDTO = new SyncDocumentRecordDTO();
        // Same flow as documentRecordSave but for type-2 rows, which go to
        // TransDocumentDataService with the full DocumentRecord instead of its path and dh.
        recordDTO.setRecordType(DeptElementConstants.RECORD_TYPE_2);
        List<SyncDocumentRecord> syncDocumentRecordList = syncDocumentRecordService.getSyncDocumentRecordList(recordDTO);
        if(CollectionUtils.isNotEmpty(syncDocumentRecordList)){
            syncDocumentRecordList.forEach(syncDocumentRecord -> {
                try{
                    String recordId = syncDocumentRecord.getRecordId();
                    if(StringUtils.isNotEmpty(recordId)){
                        DocumentRecord documentRecord = documentRecordService.getById(recordId);
                        if(Objects.nonNull(documentRecord)){
                            transDocumentDataService.parseAndSaveData(documentRecord,syncDocumentRecord.getId());
                        }else {
                            log.info("此任务的移交公文信息信息id为空==============");
                        }
                    }else {
                        log.info("此任务的移交公文信息id为空==============");
                    }
                }catch (Exception e){
                    log.info("！！！！！！！！！！！！移交电子文件接收解析任务报错："+syncDocumentRecord.getRecordId());
                    log.error("{}移交电子文件接收解析任务报错！！！！！！！！！！！！",syncDocumentRecord.getRecordId(),e);
                }
            });
        }else {
            log.info("没有移交电子文件接收解析任务可执行==========");
        }
        return ReturnT.SUCCESS;
    }
}
