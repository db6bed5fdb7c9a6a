/*
 * send validates its input, copies the DTO, resolves both URIs and looks up every file before it
 * writes anything. It then saves a WAITING TransData row, the package JSON and one trans_data_file
 * link per file. Next it either registers an afterCommit hook or calls handOff straight away.
 * handOff reloads the row by its pre-assigned id, and toPackage rebuilds the exchange package from
 * the stored JSON and file bytes. After sending, mark moves the row to SENT or SEND_FAILED, but
 * only while it is still WAITING.
 */
package com.telrenex.element.trans.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.domain.TransData;
import com.telrenex.element.trans.domain.TransDataFile;
import com.telrenex.element.trans.domain.TransDataJson;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.service.ITransDataFileService;
import com.telrenex.element.trans.service.ITransDataJsonService;
import com.telrenex.element.trans.service.ITransDataService;
import com.telrenex.element.trans.service.ITransferReceiveService;
import com.telrenex.element.trans.service.ITransferSendService;
import com.telrenex.exchange.exservice.ExSendService;
import com.telrenex.exchange.model.dto.ExPackageDto;
import com.telrenex.exchange.model.dto.ExPackageFileDto;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Records each package and hands it to the exchange platform (exchange type trans_package, the
 * package's JSON as content, its files read from the file store and decrypted unless the package
 * says otherwise). When the caller runs in a transaction, the hand-over happens after it commits,
 * so the receiver's acknowledgement (and the sender's callback it runs) sees the caller's rows; a
 * rollback sends nothing and leaves no record. A failed hand-over does not reach the caller: the
 * package is marked SEND_FAILED with the reason.
 */
@Service
public class TransferSendServiceImpl implements ITransferSendService {

    private static final Logger log = LoggerFactory.getLogger(TransferSendServiceImpl.class);

    /**
     * cut keeps at most this many characters of a stored failure reason.
     */
    private static final int MESSAGE_LENGTH = 2000;

    private final ITransDataService transDataService;

    private final ITransDataJsonService transDataJsonService;

    private final ITransDataFileService transDataFileService;

    private final DzzwFileService dzzwFileService;

    private final ExSendService exSendService;

    /**
     * Used only by handOff; NOT_SUPPORTED runs the reload, the send and mark with any current
     * transaction suspended.
     */
    private final TransactionTemplate noTransaction;

    public TransferSendServiceImpl(ITransDataService transDataService, ITransDataJsonService transDataJsonService,
                                   ITransDataFileService transDataFileService, DzzwFileService dzzwFileService,
                                   ExSendService exSendService, PlatformTransactionManager transactionManager) {
        this.transDataService = transDataService;
        this.transDataJsonService = transDataJsonService;
        this.transDataFileService = transDataFileService;
        this.dzzwFileService = dzzwFileService;
        this.exSendService = exSendService;
        this.noTransaction = new TransactionTemplate(transactionManager);
        this.noTransaction.setPropagationBehavior(TransactionDefinition.PROPAGATION_NOT_SUPPORTED);
    }

    @Override
    public void send(ITranSystemConfig config, TransCustomDto dto) {
        // Sends the package with no attached files.
        send(config, dto, null);
    }

