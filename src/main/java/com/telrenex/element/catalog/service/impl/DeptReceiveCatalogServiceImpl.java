/*
 * Applies a department-catalog transfer payload by writing its rows into local tables and
 * notifying users about subscription changes. receive parses the JSON into five optional sections
 * (catalogs, authorizations, subscriptions, metadata and extra data) and handles them one after
 * another. Every row is either deleted by its id when its delete flag is set, or copied into its
 * entity and saved or updated. Subscription rows also send messages through receiveMessageService:
 * reviewers found by getSendUser are told about pending or deleted subscriptions, and the
 * applicant found by createUri is told about an approval or a rejection.
 */
package com.telrenex.element.catalog.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.approval.service.ReceiveMessageService;
import com.telrenex.element.catalog.domain.CatalogAuth;
import com.telrenex.element.catalog.domain.CatalogOrgiExtra;
import com.telrenex.element.catalog.domain.CatalogPublishAll;
import com.telrenex.element.catalog.domain.DeptCatalogSub;
import com.telrenex.element.catalog.domain.MetadataCatalog;
import com.telrenex.element.catalog.service.CatalogAuthService;
import com.telrenex.element.catalog.service.CatalogOrgiExtraService;
import com.telrenex.element.catalog.service.CatalogPublishAllService;
import com.telrenex.element.catalog.service.DeptCatalogSubService;
import com.telrenex.element.catalog.service.MetadataCatalogService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.CatalogAuthDTO;
import com.telrenex.element.trans.dto.CatalogInfoDTO;
import com.telrenex.element.trans.dto.CatalogOrgiExtraSendDTO;
import com.telrenex.element.trans.dto.CatalogSubDTO;
import com.telrenex.element.trans.dto.MetadataCatalogSendDTO;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.service.impl.AbstractTransferReceiveServiceImpl;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.entity.MessageEnum;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.domain.dto.UserRolePermsDTO;
import com.telrenex.system.service.DzzwExchangeService;
import com.telrenex.system.service.DzzwSysUserService;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 部门目录 接收服务实现类
 * </p>
 */
@Slf4j
@Service
@AllArgsConstructor
public class DeptReceiveCatalogServiceImpl extends AbstractTransferReceiveServiceImpl {

    /**
     * All eight collaborators are final and set through the Lombok-generated constructor, so
     * Spring supplies them by constructor injection.
     */
    private final CatalogPublishAllService catalogPublishAllService;
    private final CatalogAuthService catalogAuthService;
    private final DeptCatalogSubService deptCatalogSubService;
    private final MetadataCatalogService metadataCatalogService;
    private final CatalogOrgiExtraService catalogOrgiExtraService;
    private final ReceiveMessageService receiveMessageService;
    private final DzzwSysUserService dzzwSysUserService;
    private final DzzwExchangeService dzzwExchangeService;

    /**
     * Identifies the payload command this receiver handles by the code of
     * DataCmdEnums.catalogDept.
     */
    @Override
    public String getCmd() {
        return DataCmdEnums.catalogDept.getCode();
    }

