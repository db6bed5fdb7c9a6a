/*
 * Runs one uploaded file through a batch executor and records the outcome. The executor is chosen
 * by matching its service code to the request type. The file and request are validated, a
 * BatchFileInfo record is saved, and the executor first enriches the record and then expands it
 * into BatchDataInfo rows. Those rows go into a shared queue that two pooled workers drain in the
 * background. A third pooled task waits on a latch for both workers, then finishes the file record
 * and deletes its extracted directory. The caller returns before any row has been processed.
 */
package com.telrenex.element.batch.service.impl;

import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.ExceptionUtil;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.element.batch.domain.BatchDataInfo;
import com.telrenex.element.batch.domain.BatchFileDto;
import com.telrenex.element.batch.domain.BatchFileInfo;
import com.telrenex.element.batch.service.BatchDataInfoService;
import com.telrenex.element.batch.service.BatchExecuteFacService;
import com.telrenex.element.batch.service.BatchExecuteService;
import com.telrenex.element.batch.service.BatchFileInfoService;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class BatchExecuteFacServiceImpl implements BatchExecuteFacService {

    private static final Logger log = LoggerFactory.getLogger(BatchExecuteFacServiceImpl.class);

    private final BatchDataInfoService batchDataInfoService;
    private final BatchFileInfoService batchFileInfoService;
    /**
     * Holds every BatchExecuteService bean Spring finds; the request type picks one from it by
     * service code.
     */
    private final List<BatchExecuteService> executeServiceList;

    private final DzzwFileService dzzwFileService;

    /**
     * Field-injected pool that runs both row workers and the cleanup task.
     */
    @Qualifier("cacheExecutor")
    @Autowired
    ExecutorService executor;

    public BatchExecuteFacServiceImpl(BatchDataInfoService batchDataInfoService, BatchFileInfoService batchFileInfoService, List<BatchExecuteService> executeServiceList, DzzwFileService dzzwFileService) {
        this.batchDataInfoService = batchDataInfoService;
        this.batchFileInfoService = batchFileInfoService;
        this.executeServiceList = executeServiceList;
        this.dzzwFileService = dzzwFileService;
    }

    @Override
    public void expendAndSaveInfo(LoginUser loginUser,BatchFileDto dto) {

        // Objects.equals compares null-safely; when several executors share a code, the first in
        // list order wins.
        Optional<BatchExecuteService> first = executeServiceList.stream().filter(d -> Objects.equals(d.serviceCode(), dto.getType())).findFirst();

        HTAssert.isTrue(first.isPresent(),"没有找到执行器{0}", dto.getType());

        // The executor, the file and both ids are all checked before anything is saved.
        DzzwFile dzzwFile = dzzwFileService.getById(dto.getFileId());
        HTAssert.notNull(dzzwFile, MessageUtil.NOT_EXISTS,"文件");
        HTAssert.notEmpty(dto.getDirectoryId(),MessageUtil.REQUEIRED,"目录");
        HTAssert.notEmpty(dto.getOrgId(),MessageUtil.REQUEIRED,"组织机构");

        BatchExecuteService executeService = first.get();

        BatchFileInfo batchFileInfo = new BatchFileInfo();
        batchFileInfo.setUserUri(loginUser.getUsername());
        batchFileInfo.setFileId(dto.getFileId());
        batchFileInfo.setFileName(dzzwFile.getFileName());
        batchFileInfo.setDeptId(dto.getOrgId());
        // 单位Id
        batchFileInfo.setCompanyId(loginUser.getCompanyId());
        batchFileInfo.setRunService(dto.getType());
        batchFileInfo.setDirectoryId(dto.getDirectoryId());
        // The file record starts at status "3"; the failure paths below set "2", and the
        // empty-result path and the cleanup task set "1".
        batchFileInfo.setRunStatus("3");
        // 安全密级等级
        batchFileInfo.setSecLevel(loginUser.getUser().getSecurityLevel());
        batchFileInfoService.save(batchFileInfo);

        List<BatchDataInfo> batchDataInfos = null;
        try {
            batchFileInfoService.updateById(batchFileInfo);

            // filBatchFileInfo must run before executeFile, because both work on the same record
            // object and executeFile reads what the first call stored.
            executeService.filBatchFileInfo(batchFileInfo);
            batchDataInfos = executeService.executeFile(batchFileInfo);
        } catch (CustomException e) {
            // CustomException text is stored whole, while other exceptions are logged and stored
            // as a root message cut to 100 characters.
            batchFileInfo.setRunStatus("2");
            batchFileInfo.setRunMsg(e.getMessage());
            batchFileInfoService.updateById(batchFileInfo);
            return;
        } catch (Exception e) {
            log.error("执行错误", e);
            batchFileInfo.setRunStatus("2");
            batchFileInfo.setRunMsg(getExceptionString(e));
            batchFileInfoService.updateById(batchFileInfo);
            return;
        }

        // A run that yields no rows is closed at once, and no workers or cleanup task are started.
        if(CollectionUtils.isEmpty(batchDataInfos)){
            batchFileInfo.setRunStatus("1");
            batchFileInfo.setRunMsg("没有课执行的数据！");
            batchFileInfoService.updateById(batchFileInfo);
            return;
        }

        log.info("异步任务开始，数量:{}", batchDataInfos.size());
        // 阻塞队列
        BlockingQueue<BatchDataInfo> queue = new LinkedBlockingQueue<>();
        queue.addAll(batchDataInfos);
        int threadNum = 2;
        // The latch count must equal threadNum, or the cleanup task would wait forever or start
        // too early.
        CountDownLatch countDownLatch = new CountDownLatch(threadNum);
        for (int i = 0; i < threadNum; i++) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        BatchDataInfo data = null;
                        while ((data = queue.poll()) != null) {
                            try {
                                log.info("异步任务执行数据{}", data.getDataInfoName());
                                executeService.executeData(batchFileInfo, data);
                                data.setRunStatus("1");
                            }  catch (CustomException e) {
                                log.error("错误", e);
                                data.setRunStatus("2");
                                data.setRunMsg(e.getMessage());
                            } catch (Exception e) {
                                log.error("错误", e);
                                data.setRunStatus("2");
                                data.setRunMsg(getExceptionString(e));
                            }
                            // The row is written back on success and on failure alike.
                            batchDataInfoService.updateById(data);
                        }
                        log.info("异步任务执行完成");
                    } finally {
                        // Counting down in finally releases the latch even if something escapes
                        // the inner catches.
                        countDownLatch.countDown();
                    }
                }
            };

            executor.execute(runnable);
        }
        // 删除解压的文件
        executor.execute(new Runnable() {
            @SneakyThrows
            @Override
            public void run() {
                // Blocks this pooled thread until both workers finish. @SneakyThrows lets the
                // InterruptedException from await leave run() without being declared.
                countDownLatch.await();
                // The file is marked "1" even when some of its rows failed; each row's own status
                // holds its result.
                batchFileInfo.setRunStatus("1");
                batchFileInfoService.updateById(batchFileInfo);
                try {
                    // decomPath is only deleted when set, presumably by the executor calls, and a
                    // failed delete is logged without changing the status already saved.
                    if (StringUtils.isNotEmpty(batchFileInfo.getDecomPath())) {
                        File file = new File(batchFileInfo.getDecomPath());
                        FileUtils.deleteDirectory(file);
                    }
                } catch (Exception e) {
                    log.error("删除临时文件失败："  + batchFileInfo.getDecomPath(), e);
                }
            }

        });

    }

        /**
         * Takes the root-cause message from ExceptionUtil and keeps its first 100 characters, so a
         * 250-character message becomes 100 and a 40-character one is unchanged. An empty or null
         * message is returned as it came.
         */
        private String getExceptionString (Exception e){
            String exceptionMessage = ExceptionUtil.getRootErrorMessage(e);
            if( StringUtils.isNotEmpty(exceptionMessage)){
                exceptionMessage = exceptionMessage.substring(0, Math.min(100, exceptionMessage.length()));
            }
            return exceptionMessage;
        }

    }
