/*
 * Receives pushed archive data from external systems and records it through DocumentRecordService.
 * newDataCallback takes a path, type and unique dh, rejects empty input or a dh already stored,
 * saves a record and replies with JSON. recvDocumentDataTransfer takes a file in chunks keyed by
 * batch id pcId. The first chunk is written by uploadFile to a new file under the configured
 * storage path and a record is saved; later chunks are appended to that file, and the chunk
 * flagged last also queues a sync task. It replies "0" on success and "1" on any rejection or
 * error.
 */
package com.telrenex.element.dept.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.element.dept.constant.DeptElementConstants;
import com.telrenex.element.dept.domain.DocumentRecord;
import com.telrenex.element.dept.domain.SyncDocumentRecord;
import com.telrenex.element.dept.service.DocumentRecordService;
import com.telrenex.element.dept.service.SyncDocumentRecordService;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.service.SysInitConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Not a Spring component itself; each method fetches the services it needs through
 * SpringUtils.getBean on every call, so the application context must be running before any method
 * is used.
 */
public class DocumentRecordRecvServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(DocumentRecordRecvServiceImpl.class);
    /**
     * Resultcode is the string "true" only after a new record is saved; an empty dataPath or dh,
     * or a dh already stored, gives "false" with the reason in resultmsg. Unlike the transfer
     * method below, exceptions are logged and rethrown rather than turned into a reply.
     */
    public JSONObject newDataCallback(String dataPath, String dataType, String dh) {
        try {
            DocumentRecordService documentRecordService = SpringUtils.getBean(DocumentRecordService.class);
            JSONObject result = new JSONObject();
            log.info("接收电子公文归档推送信息入参========dataPath："+dataPath+"，dataType："+dataType+"，dh："+dh);
            if(StringUtils.isEmpty(dataPath)){
               log.info("入参dataPath为空=====================");
               result.put("Resultcode","false");
               result.put("resultmsg","数据推送失败：入参dataPath为空");
                log.info("接收电子公文归档推送信息返回结果============"+result);
                return result;
            }
            if(StringUtils.isEmpty(dh)){
                log.info("入参档案唯一标识dh为空=====================");
                result.put("Resultcode","false");
                result.put("resultmsg","数据推送失败：入参档案唯一标识dh为空");
                log.info("接收电子公文归档推送信息返回结果============"+result);
                return result;
            }
            // Duplicate check: any existing record for this dh blocks the push, so this method
            // saves each dh at most once.
            DocumentRecord record = documentRecordService.queryInfoByDh(dh);
            if(Objects.nonNull(record)){
                log.info("入参档案唯一标识dh对应数据已推送，不允许重复推送，dh="+dh);
                result.put("Resultcode","false");
                result.put("resultmsg","数据推送失败：入参档案唯一标识dh对应数据已推送，不允许重复推送，dh="+dh);
                log.info("接收电子公文归档推送信息返回结果============"+result);
                return result;
            }
            DocumentRecord documentRecord = new DocumentRecord();
            documentRecord.setDataPath(dataPath);
            documentRecord.setDataType(dataType);
            documentRecord.setDh(dh);
            documentRecordService.saveRecordData(documentRecord,DeptElementConstants.RECORD_TYPE_1);
            result.put("Resultcode","true");
            result.put("resultmsg","数据推送成功");
            log.info("接收电子公文归档推送信息返回结果============"+result);
            return result;
        } catch (Exception e) {
            log.error("接收电子公文归档推送信息错误",e);
            throw e;
        }

    }


    /**
     * Handles one chunk of a batch upload. extInfo1 is the chunk flag ("1" for the last chunk, "0"
     * otherwise) and pcId identifies the batch. Every rejection, I/O failure or exception yields
     * "1"; "0" is returned only after the chunk is stored and, for the last chunk, after the sync
     * task is saved.
     */
    public String recvDocumentDataTransfer(byte[] file,String fileName,String appId,String appName,String deptId,String deptName,String extInfo1,String extInfo2,String pcId)  {
        try{
            log.info("接收电子公文归档推送信息入参========pcId："+pcId+", extInfo1="+extInfo1
                    +", fileName："+fileName
                    +", appId="+appId+", appName="+appName+", deptId="+deptId+", deptName="+deptName+", extInfo2="+extInfo2);

            if (file == null || file.length <= 0) {
                log.info("入参file为空=====================");
                log.info("接收移交电子文件资源库接口返回结果============ 1");
                return "1";
            }

            if(StringUtils.isEmpty(deptId)){
                log.info("入参deptId为空=====================");
                log.info("接收移交电子文件资源库接口返回结果============ 1");
                return "1";
            }
            if(StringUtils.isEmpty(extInfo1)){
                log.info("入参extInfo1为空=====================");
                log.info("接收移交电子文件资源库接口返回结果============ 1");
                return "1";
            }
            if(StringUtils.isEmpty(pcId)){
                log.info("入参pcId为空=====================");
                log.info("接收移交电子文件资源库接口返回结果============ 1");
                return "1";
            }
            // deptId is matched against the exchange organisation table, and the stored record
            // takes that organisation's own id and name rather than the deptId sent by the caller.
            CenExchangeInfoService exchangeInfoService = SpringUtils.getBean(CenExchangeInfoService.class);
            DzzwExchange dzzwExchange= exchangeInfoService.queryExchangeByDeptSerial(deptId);
            if(Objects.isNull(dzzwExchange)){
                log.info("移交电子文件资源库推送的deptId和我们组织机构表部门id不匹配====================="+deptId);
                log.info("接收移交电子文件资源库接口返回结果============ 1");
                return "1";
            }

            DocumentRecordService documentRecordService = SpringUtils.getBean(DocumentRecordService.class);
            // A record returned by the lookup with "1" counts as a batch that is already complete,
            // so any further chunk for that pcId is refused.
            DocumentRecord endData = documentRecordService.queryTransInfoByDh(pcId,"1");
            if(Objects.nonNull(endData)){
                log.info("移交电子文件唯一标识pcId对应数据已推送，不允许重复推送，pcId=" + pcId);
                return "1";
            }
            // The lookup with "0" finds a batch still in progress; when it finds none, this chunk
            // starts a new batch.
            DocumentRecord documentRecord = documentRecordService.queryTransInfoByDh(pcId,"0");
            if (Objects.isNull(documentRecord)) {

                log.info("！！！！！！！该批次号首次推送数据，pcId=====" + pcId);

                documentRecord = new DocumentRecord();

                // The stored file name is prefixed with the batch id, e.g. pcId "B7" and fileName
                // "a.zip" give "B7_a.zip", so same-named files from different batches do not
                // collide.
                String filePath = uploadFile(file, pcId + "_" + fileName);
                documentRecord.setDataPath(filePath);
                documentRecord.setDh(pcId);
                documentRecord.setFileName(fileName);
                documentRecord.setDeptId(dzzwExchange.getId());
                documentRecord.setDeptName(dzzwExchange.getName());
                documentRecord.setAppId(appId);
                documentRecord.setAppName(appName);
                documentRecord.setDataType(extInfo1);
                documentRecordService.save(documentRecord);
            }else{

                log.info("！！！！！！！该批次号分片追加文件流，pcId=====" + pcId);

                String filePath = documentRecord.getDataPath();
                // Without a stored path there is no file to append to, so the chunk is refused
                // rather than starting a new file.
                if(!StringUtils.isNotEmpty(filePath)){

                    log.info("！！！！！！！该批次号分片追加文件流，查询不到文件路径，pcId=====" + pcId);

                    return "1"; // 文件分片上传追加文件流失败
                }
                // Mode "rw" opens the file for writing, and seeking to its current length appends.
                // With 1000 bytes already stored, a 500-byte chunk is written from offset 1000 and
                // the file grows to 1500 bytes. Chunks must therefore arrive in order, because
                // each one is placed after whatever is already there.
                try (RandomAccessFile raf = new RandomAccessFile(filePath, "rw")) {
                    raf.seek(raf.length()); // 定位到文件末尾
                    raf.write(file);

                    // Keeps the record's data type equal to the flag of the latest chunk, so after
                    // the last chunk it holds "1".
                    documentRecord.setDataType(extInfo1);
                    documentRecordService.updateById(documentRecord);

                } catch (IOException e) {
                    log.error("接收移交电子文件资源库接口文件分片上传追加文件流失败", e);
                    return "1";
                }

            }
            // Only the chunk flagged "1" queues a sync entry. The entry has zero errors and record
            // type RECORD_TYPE_2, and points at the id of the record found or just saved. If this
            // save fails, the exception path returns "1" even though the chunk was already
            // written.
            if(StringUtils.isNotEmpty(extInfo1) && Objects.equals(extInfo1,"1")){ //1表示最后一片 0表示未结束
                log.info("该批次号分片上传文件为最后一片文件流============ 1，追加保存分片文件流后添加定时任务，pcId = " + pcId);
                SyncDocumentRecordService syncDocumentRecordService = SpringUtils.getBean(SyncDocumentRecordService.class);
                SyncDocumentRecord syncDocumentRecord = new SyncDocumentRecord();
                syncDocumentRecord.setRecordId(documentRecord.getId());
                syncDocumentRecord.setErrorCount(0);
                syncDocumentRecord.setRecordType(DeptElementConstants.RECORD_TYPE_2);
                syncDocumentRecordService.save(syncDocumentRecord);
            }else{
                log.info("该批次号分片上传文件不是最后一片文件流============" + extInfo1);
            }

        } catch (Exception e) {
            log.error("接收移交电子文件资源库接口推送信息错误",e);
            return "1";
        }
        log.info("接收移交电子文件资源库接口返回结果============ 0");
        return "0";
    }

    // 保存文件的方法
    private String uploadFile(byte[] saveFile,String  fileName) {

        SysInitConfigService  sysInitConfigService = SpringUtils.getBean(SysInitConfigService.class);

        String targetPath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
        String savePath = targetPath+File.separator+"trans"+File.separator+"document";

        File saveDir = new File(savePath);

        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // 只取文件名部分，防止路径穿越
        savePath = savePath + File.separator + (fileName == null ? null : new File(fileName).getName());
        File file = new File(savePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(saveFile);
        } catch (IOException e) {
            log.error("移交电子文件资源库接口文件流保存失败", e);
            throw new UncheckedIOException(e);
        }finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                log.error("移交电子文件资源库接口文件流保存失败", e);
            }
        }
        return savePath;
    }
}
