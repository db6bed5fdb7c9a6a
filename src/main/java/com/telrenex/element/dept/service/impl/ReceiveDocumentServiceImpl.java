/*
 * Takes in a document pushed by an outside system and exposes a lookup for a company's receiving
 * user. `receiveAll` runs in one transaction that rolls back on any exception. In order, it
 * validates the request, fills in department and company, and checks security levels against the
 * dictionary. It then optionally AES-decrypts the main file and attachments, uploads them, and
 * creates the document, its attachment links and its operator records. The final notice to
 * collector users is best effort and cannot roll back the saved document. `findDeptDealUser` is
 * independent of this flow and picks one user holding the room role within a company.
 */
package com.telrenex.element.dept.service.impl;

import com.telrenex.common.core.domain.entity.SysDictData;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.encode.AESUtil;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.element.approval.service.ReceiveMessageService;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentOper;
import com.telrenex.element.dept.enums.ReceiveDocumentException;
import com.telrenex.element.dept.model.DeptDocumentDTO;
import com.telrenex.element.dept.model.ReceiveDocumentDto;
import com.telrenex.element.dept.model.ReceiveFlowDto;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.FileLocalService;
import com.telrenex.element.dept.service.ReceiveDocumentService;
import com.telrenex.element.dept.utils.MyMockMultipartFile;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.system.service.DataSystemConfigService;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.domain.dto.UserRoleDTO;
import com.telrenex.system.service.CommonFileService;
import com.telrenex.system.service.DzzwExchangeService;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.DzzwSysUserService;
import com.telrenex.system.service.ISysDictTypeService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@Slf4j
@AllArgsConstructor
public class ReceiveDocumentServiceImpl implements ReceiveDocumentService {

    /**
     * Role key that `findDeptDealUser` searches for.
     */
    private final String ROOM_ROLE = "ele-room-user";

    private final DzzwExchangeService dzzwExchangeService;
    private final ISysDictTypeService sysDictTypeService;
    private final DataSystemConfigService systemConfigService;
    private final CommonFileService commonFileService;
    private final DzzwFileService dzzwFileService;
    private final FileLocalService fileLocalService;
    private final DeptDocumentOperService deptDocumentOperService;
    private final CenExchangeInfoService cenExchangeInfoService;
    private final DzzwSysUserService dzzwSysUserService;
    private final ReceiveMessageService receiveMessageService;
    private final DeptDocumentService deptDocumentService;

