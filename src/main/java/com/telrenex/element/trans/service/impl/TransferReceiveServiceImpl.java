/*
 * receivePackage and acknowledge are the two entry points, and both write status and message onto
 * a TransData row. receivePackage saves the row and its raw JSON before it checks anything. It
 * then validates the package, runs storeFiles and the one matching receiver inside the shared
 * newTransaction, writes the final status, and calls sendAck. acknowledge works only on
 * send-direction rows: it writes the ack result, rebuilds a TransCallBackDto from the stored JSON,
 * and appends any callback failures to the message. Both paths pass their messages through cut.
 */
package com.telrenex.element.trans.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.element.dept.utils.MyMockMultipartFile;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.domain.TransData;
import com.telrenex.element.trans.domain.TransDataFile;
import com.telrenex.element.trans.domain.TransDataJson;
import com.telrenex.element.trans.dto.TransAckDto;
import com.telrenex.element.trans.dto.TransCallBackDto;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.exservice.TransSystemDataService;
import com.telrenex.element.trans.service.ITransDataFileService;
import com.telrenex.element.trans.service.ITransDataJsonService;
import com.telrenex.element.trans.service.ITransDataService;
import com.telrenex.element.trans.service.ITransferCallbackService;
import com.telrenex.element.trans.service.ITransferReceiveService;
import com.telrenex.exchange.exservice.ExSendService;
import com.telrenex.exchange.model.dto.ExPackageDto;
import com.telrenex.exchange.model.dto.ExRecvInfoDto;
import com.telrenex.exchange.model.dto.ExSendFileDto;
import com.telrenex.system.service.CommonFileService;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The receiving side of the transfer layer.
 * <ul>
 *   <li>A delivered package is recorded (trans_data RECEIVED, trans_data_json), its sender must be a
 *   configured node (trans_system_config.sys_uri), and it goes to the one receive bean whose
 *   getCmd() equals its cmd. Its files are stored first (dzzw_file, encrypted; trans_data_file) and
 *   passed on as sender's file id to stored id. The files and the receive bean's work share one new
 *   transaction: an exception rolls both back and marks the package FAILED with the reason. Either
 *   way an acknowledgement (trans_ack) goes back to the sender.</li>
 *   <li>An acknowledgement of a package sent from here marks it ACKED or ACK_FAILED and runs
 *   successCallback on every ITransferCallbackService bean whose getCmd() equals the package's
 *   cmd, each in a new transaction; a callback that throws is logged and noted on the package.</li>
 * </ul>
 */
@Service
public class TransferReceiveServiceImpl implements ITransferReceiveService {

    private static final Logger log = LoggerFactory.getLogger(TransferReceiveServiceImpl.class);

    /**
     * Maximum stored message length: cut keeps the first 2000 characters of a 2500-character error
     * and drops the rest.
     */
    private static final int MESSAGE_LENGTH = 2000;

    private final ITransDataService transDataService;

    private final ITransDataJsonService transDataJsonService;

    private final ITransDataFileService transDataFileService;

    private final TransSystemDataService transSystemDataService;

    private final CommonFileService commonFileService;

    private final ExSendService exSendService;

    /**
     * Receive beans are resolved on every call; receivePackage keeps those whose getCmd() equals
     * the package cmd and accepts exactly one.
     */
    private final ObjectProvider<AbstractTransferReceiveServiceImpl> receiverProvider;

    /**
     * Callback beans are resolved on every call; acknowledge runs each match in orderedStream
     * order.
     */
    private final ObjectProvider<ITransferCallbackService> callbackProvider;

    /**
     * Shared by receivePackage and acknowledge, so that a failing receiver or callback rolls back
     * only its own work.
     */
    private final TransactionTemplate newTransaction;

    public TransferReceiveServiceImpl(ITransDataService transDataService, ITransDataJsonService transDataJsonService,
                                      ITransDataFileService transDataFileService,
                                      TransSystemDataService transSystemDataService,
                                      CommonFileService commonFileService, ExSendService exSendService,
                                      ObjectProvider<AbstractTransferReceiveServiceImpl> receiverProvider,
                                      ObjectProvider<ITransferCallbackService> callbackProvider,
                                      PlatformTransactionManager transactionManager) {
        this.transDataService = transDataService;
        this.transDataJsonService = transDataJsonService;
        this.transDataFileService = transDataFileService;
        this.transSystemDataService = transSystemDataService;
        this.commonFileService = commonFileService;
        this.exSendService = exSendService;
        this.receiverProvider = receiverProvider;
        this.callbackProvider = callbackProvider;
        this.newTransaction = new TransactionTemplate(transactionManager);
        // REQUIRES_NEW suspends any caller transaction, so each executeWithoutResult body commits
        // or rolls back on its own.
        this.newTransaction.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
    }