    @Override
    public void receive(ITranSystemConfig config, TransCustomDto dto, Map<String, String> fileIdMap) {

        String data = dto.getJsonData();

        // The payload is read as one JSON object and each section by its key; a missing key gives
        // null, which leaves that section's list null so its block is skipped.
        Map<String, Object> map = JSON.parseObject(data, Map.class);
        Object catalogObj = map.get("catalogList");
        Object authObj = map.get("authList");
        Object subObj = map.get("subList");
        Object metaObj = map.get("metaList");
        Object extraObj = map.get("extraList");

        List<CatalogInfoDTO> catalogInfoDtos = null;
        List<CatalogAuthDTO> catalogAuthDtos = null;
        List<CatalogSubDTO> catalogSubDTOList = null;
        List<MetadataCatalogSendDTO> metadataCatalogSendDtos = null;
        List<CatalogOrgiExtraSendDTO> catalogOrgiExtraSendDtos = null;

        // 目录主表
        if (catalogObj != null) {
            // The section's JSON text is parsed again into typed DTOs; for example, a catalogList
            // holding two objects yields two CatalogInfoDTO entries.
            catalogInfoDtos = JSONArray.parseArray(catalogObj.toString(), CatalogInfoDTO.class);
        }

        // Sections run in a fixed order, and catalog rows go first. getSendUser reads the catalog
        // through catalogPublishAllService.getById, so a subscription arriving in the same payload
        // finds its catalog only after this block has saved it. If the catalog is absent locally,
        // getSendUser returns no recipients.
        if (CollectionUtils.isNotEmpty(catalogInfoDtos)) {
            catalogInfoDtos.stream().forEach(info -> {
                // A deletion needs only the id; the other DTO fields are ignored.
                if (info.isDelFlag()) {
                    catalogPublishAllService.removeById(info.getId());
                } else {
                    CatalogPublishAll catalogPublishAll = new CatalogPublishAll();
                    // Properties are copied by matching name. saveOrUpdate decides between insert
                    // and update by the entity's id, so a row that carries its id updates the
                    // existing record instead of adding a duplicate.
                    BeanUtils.copyProperties(info, catalogPublishAll);
                    catalogPublishAllService.saveOrUpdate(catalogPublishAll);
                }
            });
        }

        if (authObj != null) {
            catalogAuthDtos = JSONArray.parseArray(authObj.toString(), CatalogAuthDTO.class);
        }

        // Authorization rows follow the same delete-or-upsert rule as catalog rows.
        if (CollectionUtils.isNotEmpty(catalogAuthDtos)) {
            catalogAuthDtos.stream().forEach(auth -> {
                if (auth.isDelFlag()) {
                    catalogAuthService.removeById(auth.getId());
                } else {
                    CatalogAuth catalogAuth = new CatalogAuth();
                    BeanUtils.copyProperties(auth, catalogAuth);
                    catalogAuthService.saveOrUpdate(catalogAuth);
                }
            });
        }

        if (subObj != null) {
            catalogSubDTOList = JSONArray.parseArray(subObj.toString(), CatalogSubDTO.class);
        }
        // Logs the raw subscription section before it is processed, including when it is null.
        log.info("部门目录订阅数据==============================================================================="+subObj);
        if (CollectionUtils.isNotEmpty(catalogSubDTOList)) {
            catalogSubDTOList.stream().forEach(sub -> {
                if (sub.isDelFlag()) {
                    // A deleted subscription is removed first, and then its reviewers are
                    // notified.
                    deptCatalogSubService.removeById(sub.getId());

                    // 通知审核人
                    List<SysUser> sysUserList = getSendUser(sub);
                    DzzwMessage dzzwMessage = receiveMessageService.createCatalogContent(
                            MessageEnum.MANY_SUB_STATES_APPLY_PENDING, sub.getCatalogId(),
                            sub.getCreateUri(), sub.getCreateBy(), null);
                    // The pending-message template is reused for a removed subscription; setting
                    // delFlag to "1" is the only difference from the pending notice sent below.
                    dzzwMessage.setDelFlag("1");
                    receiveMessageService.send2Center(sysUserList, dzzwMessage);
                } else {
                    DeptCatalogSub deptCatalogSub = new DeptCatalogSub();
                    BeanUtils.copyProperties(sub, deptCatalogSub);
                    deptCatalogSubService.saveOrUpdate(deptCatalogSub);

                    // 通知审核人或申请人
                    if ("SUB_APPLY_PENDING".equals(sub.getState())) {
                        List<SysUser> sysUserList = getSendUser(sub);
                        DzzwMessage dzzwMessage = receiveMessageService.createCatalogContent(
                                MessageEnum.MANY_SUB_STATES_APPLY_PENDING, sub.getCatalogId(),
                                sub.getCreateUri(), sub.getCreateBy(), null);

                        receiveMessageService.send2Center(sysUserList, dzzwMessage);
                    } else if("SUB_YES".equals(sub.getState())){
                        // A result message carries the subscription state as its last argument and
                        // empty strings in place of createUri and createBy.
                        DzzwMessage dzzwMessage = receiveMessageService.createCatalogContent(
                                MessageEnum.ONE_APPLY_RESULT, sub.getCatalogId(),
                                "", "", sub.getState());
                        // createUri is used as the applicant's username for the lookup, and the
                        // message goes to that one user.
                        SysUser sysUser = dzzwSysUserService.selectUserByUserName(sub.getCreateUri());
                        log.info("目录审核同意=========================================================="+"消息需要发送人"+sysUser);
                        receiveMessageService.send2Center(Collections.singletonList(sysUser), dzzwMessage);
                    }
                    else if("SUB_NO".equals(sub.getState())){
                        DzzwMessage dzzwMessage = receiveMessageService.createCatalogContent(
                                MessageEnum.ONE_APPLY_RESULT, sub.getCatalogId(),
                                "", "", sub.getState());
                        SysUser sysUser = dzzwSysUserService.selectUserByUserName(sub.getCreateUri());
                        log.info("目录审核驳回=========================================================="+"消息需要发送人"+sysUser);
                        receiveMessageService.send2Center(Collections.singletonList(sysUser), dzzwMessage);
                    }
                }
            });
        }

        if (metaObj != null) {
            metadataCatalogSendDtos = JSONArray.parseArray(metaObj.toString(), MetadataCatalogSendDTO.class);
        }

        // Metadata rows follow the same delete-or-upsert rule; nothing in this section reads the
        // subscriptions handled above.
        if (CollectionUtils.isNotEmpty(metadataCatalogSendDtos)) {
            metadataCatalogSendDtos.stream().forEach(meta -> {
                if (meta.isDelFlag()) {
                    metadataCatalogService.removeById(meta.getId());
                } else {
                    MetadataCatalog metadataCatalog = new MetadataCatalog();
                    BeanUtils.copyProperties(meta, metadataCatalog);
                    metadataCatalogService.saveOrUpdate(metadataCatalog);
                }
            });
        }

        if (extraObj != null) {
            catalogOrgiExtraSendDtos = JSONArray.parseArray(extraObj.toString(), CatalogOrgiExtraSendDTO.class);
        }

        // Extra rows form the last section, using the same delete-or-upsert rule.
        if (CollectionUtils.isNotEmpty(catalogOrgiExtraSendDtos)) {
            catalogOrgiExtraSendDtos.stream().forEach(extra -> {
                if (extra.isDelFlag()) {
                    catalogOrgiExtraService.removeById(extra.getId());
                } else {
                    CatalogOrgiExtra catalogOrgiExtra = new CatalogOrgiExtra();
                    BeanUtils.copyProperties(extra, catalogOrgiExtra);
                    catalogOrgiExtraService.saveOrUpdate(catalogOrgiExtra);
                }
            });
        }
    }