    /**
     * Validation must run first because it sets the data source, department and company fields
     * that `saveDocument` reads. Decryption must precede upload so the stored files hold the
     * decrypted bytes.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String receiveAll(ReceiveDocumentDto dto, List<ReceiveFlowDto> flowDtoList,String secretKey) throws CustomException {

        //校验数据
        checkAndsedData(dto, flowDtoList);
        // When the sender flags the payload as encrypted, the main file and each attachment are
        // decrypted with `secretKey`; an empty result for any of them rejects the whole request.
        if(dto.getEncodeFlag()){
            try {
                byte[] bytes = AESUtil.Decrypt(dto.getFile().getBytes(),secretKey);
                if(bytes==null||bytes.length<=0){
                    log.error("文件解密后byte为空！");
                    throw new CustomException("文件解密后byte为空");
                }
                // Wraps the decrypted bytes in a new multipart file that keeps the field name and
                // original file name, with the content type set to octet-stream, and swaps it into
                // the DTO for `uploadFile`.
                MultipartFile file = new MyMockMultipartFile(dto.getFile().getName(), dto.getFile().getOriginalFilename(), "application/octet-stream", bytes);
                dto.setFile(file);
                //附件解密
                if(CollectionUtils.isNotEmpty(dto.getAnnexMultipart())){
                    // The decrypted attachments are collected into a new list that replaces the
                    // DTO's list only after all of them succeed.
                    List<MultipartFile> newMultipart=new ArrayList<>();
                    for (MultipartFile d:dto.getAnnexMultipart()) {
                        byte[] annexByte = AESUtil.Decrypt(d.getBytes(),secretKey);
                        if(annexByte==null||annexByte.length<=0){
                            log.error("附件解密后byte为空！");
                            throw new CustomException("附件解密后byte为空");
                        }
                        MultipartFile annexFile = new MyMockMultipartFile(d.getName(), d.getOriginalFilename(), "application/octet-stream", annexByte);
                        newMultipart.add(annexFile);
                    }
                    dto.setAnnexMultipart(newMultipart);
                }
            } catch (IOException e) {
                log.error("文件解密错误！", e);
                // An I/O failure while reading the uploaded bytes is rethrown unchecked, which
                // rolls back the transaction.
                throw  new RuntimeException(e);
            }
        }
        // 主文件
        String fileId = uploadFile(dto);

        //添加收文
        String documentId = saveDocument(dto, flowDtoList, fileId);
        // The notice is only attempted once a document id exists.
        if (StringUtils.isNotEmpty(documentId)){
            //  给单位中心的人员发送待采集信息
            try {
                // Any failure here is logged at info level and swallowed, so the received document
                // stays committed even when no notice goes out.
                List<SysUser> recvUserList = deptDocumentService.getCollectUserListByDocId(documentId);
                if (CollectionUtils.isNotEmpty(recvUserList)){
                    //发送
                    DzzwMessage docContent = receiveMessageService.createDocContent(MessageEnum.THIRD_DOC_COLLECT_NOTICE, documentId,
                            "OA推送公文", "OA推送公文", dto == null ? "" : dto.getTitle());
                    receiveMessageService.send2Center(recvUserList, docContent);
                }
            }catch (Exception e){
                log.info("公文接收成功后，给采集人所属中心发送消息失败，"+e);
            }
        }
        return documentId;
    }


    /**
     * 上传文件
     *
     * @param dto
     * @return
     */
    private String uploadFile(ReceiveDocumentDto dto) {
        // The main file is stored first. Each attachment is then stored and read back as a
        // `DzzwFile` so `saveDocument` can link it. Any failure, including one thrown inside the
        // lambda, surfaces as `SAVEFILE_WRONG`.
        try {
            // 主文件
            String fileId = commonFileService.uploadFile(dto.getFile());
            // 附件文件列表
            if (CollectionUtils.isNotEmpty(dto.getAnnexMultipart())) {
                List<DzzwFile> list = new ArrayList<>();
                dto.getAnnexMultipart().forEach(d -> {
                    try {
                        String annexFileId = commonFileService.uploadFile(d);
                        // Re-reads the stored record by the returned id, because the later linking
                        // step needs the full file entity and not just its id.
                        DzzwFile dzzwFile = dzzwFileService.getById(annexFileId);
                        list.add(dzzwFile);
                    } catch (Exception e) {
                        log.error("保存附件错误", e);
                        throw new CustomException(ReceiveDocumentException.SAVEFILE_WRONG);
                    }
                });
                // Set only when attachments exist; otherwise `annexFiles` keeps whatever the DTO
                // already held.
                dto.setAnnexFiles(list);
            }
            return fileId;
        } catch (Exception e) {
            log.error("保存文件错误", e);
            throw new CustomException(ReceiveDocumentException.SAVEFILE_WRONG);
        }
    }

    /**
     * 检查收文
     *
     * @param dto
     * @param flowDtoList
     */
    private void checkAndsedData(ReceiveDocumentDto dto, List<ReceiveFlowDto> flowDtoList) {
        // 来源取系统标识
        dto.setDataSource(dto.getSystemId());
        // 判断部门是否在收单位中
        DzzwExchange dzzwExchange = dzzwExchangeService.getById(dto.getDeptId());
        // 判断单位是否存在
        HTAssert.notSwaggerNull(dzzwExchange, MessageUtil.WRONG, dto, "deptId");
        // The assertion above rejects a `deptId` with no matching exchange, so the exchange is
        // non-null here; the company id set on this line is provisional and overwritten below.
        dto.setDeptName(dzzwExchange.getName());
        dto.setCompanyId(dzzwExchange.getCompanyId());
        //找到单位对象
        if (!Objects.equals(dzzwExchange.getId(), dzzwExchange.getCompanyId()) && Objects.nonNull(dzzwExchange.getCompanyId())) {
            // Taken when the exchange is a department: its id differs from a non-null `companyId`.
            // Example: dept D1 with company C1 resolves to C1's id and name. An exchange whose
            // `companyId` equals its own id, or is null, is treated as the company itself.
            dzzwExchange = dzzwExchangeService.getById(dzzwExchange.getCompanyId());
        }
        dto.setCompanyId(dzzwExchange.getId());
        dto.setCompanyName(dzzwExchange.getName());

        // 密级
        Map<String, String> secMap = sysDictTypeService.selectDictDataByType("SYS_SEC_LEVEL").stream()
                .collect(Collectors.toMap(SysDictData::getDictValue, SysDictData::getDictValue, (k1, k2) -> k1));
        // The document's level is optional and only checked when non-blank. The dictionary map is
        // used purely as a set of allowed values, and duplicate values keep the first entry.
        if (StringUtils.isNotBlank(dto.getSecLevel())) {
            HTAssert.notNull(secMap.get(dto.getSecLevel()), ReceiveDocumentException.SEC_WRONG);
        }
        if (CollectionUtils.isNotEmpty(flowDtoList)) {
            for (ReceiveFlowDto flowDto : flowDtoList) {
                // Every flow entry is checked without the blank exemption, so each operator must
                // carry a level that exists in `SYS_SEC_LEVEL`.
                HTAssert.notNull(secMap.get(flowDto.getSecLevel()), ReceiveDocumentException.SEC_WRONG);
            }
        }

    }