    @Override
    public TransData receivePackage(ExRecvInfoDto recvInfo) {
        // A null dto is handled below: the row is still saved, with no busiId, cmd or name, and
        // the package then fails as unparseable.
        TransCustomDto dto = JsonUtils.alwayslMapper().fromJson(recvInfo.getContent(), TransCustomDto.class);
        TransData data = new TransData();
        data.setDirection(TransData.DIRECTION_RECEIVE);
        data.setRemoteId(recvInfo.getDocId());
        data.setFromSysUri(recvInfo.getFromDeptUri());
        data.setToSysUri(recvInfo.getToDeptUri());
        data.setStatus(TransData.STATUS_RECEIVED);
        if (dto != null) {
            data.setBusiId(dto.getId());
            data.setCmd(dto.getCmd());
            data.setName(dto.getName());
            data.setDecodeFlag(dto.isDecodeFlag() ? "1" : "0");
        }
        // The row and its raw JSON are saved before any check, so every delivered package leaves a
        // record, even one that fails; the JSON row reads data.getId() after save has set it.
        transDataService.save(data);
        TransDataJson json = new TransDataJson();
        json.setTransDataId(data.getId());
        json.setJsonData(recvInfo.getContent());
        transDataJsonService.save(json);

        String error = null;
        // Looked up before the checks so that sendAck can use config even when the package is
        // rejected for another reason.
        ITranSystemConfig config = transSystemDataService.queryBySysUri(recvInfo.getFromDeptUri());
        // The checks run in order, and only the first failure becomes the error: unparseable or
        // cmd-less content, then an unknown sender, then zero or several receivers.
        if (dto == null || StringUtils.isBlank(dto.getCmd())) {
            error = "传输包内容无法解析";
        } else if (config == null) {
            error = "未配置的发送节点：" + recvInfo.getFromDeptUri();
        } else {
            // configId is set only for a known sender and is persisted by the updateById further
            // down.
            data.setConfigId(config.getId());
            List<AbstractTransferReceiveServiceImpl> receivers = receiverProvider.orderedStream()
                    .filter(r -> Objects.equals(r.getCmd(), dto.getCmd()))
                    .collect(Collectors.toList());
            if (receivers.isEmpty()) {
                error = "没有命令" + dto.getCmd() + "的接收服务";
            } else if (receivers.size() > 1) {
                error = "命令" + dto.getCmd() + "有多个接收服务";
            } else {
                AbstractTransferReceiveServiceImpl receiver = receivers.get(0);
                try {
                    // One transaction covers storeFiles and receive: if reading the second of
                    // three files throws, the first file's trans_data_file row is rolled back,
                    // receive is never called, and the exception reaches the catch.
                    newTransaction.executeWithoutResult(status -> {
                        Map<String, String> fileIdMap = storeFiles(data.getId(), recvInfo.getFiles());
                        receiver.receive(config, dto, fileIdMap);
                    });
                } catch (Exception e) {
                    log.warn("传输包处理失败, cmd={}, id={}", dto.getCmd(), dto.getId(), e);
                    // An empty exception message falls back to toString, so an exception without a
                    // message still records its class name.
                    error = StringUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
                }
            }
        }
        if (error != null) {
            log.warn("传输包未处理, cmd={}, from={}: {}", data.getCmd(), data.getFromSysUri(), error);
        }
        // The row was saved as RECEIVED; this update persists the final status, the cut message
        // and configId together.
        data.setStatus(error == null ? TransData.STATUS_DONE : TransData.STATUS_FAILED);
        data.setMessage(cut(error));
        transDataService.updateById(data);
        // The ack goes out only after the row is final, on success and on failure alike; sendAck
        // logs its own send errors and never throws.
        sendAck(recvInfo, data, config, error);
        return data;
    }

    /**
     * Reads each delivered file from its path, uploads the bytes through commonFileService, and
     * links the result with a trans_data_file row; the map keeps the input order.
     */
    private Map<String, String> storeFiles(String transDataId, List<ExSendFileDto> files) {
        Map<String, String> fileIdMap = new LinkedHashMap<>();
        // A null file list gives an empty map, and the receiver still runs.
        if (files == null) {
            return fileIdMap;
        }
        for (ExSendFileDto file : files) {
            byte[] bytes;
            try {
                bytes = EncodeUtil.readFile(file.getFilePath());
            } catch (IOException e) {
                // The unchecked wrapper lets the read failure leave the transaction lambda, roll
                // the work back and mark the package FAILED.
                throw new IllegalStateException("读取传输文件失败：" + file.getFileName(), e);
            }
            // A blank name becomes "file", both for the upload and for the saved row.
            String name = StringUtils.isBlank(file.getFileName()) ? "file" : file.getFileName();
            String fileId = commonFileService.uploadFileCustom(
                    new MyMockMultipartFile("file", name, "application/octet-stream", bytes), true);
            TransDataFile dataFile = new TransDataFile();
            dataFile.setTransDataId(transDataId);
            dataFile.setFileId(fileId);
            dataFile.setRemoteFileId(file.getFileId());
            dataFile.setFileName(name);
            transDataFileService.save(dataFile);
            // The key is the sender's file id, falling back to the name when the id is empty; two
            // id-less files both named a.pdf leave one map entry, though both rows are saved.
            fileIdMap.put(StringUtils.isNotEmpty(file.getFileId()) ? file.getFileId() : name, fileId);
        }
        return fileIdMap;
    }