    @Override
    public void send(ITranSystemConfig config, TransCustomDto dto, List<String> fileIds) {
        // Every check throws before any row is written, so a rejected package leaves nothing
        // behind.
        if (config == null) {
            throw new CustomException("没有对方节点的传输配置，无法发送");
        }
        if (dto == null || StringUtils.isBlank(dto.getCmd())) {
            throw new CustomException("传输命令不能为空");
        }
        // a copy: the caller may reuse its object for the next package
        TransCustomDto pkg = new TransCustomDto();
        pkg.setId(dto.getId());
        pkg.setName(dto.getName());
        pkg.setCmd(dto.getCmd());
        pkg.setJsonData(dto.getJsonData());
        pkg.setDecodeFlag(dto.isDecodeFlag());
        // Values set on the DTO win, and config fills the blanks: a blank dto toSysUri with config
        // sysUri "B" sends to "B".
        pkg.setFromSysUri(StringUtils.isNotBlank(dto.getFromSysUri()) ? dto.getFromSysUri() : config.getFromSysUri());
        pkg.setToSysUri(StringUtils.isNotBlank(dto.getToSysUri()) ? dto.getToSysUri() : config.getSysUri());
        // This check runs after the fallback, so it fails only when both the DTO and config lack a
        // destination.
        if (StringUtils.isBlank(pkg.getToSysUri())) {
            throw new CustomException("对方节点没有交换地址，无法发送");
        }

        // every file is looked up before anything is saved, so a missing one leaves no package behind
        List<DzzwFile> files = new ArrayList<>();
        if (fileIds != null) {
            // LinkedHashSet drops repeated ids and keeps first-seen order, so ["a","b","a"] looks
            // up a then b; blank ids are skipped.
            for (String fileId : new LinkedHashSet<>(fileIds)) {
                if (StringUtils.isBlank(fileId)) {
                    continue;
                }
                DzzwFile file = dzzwFileService.getById(fileId);
                if (file == null) {
                    throw new CustomException("发送的文件不存在：" + fileId);
                }
                files.add(file);
            }
        }

        TransData data = new TransData();
        // The id is assigned here instead of by save, because it is captured for the afterCommit
        // hook and later becomes the exchId.
        data.setId(IdUtils.fastSimpleUUID());
        data.setBusiId(pkg.getId());
        data.setCmd(pkg.getCmd());
        data.setName(pkg.getName());
        data.setDirection(TransData.DIRECTION_SEND);
        data.setConfigId(config.getId());
        data.setFromSysUri(pkg.getFromSysUri());
        data.setToSysUri(pkg.getToSysUri());
        data.setDecodeFlag(pkg.isDecodeFlag() ? "1" : "0");
        // WAITING is the only status that mark will move the row away from.
        data.setStatus(TransData.STATUS_WAITING);
        transDataService.save(data);

        TransDataJson json = new TransDataJson();
        json.setTransDataId(data.getId());
        // The stored JSON is the copy with its resolved URIs, and toPackage sends it as the
        // package content.
        json.setJsonData(JsonUtils.alwayslMapper().toJson(pkg));
        transDataJsonService.save(json);

        // Only links are saved here; the file bytes are read when the package is handed off.
        for (DzzwFile file : files) {
            TransDataFile dataFile = new TransDataFile();
            dataFile.setTransDataId(data.getId());
            dataFile.setFileId(file.getId());
            dataFile.setFileName(file.getFileName());
            transDataFileService.save(dataFile);
        }

        String transId = data.getId();
        // Deferral needs both a real transaction and active synchronization; in any other case the
        // package is handed off at once, inside this call.
        if (TransactionSynchronizationManager.isActualTransactionActive()
                && TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    // Runs only after a successful commit; handOff catches send failures itself.
                    handOff(transId);
                }
            });
        } else {
            handOff(transId);
        }
    }

    /**
     * Hands the recorded package to the exchange platform, with no transaction bound (after a
     * commit the finished transaction's connection is still bound to the thread).
     */
    private void handOff(String transId) {
        noTransaction.executeWithoutResult(status -> {
            // The row is re-read by id; when it is not found, the miss is logged and nothing is
            // sent.
            TransData data = transDataService.getById(transId);
            if (data == null) {
                log.warn("传输包记录不存在, id={}", transId);
                return;
            }
            try {
                // toPackage runs inside the try, so a missing file, a read error or a decrypt
                // error also ends in SEND_FAILED.
                exSendService.send(toPackage(data));
                mark(transId, TransData.STATUS_SENT, null);
            } catch (Exception e) {
                log.error("传输包发送失败, id={}, cmd={}", transId, data.getCmd(), e);
                // An empty exception message falls back to toString.
                mark(transId, TransData.STATUS_SEND_FAILED, StringUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
            }
        });
    }

    private ExPackageDto toPackage(TransData data) throws java.io.IOException {
        TransDataJson json = transDataJsonService.getOne(Wrappers.lambdaQuery(TransDataJson.class)
                .eq(TransDataJson::getTransDataId, data.getId()), false);
        ExPackageDto pkg = new ExPackageDto();
        pkg.setExchId(data.getId());
        pkg.setExchangeType(ITransferReceiveService.EXCHANGE_TYPE_PACKAGE);
        pkg.setFromUri(data.getFromSysUri());
        pkg.setToUri(data.getToSysUri());
        pkg.setTitle(data.getName());
        pkg.setContent(json == null ? null : json.getJsonData());
        List<ExPackageFileDto> files = new ArrayList<>();
        List<TransDataFile> dataFiles = transDataFileService.list(Wrappers.lambdaQuery(TransDataFile.class)
                .eq(TransDataFile::getTransDataId, data.getId()));
        for (TransDataFile dataFile : dataFiles) {
            DzzwFile stored = dzzwFileService.getById(dataFile.getFileId());
            // A missing stored file or an empty path aborts the whole package, which handOff then
            // marks SEND_FAILED.
            if (stored == null || StringUtils.isEmpty(stored.getFilePath())) {
                throw new CustomException("发送的文件不存在：" + dataFile.getFileId());
            }
            byte[] bytes = EncodeUtil.readFile(stored.getFilePath());
            // Files are decrypted unless decodeFlag is exactly "0"; send always stores "1" or "0".
            if (!"0".equals(data.getDecodeFlag())) {
                bytes = EncodeUtil.decryptFile(bytes);
            }
            ExPackageFileDto file = new ExPackageFileDto();
            file.setFileId(stored.getId());
            file.setFileName(stored.getFileName());
            file.setFileType(stored.getFileType());
            file.setFilePath(stored.getFilePath());
            file.setContent(bytes);
            files.add(file);
        }
        pkg.setFiles(files);
        return pkg;
    }

    /**
     * Moves a package on from WAITING; an acknowledgement that came in meanwhile is kept.
     */
    private void mark(String transId, String status, String message) {
        // The update matches only a row whose status is still WAITING; once acknowledge has set
        // ACKED or ACK_FAILED, zero rows match and nothing changes.
        transDataService.lambdaUpdate()
                .set(TransData::getStatus, status)
                .set(TransData::getMessage, cut(message))
                .set(TransData::getUpdateTime, new Date())
                .eq(TransData::getId, transId)
                .eq(TransData::getStatus, TransData.STATUS_WAITING)
                .update();
    }

    private static String cut(String text) {
        // Null passes through unchanged, and a 2500-character reason is cut to its first 2000
        // characters.
        return text == null || text.length() <= MESSAGE_LENGTH ? text : text.substring(0, MESSAGE_LENGTH);
    }
}