    /**
     * 保存收文-操作
     *
     * @param receiveDocumentDto
     * @param flowDtoList
     * @return
     */
    private String saveDocument(ReceiveDocumentDto receiveDocumentDto, List<ReceiveFlowDto> flowDtoList, String fileId) {
        // Only title, security level and urgency are set here; `remoteFileHandle` receives the
        // file, department, directory, company, source and extract flag as arguments and returns
        // the saved document with its id.
        DeptDocument deptDocument = new DeptDocument();
        deptDocument.setTitle(receiveDocumentDto.getTitle());
        deptDocument.setSecLevel(receiveDocumentDto.getSecLevel());
        deptDocument.setInstAncy(receiveDocumentDto.getInstAncy());
        DeptDocumentDTO deptDocumentDTO = fileLocalService.remoteFileHandle(fileId, receiveDocumentDto.getDeptId(), receiveDocumentDto.getDirectoryId(), null, receiveDocumentDto.getCompanyId(), deptDocument, receiveDocumentDto.getDataSource(), receiveDocumentDto.getExtractFlag());
        List<DzzwFile> annexFiles = receiveDocumentDto.getAnnexFiles();
        if (CollectionUtils.isNotEmpty(annexFiles)) {
            // Attachments uploaded earlier in `uploadFile` are linked to the newly created
            // document id.
            fileLocalService.receiveAnnexListHandle(annexFiles, deptDocumentDTO.getId());
        }
        if (CollectionUtils.isNotEmpty(flowDtoList)) {
            List<DeptDocumentOper> operatorList = flowDtoList.stream().map(item -> {
                DeptDocumentOper deptDocumentOper = new DeptDocumentOper();
                // Flow fields are copied by matching property name. Operation type, collect type
                // and show type are then forced, with collect type taken from the sending system
                // id set during validation.
                BeanUtils.copyProperties(item, deptDocumentOper);
                deptDocumentOper.setDocumentId(deptDocumentDTO.getId());
                deptDocumentOper.setOperType("OPER");
                deptDocumentOper.setCollectType(receiveDocumentDto.getDataSource());
                deptDocumentOper.setShowType("yes");
                return deptDocumentOper;
            }).collect(Collectors.toList());
            // Saved in the same transaction as the document, so a failure here also undoes the
            // document and attachment links.
            deptDocumentOperService.saveBatch(operatorList);
        }
        return deptDocumentDTO.getId();
    }


    /**
     * Gathers the company's exchanges plus the company itself and loads users holding `ROOM_ROLE`
     * in any of them. It then returns the user name that sorts last, for example "b02" over "a01".
     * A company with no exchanges is not searched at all and ends in the not-found exception.
     */
    @Override
    public String findDeptDealUser(String companyId, String ruleKey) {
        //找到单位下所有部门和本单位
        List<DzzwExchange> exchangeList = cenExchangeInfoService.getDzzwExchangeListByCompanyId(companyId);
        String userName = null;
        if (CollectionUtils.isNotEmpty(exchangeList)) {
            List<String> deptIdList = exchangeList.stream().map(DzzwExchange::getId).collect(Collectors.toList());
            // The company id is appended so users attached directly to the company also qualify.
            deptIdList.add(companyId);
            UserRoleDTO userRoleDTO = new UserRoleDTO();
            userRoleDTO.setDeptId(deptIdList);
            userRoleDTO.setRoleKey(ROOM_ROLE);
            List<SysUser> sysUsers = dzzwSysUserService.selectRoleUserByDeptId(userRoleDTO);
            //按用户名倒序排序
            sysUsers = sysUsers.stream().sorted(Comparator.comparing(SysUser::getUserName).reversed()).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(sysUsers)) {
                userName = sysUsers.get(0).getUserName();
            }
        }
        //没有找到处理人则抛错
        if (userName == null) {
            log.info("没有发现单位id【{}】,角色为【{}】的用户信息，此数据可能无法查看！", companyId, ROOM_ROLE);
            //没有找到处理人则抛错
            throw new CustomException("未找到接收人，请联系管理员处理！");
        } else {
            log.info("发现单位id【{}】,角色:【{}】的用户信息,UserName:【{}】！", companyId, ROOM_ROLE, userName);
            return userName;
        }
    }

}
