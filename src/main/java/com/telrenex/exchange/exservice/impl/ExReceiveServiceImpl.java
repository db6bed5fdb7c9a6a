/*
 * Receives a delivered package in a fixed order: save the ex_receive_group row as received, write
 * each file with its ex_receive_file row, pick the one callback bean whose exchange type matches,
 * then call it. A break before the callback (a failed write, or no matching callback, or several)
 * goes through refuse, which marks the row failed and reports a refusal receipt through
 * ExSendService. A callback that throws only marks the row failed. These outcomes come back on the
 * returned row rather than as exceptions.
 */
package com.telrenex.exchange.exservice.impl;

import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.exchange.entity.ExReceiveFile;
import com.telrenex.exchange.entity.ExReceiveGroup;
import com.telrenex.exchange.exception.ExchangeException;
import com.telrenex.exchange.exservice.AbstractExReceiveCallbackServiceImpl;
import com.telrenex.exchange.exservice.ExReceiveService;
import com.telrenex.exchange.exservice.ExSendService;
import com.telrenex.exchange.model.dto.ExDealRecvStatusDto;
import com.telrenex.exchange.model.dto.ExPackageDto;
import com.telrenex.exchange.model.dto.ExPackageFileDto;
import com.telrenex.exchange.model.dto.ExRecvInfoDto;
import com.telrenex.exchange.model.dto.ExSendFileDto;
import com.telrenex.exchange.service.ExReceiveFileService;
import com.telrenex.exchange.service.ExReceiveGroupService;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.service.SysInitConfigService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Takes the packages the exchange platform delivers: records them, writes their files under
 * &lt;file folder&gt;/exchange/yyyy/MM/dd/ and hands them to the receive callback bean of their
 * exchange type. Runs with no transaction of the caller bound; the callbacks open their own.
 */
@Service
public class ExReceiveServiceImpl implements ExReceiveService {

    private static final Logger log = LoggerFactory.getLogger(ExReceiveServiceImpl.class);

    /**
     * Longest dealInfo kept; finish cuts longer text to this many characters.
     */
    private static final int INFO_LENGTH = 2000;

    private final ExReceiveGroupService exReceiveGroupService;

    private final ExReceiveFileService exReceiveFileService;

    private final SysInitConfigService sysInitConfigService;

    private final ExSendService exSendService;

    /**
     * The callback beans are looked up again for each package, so matching happens at call time.
     */
    private final ObjectProvider<AbstractExReceiveCallbackServiceImpl> callbackProvider;

    private final TransactionTemplate noTransaction;

    /**
     * Folder used when the filePath system setting is blank.
     */
    @Value("${htwa.file.path:./data/files}")
    private String defaultFilePath;

    public ExReceiveServiceImpl(ExReceiveGroupService exReceiveGroupService, ExReceiveFileService exReceiveFileService,
                                SysInitConfigService sysInitConfigService, ExSendService exSendService,
                                ObjectProvider<AbstractExReceiveCallbackServiceImpl> callbackProvider,
                                PlatformTransactionManager transactionManager) {
        this.exReceiveGroupService = exReceiveGroupService;
        this.exReceiveFileService = exReceiveFileService;
        this.sysInitConfigService = sysInitConfigService;
        this.exSendService = exSendService;
        this.callbackProvider = callbackProvider;
        // NOT_SUPPORTED suspends any transaction of the caller for the whole receive, so each save
        // and update here stands on its own and stays even if the caller later rolls back.
        this.noTransaction = new TransactionTemplate(transactionManager);
        this.noTransaction.setPropagationBehavior(TransactionDefinition.PROPAGATION_NOT_SUPPORTED);
    }

    @Override
    public ExReceiveGroup receive(ExPackageDto pkg) {
        if (pkg == null) {
            throw new ExchangeException("交换包不能为空");
        }
        return noTransaction.execute(status -> doReceive(pkg));
    }

