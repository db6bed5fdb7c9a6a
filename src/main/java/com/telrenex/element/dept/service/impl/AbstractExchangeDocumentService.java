/*
 * Handles documents that arrive through the exchange receive callback. receive first checks that a
 * main text file is present, maps dictionary codes, and resolves the receiving exchange unit and
 * its company. It then encrypts and registers each incoming file and stores the document, its
 * attachments and its exchange info inside one transaction. Collecting users are then notified on
 * a best-effort basis. On every exit path, early returns included, the finally block reports
 * success or failure back to the exchange service on a separate thread.
 */
package com.telrenex.element.dept.service.impl;

import com.telrenex.common.core.domain.entity.SysDictData;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.element.approval.service.ReceiveMessageService;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentOper;
import com.telrenex.element.dept.domain.ExchangeDocumentInfo;
import com.telrenex.element.dept.model.DeptDocumentDTO;
import com.telrenex.element.dept.model.ReceiveExchangeDto;
import com.telrenex.element.dept.model.ReceiveFlowDto;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.DzzwCompareService;
import com.telrenex.element.dept.service.FileLocalService;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.exchange.exception.ExchangeException;
import com.telrenex.exchange.exservice.AbstractExReceiveCallbackServiceImpl;
import com.telrenex.exchange.exservice.ExSendService;
import com.telrenex.exchange.model.dto.ExDealRecvStatusDto;
import com.telrenex.exchange.model.dto.ExRecvInfoDto;
import com.telrenex.exchange.model.dto.ExSendFileDto;
import com.telrenex.exchange.model.dto.ExSendFormDto;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwExchangeService;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.DzzwSysUserService;
import com.telrenex.system.service.ISysDictTypeService;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractExchangeDocumentService extends AbstractExReceiveCallbackServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(AbstractExchangeDocumentService.class);

    @Autowired
    private DzzwExchangeService dzzwExchangeService;
    @Autowired
    private DzzwFileService dzzwFileService;
    @Autowired
    private ISysDictTypeService sysDictTypeService;
    @Autowired
    private DzzwCompareService dzzwCompareService;
    @Autowired
    private FileLocalService fileLocalService;
    @Autowired
    private DeptDocumentOperService deptDocumentOperService;
    @Autowired
    private CenExchangeInfoService cenExchangeInfoService;
    @Autowired
    private DzzwSysUserService dzzwSysUserService;
    @Autowired
    private DeptCatalogInfoService deptCatalogInfoService;
    @Autowired
    private ExSendService exSendService;
    @Autowired
    ReceiveMessageService receiveMessageService;
    @Autowired
    DeptDocumentService deptDocumentService;
    @Autowired
    private DeptDocumentFileService deptDocumentFileService;
    @Autowired
    private ExchangeDocumentInfoChangeServiceImpl exchangeDocumentInfoChangeService;

    /**
     * 交换接收回掉方法
     * @param sendInfo
     * @throws ExchangeException
     */
    @Transactional(rollbackFor = Exception.class)
    public void receive(ExRecvInfoDto sendInfo) throws ExchangeException {

        // isSuccess and message are read in the finally block to build the status report. They
        // keep their initial true and empty values on the early returns, so those returns are
        // reported as successful receipts.
        boolean isSuccess = true;
        String message = "";
        // dto is created before the try so that the finally block can read the resolved dept id
        // even when a later step throws.
        ReceiveExchangeDto dto = new ReceiveExchangeDto();
        try {
            ExSendFormDto form = sendInfo.getForm();

            List<ExSendFileDto> files = sendInfo.getFiles();

            // 无正文公文，忽略处理
            boolean hasNoMainFile = CollectionUtils.isEmpty(files) || CollectionUtils.isEmpty(files.stream()
                    .filter(d -> Objects.equals(d.getFileType(), "1"))
                    .collect(Collectors.toList()));
            // A main text is a file whose type is exactly "1". A null list, an empty list, or a
            // list holding only other types such as "0" attachments ends the method before
            // anything has been written.
            if (hasNoMainFile) {
                log.error(form.getTitle() + "公文无正文，忽略处理");
                return;
            }

            dto.setTitle(form.getTitle());
            // findDic accepts either a dictionary label or a value and stores the value. A code
            // that matches neither becomes null rather than failing; for example, a seclevel
            // absent from SYS_SEC_LEVEL leaves secLevel null.
            dto.setSecLevel(findDic("SYS_SEC_LEVEL", form.getSeclevel()));
            dto.setInstAncy(findDic("SYS_INST_ANCY", form.getInstancy()));
            dto.setDocType(findDic("SYS_TEXT_TYPE", form.getDocnum()));

            DzzwExchange dzzwExchange = convert2Exchange(sendInfo.getToDeptUri());
            if (dzzwExchange == null) {
                String error = "无法找到对应的交换单位，id:" + sendInfo.getToDeptUri();
                log.error(error);
                throw new CustomException(error);
            }
            dto.setDeptId(dzzwExchange.getId());
            dto.setDeptName(dzzwExchange.getName());
            // The company fields fall back to the unit itself when it has no separate company or
            // when the company record is missing.
            DzzwExchange companyInfo = queryCompanyInfo(dzzwExchange);
            dto.setCompanyId(companyInfo.getId());
            dto.setCompanyName(companyInfo.getName());
            // This encrypts the files on disk and saves their records, and it is the only place
            // where dto gets its main file and its attachment list.
            convertAndSaveFile(dto, files);
            // 设置数据来源为OA推送
            dto.setDataSource("OA");
            // This checks the saved main file's id, because saveDocument hands that id to the
            // file-handling service.
            if (dto.getFile() == null || StringUtils.isEmpty(dto.getFile().getId())) {
                log.error("交换：【{}】没有文件信息，忽略处理", dto.getTitle());
                return;
            }
            // The exchange info is derived from dto before the document exists and is stored
            // against the new document id afterwards, so this order must be kept. No flow list is
            // passed, so no operation records are written for exchange documents.
            ExchangeDocumentInfo exchangeDocumentInfo = exchangeDocumentInfoChangeService.convertDataAndRemove(dto);
            String documentId = saveDocument(dto, null);
            exchangeDocumentInfoChangeService.saveDocumentInfo(exchangeDocumentInfo, documentId);

            if (StringUtils.isNotEmpty(documentId)) {
                // Notification has its own try, so a failure is only logged and never reaches the
                // outer catch; the received document therefore stays saved.
                try {
                    // 发送信息给中心
                    List<SysUser> recvUserList = deptDocumentService.getCollectUserListByDocId(documentId);
                    if (CollectionUtils.isNotEmpty(recvUserList)) {
                        DzzwMessage docContent = receiveMessageService.createDocContent(MessageEnum.THIRD_DOC_COLLECT_NOTICE, documentId, "交换推送公文", "交换推送公文", form.getTitle());
                        receiveMessageService.send2Center(recvUserList, docContent);
                    }
                } catch (Exception e) {
                    log.info("公文接收成功后，给采集人所属中心发送消息失败，" + e);
                }

            }

        } catch (Exception e) {
            // Any failure is recorded for the status report and then rethrown, so the transaction,
            // which rolls back on any Exception, is undone. CustomException messages are reported
            // as they are, and other messages get an error prefix.
            isSuccess = false;
            if (e instanceof CustomException) {
                message = ((CustomException) e).getMessage();
            } else {
                message = "错误：" + e.getMessage();
            }
            throw e;
        } finally {
            // "1" means success (early returns included) and "2" means failure. msg copies message
            // into an effectively final local so the anonymous Runnable can capture it.
            String recvType = isSuccess ? "1" : "2";
            String msg = message;
            // Because the report is started from finally on a new thread, it is sent on every exit
            // path. It runs outside this method's transaction, and an exception inside it never
            // reaches the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ExDealRecvStatusDto statusDto = new ExDealRecvStatusDto();
                    // The incoming exchange document id identifies which transfer this status
                    // acknowledges.
                    statusDto.setExchId(sendInfo.getDocId());
                    statusDto.setRecvType(recvType);
                    statusDto.setOperUri("system");
                    statusDto.setOperName("系统");
                    statusDto.setRecvInfo(msg);
                    // The literal "deptUri" is sent when the unit was never resolved, e.g. when a
                    // step fails before or during the receiving-unit lookup (convert2Exchange).
                    statusDto.setDeptUri(StringUtils.isEmpty(dto.getDeptId()) ? "deptUri" : dto.getDeptId());
                    exSendService.dealRecvStatus(statusDto);
                }
            }).start();

        }
    }


    /**
     * Encrypts every incoming file in place, saves a DzzwFile for it, and sorts it into dto as
     * main text or attachment. Files are handled in list order and a later non-"0" file overwrites
     * an earlier main file, so types ["1","1","0"] make the second file the main text and the
     * third an attachment.
     */
    private void convertAndSaveFile(ReceiveExchangeDto dto, List<ExSendFileDto> files) {
        if (CollectionUtils.isNotEmpty(files)) {
            for (ExSendFileDto file : files) {
                String fileType = file.getFileType();
                try {
                    // 加密文件
                    EncodeUtil.writeFile(file.getFilePath(), EncodeUtil.encryptFile(EncodeUtil.readFile(file.getFilePath())));
                } catch (Exception e) {
                    log.error("加密文件失败", e);
                    throw new CustomException("加密文件失败", e);
                }
                DzzwFile dzzwFile = new DzzwFile();
                dzzwFile.setFileName(file.getFileName());
                dzzwFile.setFilePath(file.getFilePath());
                // The stored type is the extension taken from the file name, not the exchange file
                // type code.
                dzzwFile.setFileType(getFileType(file.getFileName()));
                dzzwFile.setDelFlag("0");
                dzzwFileService.save(dzzwFile);
                // 文件类型 0-附件，其余作为正文
                if ("0".equals(fileType)) {
                    dto.addAnnexFile(dzzwFile);
                } else {
                    dto.setFile(dzzwFile);
                    dto.setFileName(dzzwFile.getFileName());
                }
            }
            // When no file qualified as main text, the first attachment is promoted to main and
            // removed from the list; three attachments, for example, become one main file plus two
            // attachments.
            if (dto.getFile() == null && CollectionUtils.isNotEmpty(dto.getAnnexFiles())) {
                dto.setFile(dto.getAnnexFiles().get(0));
                dto.setFileName(dto.getFile().getFileName());
                dto.getAnnexFiles().remove(0);
            }
        }
    }

    /**
     * Returns the extension including its dot, so "report.pdf" gives ".pdf". A name without a dot
     * gives "." and a null or empty name gives null.
     */
    private String getFileType(String fileName) {
        String fileType = null;
        if (StringUtils.isNotEmpty(fileName)) {
            int begin = fileName.lastIndexOf(".");
            int last = fileName.length();
            if (begin < 0) {
                return ".";
            }
            fileType = fileName.substring(begin, last);
        }
        return fileType;
    }

    /**
     * 字典转换
     *
     * @param type
     * @param code
     * @return
     */

    private String findDic(String type, String code) {
        // Loads every entry of the dictionary type and keeps those whose label or value equals
        // code. The first match's value is returned, so a value maps to itself, a label maps to
        // its value, and no match gives null.
        List<SysDictData> sysDictData = sysDictTypeService.selectDictDataByType(type);
        List<SysDictData> collect = sysDictData.stream()
                .filter(d -> Objects.equals(d.getDictLabel(), code)
                        || Objects.equals(d.getDictValue(), code))
                .collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(collect)) {
            return collect.get(0).getDictValue();
        }
        return null;
    }

    /**
     * 将sys 单位ID 转换为 cdc 交换单位ID
     *
     * @param deptID
     * @return
     */
    private DzzwExchange convert2Exchange(String deptID) {
        // A mapped exchange id from the compare service takes precedence; without a mapping, the
        // incoming id is tried directly as an exchange unit id. In both cases an unknown unit
        // throws CustomException instead of returning null.
        DzzwExchange dzzwExchange = null;
        String exchangeId = dzzwCompareService.getExchangeId(deptID);
        if (Objects.nonNull(exchangeId)) {
            dzzwExchange = dzzwExchangeService.getById(exchangeId);
        } else {
            dzzwExchange = dzzwExchangeService.getById(deptID);
        }
        if (Objects.isNull(dzzwExchange)) {
            String error = "没有找到对应的的单位信息，交换单位URI：" + deptID;
            log.error(error);
            throw new CustomException(error);
        }
        return dzzwExchange;
    }

    /**
     * A unit is its own company when its company id is empty or equals its own id. A company id
     * that points to a missing record also falls back to the unit.
     */
    private DzzwExchange queryCompanyInfo(DzzwExchange dzzwExchange) {
        if (StringUtils.isEmpty(dzzwExchange.getCompanyId()) || Objects.equals(dzzwExchange.getId(), dzzwExchange.getCompanyId())) {
            return dzzwExchange;
        } else {
            DzzwExchange parent = dzzwExchangeService.getById(dzzwExchange.getCompanyId());
            return parent == null ? dzzwExchange : parent;
        }
    }


    /**
     * Stores the main file through the file-handling service in the dept's default catalog, links
     * the attachments, and records any flow operations. It returns the id of the stored document,
     * or null when the dto is null.
     */
    private String saveDocument(ReceiveExchangeDto receiveExchangeDto, List<ReceiveFlowDto> flowDtoList) {

        if (receiveExchangeDto != null) {
            // 公文入库
            DeptDocument deptDocument = new DeptDocument();
            deptDocument.setTitle(receiveExchangeDto.getTitle());
            deptDocument.setSecLevel(receiveExchangeDto.getSecLevel());
            deptDocument.setInstAncy(receiveExchangeDto.getInstAncy());
            deptDocument.setDocType(receiveExchangeDto.getDocType());


            // copyProperties then copies every same-named property of the dto onto the document,
            // including the four that were just set.
            BeanUtils.copyProperties(receiveExchangeDto, deptDocument);
            String directoryId = getDefaultDirectory(receiveExchangeDto.getDeptId());
            // This source tag differs from the dto's own data source, which is the value the
            // operation records below use as collect type.
            String dataSource = "exchange";
            DeptDocumentDTO deptDocumentDTO = fileLocalService.remoteFileHandle(receiveExchangeDto.getFile().getId(),
                    receiveExchangeDto.getDeptId(), directoryId, receiveExchangeDto.getCreateUri(), receiveExchangeDto.getCompanyId(), deptDocument, dataSource, true);
            String documentId = deptDocumentDTO.getId();

            // 附件处理
            List<DzzwFile> annexFiles = receiveExchangeDto.getAnnexFiles();
            if (CollectionUtils.isNotEmpty(annexFiles)) {
                log.info("----------------oa附件信息不为空");
                deptDocumentFileService.dealAnnexFiles(annexFiles, documentId);
            }

            // 公文流转信息入库
            if (CollectionUtils.isNotEmpty(flowDtoList)) {
                // Each flow entry is copied onto an operation record tied to the new document,
                // with the fixed values OPER and yes; all the records are saved in one batch.
                List<DeptDocumentOper> operatorList = flowDtoList.stream()
                        .map(item -> {
                            DeptDocumentOper deptDocumentOper = new DeptDocumentOper();
                            BeanUtils.copyProperties(item, deptDocumentOper);
                            deptDocumentOper.setDocumentId(documentId);
                            deptDocumentOper.setOperType("OPER");
                            deptDocumentOper.setCollectType(receiveExchangeDto.getDataSource());
                            deptDocumentOper.setShowType("yes");
                            return deptDocumentOper;
                        }).collect(Collectors.toList());
                deptDocumentOperService.saveBatch(operatorList);
            }

            return documentId;
        }

        return null;
    }

    /**
     * Returns the id of the dept's default catalog for OA-pushed data, which is where
     * remoteFileHandle files the document.
     */
    private String getDefaultDirectory(String deptId) {
        DeptCatalogInfo deptCatalogInfo = deptCatalogInfoService.queryDefaultCatalog(deptId, "OA推送数据");
        return deptCatalogInfo.getId();

    }
}
