/*
 * Sends a package in three steps: check it and fill in defaults, record the ex_send_group row and
 * one ex_send_file plus one ex_send_job_file row per file as waiting, then call the transport and
 * mark the group and every job sent or failed together. A failed hand-over is recorded before the
 * exception is rethrown. dealRecvStatus reports a receipt to the transport, logging rather than
 * throwing on failure, and stores it on the matching ex_receive_group rows.
 */
package com.telrenex.exchange.exservice.impl;

import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.exchange.entity.ExReceiveGroup;
import com.telrenex.exchange.entity.ExSendFile;
import com.telrenex.exchange.entity.ExSendGroup;
import com.telrenex.exchange.entity.ExSendJobFile;
import com.telrenex.exchange.exception.ExchangeException;
import com.telrenex.exchange.exservice.ExSendService;
import com.telrenex.exchange.exservice.ExTransportService;
import com.telrenex.exchange.model.dto.ExDealRecvStatusDto;
import com.telrenex.exchange.model.dto.ExPackageDto;
import com.telrenex.exchange.model.dto.ExPackageFileDto;
import com.telrenex.exchange.service.ExReceiveGroupService;
import com.telrenex.exchange.service.ExSendFileService;
import com.telrenex.exchange.service.ExSendGroupService;
import com.telrenex.exchange.service.ExSendJobFileService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Records each package and hands it to the exchange platform's transport. The records are written
 * outside any transaction of the caller (each statement stands on its own), so they stay whatever
 * happens to the caller afterwards, and the transport is called with no transaction bound.
 */
@Service
public class ExSendServiceImpl implements ExSendService {

    private static final Logger log = LoggerFactory.getLogger(ExSendServiceImpl.class);

    /**
     * Longest errorInfo or recvInfo kept; see cut.
     */
    private static final int INFO_LENGTH = 2000;

    private final ExSendGroupService exSendGroupService;

    private final ExSendFileService exSendFileService;

    private final ExSendJobFileService exSendJobFileService;

    private final ExReceiveGroupService exReceiveGroupService;

    /**
     * Resolved per call, so without a transport bean packages are still recorded and then failed
     * with an error.
     */
    private final ObjectProvider<ExTransportService> transportProvider;

    private final TransactionTemplate noTransaction;

    public ExSendServiceImpl(ExSendGroupService exSendGroupService, ExSendFileService exSendFileService,
                             ExSendJobFileService exSendJobFileService, ExReceiveGroupService exReceiveGroupService,
                             ObjectProvider<ExTransportService> transportProvider,
                             PlatformTransactionManager transactionManager) {
        this.exSendGroupService = exSendGroupService;
        this.exSendFileService = exSendFileService;
        this.exSendJobFileService = exSendJobFileService;
        this.exReceiveGroupService = exReceiveGroupService;
        this.transportProvider = transportProvider;
        this.noTransaction = new TransactionTemplate(transactionManager);
        this.noTransaction.setPropagationBehavior(TransactionDefinition.PROPAGATION_NOT_SUPPORTED);
    }

    @Override
    public ExSendGroup send(ExPackageDto pkg) {
        // These checks run before any row is written, so a rejected package leaves no record.
        if (pkg == null) {
            throw new ExchangeException("交换包不能为空");
        }
        if (StringUtils.isBlank(pkg.getExchangeType())) {
            throw new ExchangeException("交换类型不能为空");
        }
        if (StringUtils.isBlank(pkg.getToUri())) {
            throw new ExchangeException("接收单位不能为空");
        }
        // The generated id is set on pkg itself, so the transport sends the same exchId the rows
        // hold.
        if (StringUtils.isBlank(pkg.getExchId())) {
            pkg.setExchId(IdUtils.fastSimpleUUID());
        }
        if (pkg.getFiles() == null) {
            pkg.setFiles(new ArrayList<>());
        }
        return noTransaction.execute(status -> doSend(pkg));
    }