    private ExReceiveGroup doReceive(ExPackageDto pkg) {
        // A package without an id gets a new one, written back into pkg so the row, the callback's
        // docId and any refusal receipt all carry the same value.
        if (StringUtils.isBlank(pkg.getExchId())) {
            pkg.setExchId(IdUtils.fastSimpleUUID());
        }
        // Null files count as none, giving fileCount 0 and no files written.
        List<ExPackageFileDto> packageFiles = pkg.getFiles() == null ? new ArrayList<>() : pkg.getFiles();
        ExReceiveGroup group = new ExReceiveGroup();
        group.setExchId(pkg.getExchId());
        group.setExchangeType(pkg.getExchangeType());
        group.setFromUri(pkg.getFromUri());
        group.setToUri(pkg.getToUri());
        group.setTitle(StringUtils.isNotEmpty(pkg.getTitle()) ? pkg.getTitle()
                : pkg.getForm() == null ? null : pkg.getForm().getTitle());
        group.setFileCount(packageFiles.size());
        group.setDealStatus(ExReceiveGroup.DEAL_RECEIVED);
        group.setRecvTime(new Date());
        // Saved before the files so its generated id exists for each ex_receive_file groupId, and
        // so a package that fails later still leaves its row.
        exReceiveGroupService.save(group);

        List<ExSendFileDto> files = new ArrayList<>();
        // Files written before a failing one stay on disk and in ex_receive_file; the package is
        // refused as a whole and no callback runs.
        try {
            for (ExPackageFileDto packageFile : packageFiles) {
                files.add(writeFile(group, packageFile));
            }
        } catch (RuntimeException e) {
            log.error("交换包文件写入失败, exchId={}", pkg.getExchId(), e);
            return refuse(group, "文件写入失败：" + e.getMessage());
        }

        // Exactly one callback must claim the exchange type; a null type matches only callbacks
        // that return null.
        List<AbstractExReceiveCallbackServiceImpl> callbacks = callbackProvider.orderedStream()
                .filter(c -> Objects.equals(c.exchangeType(), pkg.getExchangeType()))
                .collect(Collectors.toList());
        if (callbacks.isEmpty()) {
            log.warn("没有交换类型为{}的接收服务, exchId={}", pkg.getExchangeType(), pkg.getExchId());
            return refuse(group, "没有交换类型为" + pkg.getExchangeType() + "的接收服务");
        }
        if (callbacks.size() > 1) {
            return refuse(group, "交换类型" + pkg.getExchangeType() + "有多个接收服务");
        }

        ExRecvInfoDto info = new ExRecvInfoDto();
        info.setDocId(pkg.getExchId());
        info.setExchangeType(pkg.getExchangeType());
        info.setFromDeptUri(pkg.getFromUri());
        info.setToDeptUri(pkg.getToUri());
        info.setForm(pkg.getForm());
        info.setContent(pkg.getContent());
        info.setFiles(files);
        try {
            // The callback gets the local copies of the files written above, not the bytes that
            // came in the package.
            callbacks.get(0).receive(info);
        } catch (Exception e) {
            log.warn("交换包处理失败, exchId={}, exchangeType={}", pkg.getExchId(), pkg.getExchangeType(), e);
            // An exception without a message, such as a bare NullPointerException, is recorded by
            // its toString, so dealInfo still names the exception class.
            return finish(group, ExReceiveGroup.DEAL_FAILED, StringUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
        }
        return finish(group, ExReceiveGroup.DEAL_DONE, null);
    }

    private ExSendFileDto writeFile(ExReceiveGroup group, ExPackageFileDto packageFile) {
        // Only the last path segment of the sender's name is kept and a blank name becomes "file";
        // see baseName.
        String fileName = StringUtils.isBlank(packageFile.getFileName()) ? "file" : baseName(packageFile.getFileName().trim());
        // The stored file is named by a fresh UUID plus the lower-cased extension, so two files
        // with the same name on one day do not clash and the sender's name does not shape the
        // path.
        Path path = fileFolder().resolve("exchange").resolve(DateUtils.datePath())
                .resolve(IdUtils.fastSimpleUUID() + extension(fileName)).toAbsolutePath().normalize();
        // A file without content is still written, as an empty file of size 0.
        byte[] content = packageFile.getContent() == null ? new byte[0] : packageFile.getContent();
        EncodeUtil.writeFile(path.toString(), content);

        ExReceiveFile receiveFile = new ExReceiveFile();
        receiveFile.setGroupId(group.getId());
        receiveFile.setFileId(packageFile.getFileId());
        receiveFile.setFileName(fileName);
        receiveFile.setFileType(packageFile.getFileType());
        receiveFile.setFilePath(path.toString());
        receiveFile.setFileSize((long) content.length);
        exReceiveFileService.save(receiveFile);

        ExSendFileDto file = new ExSendFileDto();
        file.setFileId(packageFile.getFileId());
        file.setFileName(fileName);
        file.setFileType(packageFile.getFileType());
        file.setFilePath(path.toString());
        return file;
    }

    /**
     * A package no callback got to see: failed here, and refused on the platform (a callback that
     * saw a package reports its own receipt).
     */
    private ExReceiveGroup refuse(ExReceiveGroup group, String reason) {
        // The failed status is saved first; dealRecvStatus then writes the receipt fields onto the
        // rows with this exchId, which is why the row is read back instead of returning group.
        finish(group, ExReceiveGroup.DEAL_FAILED, reason);
        ExDealRecvStatusDto status = new ExDealRecvStatusDto();
        status.setExchId(group.getExchId());
        status.setRecvType("2");
        status.setRecvInfo(group.getDealInfo());
        status.setDeptUri(group.getToUri());
        status.setOperUri("system");
        status.setOperName("系统");
        exSendService.dealRecvStatus(status);
        return exReceiveGroupService.getById(group.getId());
    }

    private ExReceiveGroup finish(ExReceiveGroup group, String dealStatus, String dealInfo) {
        group.setDealStatus(dealStatus);
        // Example: a 2,500-character message is stored as its first 2,000 characters; null clears
        // dealInfo.
        group.setDealInfo(dealInfo == null || dealInfo.length() <= INFO_LENGTH ? dealInfo : dealInfo.substring(0, INFO_LENGTH));
        exReceiveGroupService.updateById(group);
        return group;
    }

    private Path fileFolder() {
        // The folder setting is read for each file written; a blank value falls back to
        // defaultFilePath, and a relative folder becomes absolute in writeFile.
        String folder = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
        if (StringUtils.isBlank(folder)) {
            folder = defaultFilePath;
        }
        return Paths.get(folder.trim());
    }

    private static String baseName(String name) {
        // Either slash counts as a separator: a/b\c.PDF gives c.PDF, and dir/ gives "file".
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = slash >= 0 ? name.substring(slash + 1) : name;
        return base.isEmpty() ? "file" : base;
    }

    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // The extension keeps its dot and is lower-cased: c.PDF gives .pdf, while README and
        // notes. give an empty string.
        return dot < 0 || dot == fileName.length() - 1 ? "" : fileName.substring(dot).toLowerCase();
    }
}