    private void sendAck(ExRecvInfoDto recvInfo, TransData data, ITranSystemConfig config, String error) {
        // Without a sender URI there is nowhere to reply, so no ack is sent.
        if (StringUtils.isBlank(recvInfo.getFromDeptUri())) {
            return;
        }
        TransAckDto ack = new TransAckDto();
        // acknowledge resolves an ack with getById on this transId.
        ack.setTransId(recvInfo.getDocId());
        ack.setBusiId(data.getBusiId());
        ack.setCmd(data.getCmd());
        // Success means no error was recorded; the message carries the full error, not the cut
        // one.
        ack.setSuccessFlag(error == null);
        ack.setMessage(error);
        ExPackageDto pkg = new ExPackageDto();
        pkg.setExchangeType(EXCHANGE_TYPE_ACK);
        // The ack's from-URI is the package's own destination, else config's fromSysUri, and null
        // when the sender was unknown and no destination was given.
        pkg.setFromUri(StringUtils.isNotBlank(recvInfo.getToDeptUri()) ? recvInfo.getToDeptUri()
                : config == null ? null : config.getFromSysUri());
        pkg.setToUri(recvInfo.getFromDeptUri());
        // Name first, else cmd: with name null and cmd "X" the title becomes 回执：X.
        pkg.setTitle("回执：" + (data.getName() == null ? data.getCmd() : data.getName()));
        pkg.setContent(JsonUtils.alwayslMapper().toJson(ack));
        try {
            exSendService.send(pkg);
        } catch (Exception e) {
            log.error("传输回执发送失败, transId={}", recvInfo.getDocId(), e);
        }
    }

    @Override
    public TransData acknowledge(TransAckDto ack) {
        // A null ack or a blank transId changes nothing and returns null.
        if (ack == null || StringUtils.isBlank(ack.getTransId())) {
            return null;
        }
        TransData data = transDataService.getById(ack.getTransId());
        // Only send-direction rows accept acks; a transId that belongs to a received package is
        // logged and ignored.
        if (data == null || !TransData.DIRECTION_SEND.equals(data.getDirection())) {
            log.warn("回执对应的传输包不存在, transId={}", ack.getTransId());
            return null;
        }
        // Status and message are overwritten whatever the current status is; the ack's message
        // replaces any earlier one.
        data.setStatus(ack.isSuccessFlag() ? TransData.STATUS_ACKED : TransData.STATUS_ACK_FAILED);
        data.setMessage(cut(ack.getMessage()));
        transDataService.updateById(data);

        // With false, getOne does not throw when several JSON rows match.
        TransDataJson json = transDataJsonService.getOne(Wrappers.lambdaQuery(TransDataJson.class)
                .eq(TransDataJson::getTransDataId, data.getId()), false);
        TransCallBackDto callBack = new TransCallBackDto();
        callBack.setBusiId(data.getBusiId());
        callBack.setDataCmd(data.getCmd());
        callBack.setJsonData(json == null ? null : json.getJsonData());
        callBack.setSuccessFlag(ack.isSuccessFlag());
        callBack.setMessage(ack.getMessage());

        // No matching callback means none runs, and the message stays as the ack set it.
        List<ITransferCallbackService> callbacks = callbackProvider.orderedStream()
                .filter(c -> Objects.equals(c.getCmd(), data.getCmd()))
                .collect(Collectors.toList());
        StringBuilder failures = new StringBuilder();
        for (ITransferCallbackService callback : callbacks) {
            try {
                // Each callback gets its own new transaction; one that throws rolls back only its
                // own work, and the later callbacks still run.
                newTransaction.executeWithoutResult(status -> callback.successCallback(callBack));
            } catch (Exception e) {
                log.error("发送回调失败, cmd={}, busiId={}", data.getCmd(), data.getBusiId(), e);
                failures.append("回调失败：").append(StringUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage()).append(';');
            }
        }
        if (failures.length() > 0) {
            // Failures are appended to the ack message: "timeout" plus one failure "x" gives
            // timeout;回调失败：x; and the result is then cut.
            String message = StringUtils.isEmpty(data.getMessage()) ? failures.toString() : data.getMessage() + ';' + failures;
            data.setMessage(cut(message));
            transDataService.updateById(data);
        }
        return data;
    }

    private static String cut(String text) {
        // Null passes through unchanged, and 2000 characters or fewer are kept whole.
        return text == null || text.length() <= MESSAGE_LENGTH ? text : text.substring(0, MESSAGE_LENGTH);
    }
}