    private ExSendGroup doSend(ExPackageDto pkg) {
        ExSendGroup group = new ExSendGroup();
        group.setExchId(pkg.getExchId());
        group.setExchangeType(pkg.getExchangeType());
        group.setFromUri(pkg.getFromUri());
        group.setToUri(pkg.getToUri());
        group.setTitle(title(pkg));
        group.setFileCount(pkg.getFiles().size());
        group.setStatus(ExSendGroup.STATUS_WAITING);
        // Saved first so its generated id can link the file and job rows.
        exSendGroupService.save(group);

        List<ExSendJobFile> jobs = new ArrayList<>();
        for (ExPackageFileDto file : pkg.getFiles()) {
            ExSendFile sendFile = new ExSendFile();
            sendFile.setGroupId(group.getId());
            sendFile.setFileId(file.getFileId());
            sendFile.setFileName(file.getFileName());
            sendFile.setFileType(file.getFileType());
            // The sender's path is copied as given; the file is not read here.
            sendFile.setFilePath(file.getFilePath());
            // Size comes from the bytes carried in the package, 0 when there are none.
            sendFile.setFileSize(file.getContent() == null ? 0L : file.getContent().length);
            exSendFileService.save(sendFile);
            ExSendJobFile job = new ExSendJobFile();
            job.setGroupId(group.getId());
            job.setSendFileId(sendFile.getId());
            // Jobs use the group's status codes.
            job.setStatus(ExSendGroup.STATUS_WAITING);
            job.setTryCount(0);
            exSendJobFileService.save(job);
            jobs.add(job);
        }

        ExTransportService transport = transportProvider.getIfAvailable();
        try {
            // A missing transport is thrown inside the try so it is recorded like any other
            // refusal.
            if (transport == null) {
                throw new ExchangeException("没有可用的交换平台");
            }
            transport.send(pkg);
        } catch (RuntimeException e) {
            // The same cut text goes on the group and on every job.
            String info = cut("交换平台未接收：" + e.getMessage());
            log.error("交换包发送失败, exchId={}, toUri={}", pkg.getExchId(), pkg.getToUri(), e);
            group.setStatus(ExSendGroup.STATUS_FAILED);
            group.setErrorInfo(info);
            exSendGroupService.updateById(group);
            finishJobs(jobs, ExSendGroup.STATUS_FAILED, info);
            // An ExchangeException is rethrown unchanged; any other exception is wrapped with the
            // stored text as message and the original as cause.
            throw e instanceof ExchangeException ? e : new ExchangeException(info, e);
        }
        // Reached only when the transport returned, and every job is then marked sent with the
        // group.
        group.setStatus(ExSendGroup.STATUS_SENT);
        group.setSendTime(new Date());
        exSendGroupService.updateById(group);
        finishJobs(jobs, ExSendGroup.STATUS_SENT, null);
        return group;
    }

    private void finishJobs(List<ExSendJobFile> jobs, String status, String info) {
        // One timestamp for the whole package.
        Date now = new Date();
        for (ExSendJobFile job : jobs) {
            job.setStatus(status);
            // A null count is treated as 0, so the first finish always leaves 1.
            job.setTryCount(job.getTryCount() == null ? 1 : job.getTryCount() + 1);
            job.setErrorInfo(info);
            job.setSendTime(now);
            exSendJobFileService.updateById(job);
        }
    }

    @Override
    public void dealRecvStatus(ExDealRecvStatusDto dto) {
        if (dto == null) {
            // A null receipt is ignored without error.
            return;
        }
        ExTransportService transport = transportProvider.getIfAvailable();
        // Reporting is best effort: a missing or failing transport is only logged, and the receipt
        // is still stored below.
        try {
            if (transport == null) {
                log.warn("没有可用的交换平台，回执未上报, exchId={}", dto.getExchId());
            } else {
                transport.reportRecvStatus(dto);
            }
        } catch (RuntimeException e) {
            log.error("交换回执上报失败, exchId={}", dto.getExchId(), e);
        }
        // Without an exchId there is no row to match, so nothing is stored.
        if (StringUtils.isNotEmpty(dto.getExchId())) {
            // Runs with the caller's transaction suspended and updates every ex_receive_group row
            // with this exchId, so a package refused by ExReceiveServiceImpl gets the system
            // receipt on its row.
            noTransaction.executeWithoutResult(status -> exReceiveGroupService.lambdaUpdate()
                    .set(ExReceiveGroup::getRecvStatus, dto.getRecvType())
                    .set(ExReceiveGroup::getRecvInfo, cut(dto.getRecvInfo()))
                    .set(ExReceiveGroup::getOperUri, dto.getOperUri())
                    .set(ExReceiveGroup::getOperName, dto.getOperName())
                    .set(ExReceiveGroup::getUpdateTime, new Date())
                    .eq(ExReceiveGroup::getExchId, dto.getExchId())
                    .update());
        }
    }

    private static String title(ExPackageDto pkg) {
        // An empty title falls back to the form's title, or null without a form.
        if (StringUtils.isNotEmpty(pkg.getTitle())) {
            return pkg.getTitle();
        }
        return pkg.getForm() == null ? null : pkg.getForm().getTitle();
    }

    private static String cut(String text) {
        // Example: a 2,500-character text keeps its first 2,000 characters; null stays null.
        return text == null || text.length() <= INFO_LENGTH ? text : text.substring(0, INFO_LENGTH);
    }
}