    /**
     * Recipients are users holding the "toBeReviewed" permission in any exchange entry whose
     * companyId equals the catalog's companyId. If the catalog with d.getCatalogId() is absent
     * locally, the list is empty.
     */
    public List<SysUser> getSendUser(CatalogSubDTO d) {
        //查看该机构下有待审核权限的人
        //1.通过目录编号 获取目录内容
        CatalogPublishAll catalogPublishAll =catalogPublishAllService.getById(d.getCatalogId());
        if (catalogPublishAll == null) {
            return Collections.emptyList();
        }
        //2.通过目录所属单位标识，查询本系统同单位的交换ID集合
        List<DzzwExchange> exchangeList =dzzwExchangeService.lambdaQuery().eq(DzzwExchange::getCompanyId, catalogPublishAll.getCompanyId()).list();
        // When no exchange entry matches, deptList is null instead of an empty list, and it is
        // passed on unchanged.
        List<String> deptList = CollectionUtils.isNotEmpty(exchangeList) ? exchangeList.stream().map(DzzwExchange::getId).collect(Collectors.toList()) : null;
        log.info("目录待审批===================================="+"查询相同单位"+deptList);
        //通过这些ID获取对应的用户 发送消息

        List<SysUser> sysUserList = dzzwSysUserService.selectUserByPerms(new UserRolePermsDTO(null, deptList, Collections.singletonList("toBeReviewed"),null));
        log.info("目录待审批===================================="+"消息需要发送人"+sysUserList);
        return sysUserList;
    }
}
