/*
 * Handles a department's subscriptions to published catalogs: listing them, applying for one,
 * approving or recalling batches, cancelling or revoking, and building a catalog tree from what
 * the company can see. Approval writes WANT authorization rows through the auth service, and
 * recall deletes the matching rows. Each change is then sent to the parent center as a
 * TransCustomDto through the transfer service, using the config returned by query2ParentConfig.
 * applySubCatalog inserts a pending record, sends it up, and for unconditionally shared catalogs
 * calls batchSubCatalog with SUB_YES in the same transaction. The tree builder loads catalog
 * details into a map keyed by id, then links children to parents through parentId recursively.
 */
package com.telrenex.element.catalog.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.PageInfo;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.ExceptionOldSystemEnum;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.ServletUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.catalog.domain.CatalogAuth;
import com.telrenex.element.catalog.domain.CatalogPublishAll;
import com.telrenex.element.catalog.domain.DeptCatalogSub;
import com.telrenex.element.catalog.mapper.DeptCatalogSubMapper;
import com.telrenex.element.catalog.model.CatalogDetailVO;
import com.telrenex.element.catalog.model.CatalogListDTO;
import com.telrenex.element.catalog.model.CatalogListVO;
import com.telrenex.element.catalog.model.CatalogTreeVO;
import com.telrenex.element.catalog.model.DeptCatalogDelListDTO;
import com.telrenex.element.catalog.model.DeptCatalogSubDTO;
import com.telrenex.element.catalog.model.DeptSubCatalogListVO;
import com.telrenex.element.catalog.model.DeptSubCatalogQueryDTO;
import com.telrenex.element.catalog.model.DeptSubInfolVO;
import com.telrenex.element.catalog.service.CatalogAuthService;
import com.telrenex.element.catalog.service.CatalogPublishAllService;
import com.telrenex.element.catalog.service.DeptCatalogSubService;
import com.telrenex.element.system.enums.ExceptionEnums;
import com.telrenex.element.system.model.DataSendScopeDTO;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.dto.CatalogAuthDTO;
import com.telrenex.element.trans.dto.CatalogSubDTO;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.exservice.TransSystemDataService;
import com.telrenex.element.trans.service.ITransferSendService;
import com.telrenex.framework.config.mybatis.MybatisIdGenerator;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.service.DictFillService;
import com.telrenex.system.service.ISysUserService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 部门级目录订阅Service业务层处理
 */
@Service
@AllArgsConstructor
public class DeptCatalogSubServiceImpl extends ServiceImpl<DeptCatalogSubMapper, DeptCatalogSub> implements DeptCatalogSubService {

    private final DictFillService dictFillService;

    private final CenExchangeInfoService cenExchangeInfoService;

    private final CatalogAuthService catalogAuthService;

    private final ITransferSendService transferSendService;

    private final TransSystemDataService transSystemDataService;

    private final ISysUserService iSysUserService;

    /**
     * Supplies the login user for most methods. batchSubCatalog instead fetches TokenService from
     * the Spring context and reads the user from the current servlet request.
     */
    private final TokenService tokenService;
    private final CatalogPublishAllService catalogPublishAllService;

    /**
     * Generates the primary key for a new subscription in applySubCatalog, so the row can be read
     * back by that id right after the insert.
     */
    private final MybatisIdGenerator idGenerator;

    /**
     * 查询部门级目录订阅列表
     */
    @Override
    public TableDataInfo<List<DeptSubCatalogListVO>> getDeptSubCatalogList(DeptSubCatalogQueryDTO deptSubCatalogQueryDTO) {
        // Code and message are set to success before the query, and nothing later in this method
        // changes them; a failing query surfaces as an exception instead.
        TableDataInfo rspData = new TableDataInfo();
        rspData.setCode(ExceptionOldSystemEnum.SUCCESS.getCode());
        rspData.setMsg(ExceptionOldSystemEnum.SUCCESS.getInfo());
        List<DeptSubCatalogListVO> deptSubCatalogListVos = baseMapper.getSubCatalogList(deptSubCatalogQueryDTO);
        dictFillService.fillListDict(deptSubCatalogListVos);
        rspData.setRows(deptSubCatalogListVos);
        // When PageHelper started a page before this call, the mapper returns its Page list and
        // PageInfo reads the full row count from it; otherwise the total is just the list size.
        long total = new PageInfo(deptSubCatalogListVos).getTotal();
        rspData.setTotal(total);
        return rspData;
    }

    /**
     * Sets every listed subscription to the given state. SUB_YES also creates a WANT auth row per
     * subscription, SUB_RECALL deletes the matching WANT auth rows, and any other state only
     * changes the stored state. Afterwards the updated subscriptions and the touched auth rows go
     * to the center, followed by one scope message. An empty id list or an unknown id throws,
     * which rolls back every write made so far in the batch.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSubCatalog(String state, DeptCatalogDelListDTO deptCatalogDelListDTO) {
        List<String> subIds = deptCatalogDelListDTO.getIdList();
        if (CollectionUtils.isEmpty(subIds)) {
            throw new CustomException("参数为空");
        }
        // Collects catalog names, each followed by "、", for the operation log. The trailing
        // separator is cut off before the text is logged.
        StringBuffer stringBuffer = new StringBuffer();
        // Needs a current servlet request with a logged-in user. The user's id and name are read
        // only in the SUB_YES branch.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());

        List<CatalogAuth> authList = new ArrayList<>();
        // The database work runs inside this lambda, one id at a time in list order, and only
        // happens once collect consumes the sequential stream.
        List<DeptCatalogSub> collect = subIds.stream().map(d -> {
            DeptCatalogSub subscription = this.getById(d);
            if (subscription == null) {
                throw new CustomException("订阅记录不存在");
            }
            subscription.setState(state);
            CatalogPublishAll catalogInfo = catalogPublishAllService.getById(subscription.getCatalogId());
            if (Objects.nonNull(catalogInfo)) {
                stringBuffer.append(catalogInfo.getName() + "、");
            }
            // Grants the subscribing company (the subscription's createCompanyId) org-level WANT
            // access for the subscription's start and end time. The row is saved at once and also
            // kept in authList for the messages sent below.
            if (Objects.equals(state, "SUB_YES")) {
                CatalogAuth deptCatalogAuth = new CatalogAuth();
                deptCatalogAuth.setCatalogId(subscription.getCatalogId());
                deptCatalogAuth.setUseId(subscription.getCreateCompanyId());
                deptCatalogAuth.setUseName(subscription.getCreateCompanyName());
                deptCatalogAuth.setAuthType("WANT");
                deptCatalogAuth.setOperUri(loginUser.getUser().getUserId());
                deptCatalogAuth.setOperName(loginUser.getUser().getUserName());
                deptCatalogAuth.setCatalogFrom("WANT");
                deptCatalogAuth.setUserType("org");
                deptCatalogAuth.setCascade("NO");
                deptCatalogAuth.setStartTime(subscription.getStartTime());
                deptCatalogAuth.setEndTime(subscription.getEndTime());
                authList.add(deptCatalogAuth);
                catalogAuthService.save(deptCatalogAuth);

            } else if (Objects.equals(state, "SUB_RECALL")) {
                LambdaQueryWrapper<CatalogAuth> query = Wrappers.lambdaQuery(CatalogAuth.class);
                // The auth rows are matched by catalog, the WANT source, the subscribing company
                // and the exact start and end times of the subscription. When the catalog id is empty, the catalog
                // condition is left out entirely.
                query = query.eq(StringUtils.isNotEmpty(subscription.getCatalogId()), CatalogAuth::getCatalogId, subscription.getCatalogId())
                        .eq(CatalogAuth::getCatalogFrom, "WANT")
                        .eq(CatalogAuth::getUseId, subscription.getCreateCompanyId())
                        .eq(CatalogAuth::getStartTime, subscription.getStartTime())
                        .eq(CatalogAuth::getEndTime, subscription.getEndTime());
                // The rows found are added to authList before they are deleted, so they can still
                // be sent to the center with a delete flag.
                List<CatalogAuth> list = catalogAuthService.list(query);
                List<String> collect1 = list.stream().map(e -> e.getId()).collect(Collectors.toList());
                authList.addAll(list);
                catalogAuthService.removeByIds(collect1);
            }
            return subscription;
        }).collect(Collectors.toList());
        // All state changes are written in one batch only after the loop. Auth rows saved or
        // removed for earlier ids are rolled back if a later id throws.
        this.updateBatchById(collect);
        if (StringUtils.isNotEmpty(stringBuffer.toString())) {
            // For example, "A、B、" becomes "A、B", and that text is stored as the log's "single"
            // attribute.
            LogRequestUtil.setAttribute("single", stringBuffer.substring(0, stringBuffer.length() - 1));
        }
        // On SUB_RECALL each auth DTO is marked as deleted, so the center receives removals. On
        // SUB_YES the DTOs carry the rows just saved.
        List<CatalogAuthDTO> authRes = authList.stream().map(d -> {
            CatalogAuthDTO catalogAuthDTO = new CatalogAuthDTO();
            BeanUtils.copyProperties(d, catalogAuthDTO);
            if (Objects.equals("SUB_RECALL", state)) {
                catalogAuthDTO.setDelFlag(true);
            }
            return catalogAuthDTO;
        }).collect(Collectors.toList());

        List<CatalogSubDTO> subRes = collect.stream().map(d -> {
            CatalogSubDTO catalogSubDTO = new CatalogSubDTO();
            BeanUtils.copyProperties(d, catalogSubDTO);
            return catalogSubDTO;
        }).collect(Collectors.toList());

        // The center payload has two keys: authList with the auth DTOs and subList with the
        // updated subscriptions.
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("authList", authRes);
        resMap.put("subList", subRes);
        send2center(resMap);

        // Scope entries carry the same state string that was applied to the subscriptions.
        sendScopeToCenter(state, authList);
    }

    /**
     * Builds one catalog scope entry per auth row, pointing from the catalog to the using company,
     * and sends the list to the parent center. With no auth rows the message is still sent,
     * carrying an empty JSON array.
     */
    private void sendScopeToCenter(String state, List<CatalogAuth> authList) {
        List<DataSendScopeDTO> list = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(authList)){
            for(CatalogAuth catalogAuth : authList){
                DataSendScopeDTO dataCatalogScopeDTO = new DataSendScopeDTO();
                dataCatalogScopeDTO.setDataId(catalogAuth.getCatalogId());
                dataCatalogScopeDTO.setDataType("catalog");
                dataCatalogScopeDTO.setFromConfigId("");
                // 指向使用方公司id
                dataCatalogScopeDTO.setToConfigId(catalogAuth.getUseId());
                dataCatalogScopeDTO.setState(state);
                list.add(dataCatalogScopeDTO);
            }
        }
        TransCustomDto dto = new TransCustomDto();
        // Each scope message gets a fresh random id, separate from any subscription or auth id.
        dto.setId(IdUtils.fastSimpleUUID());
        dto.setCmd(DataCmdEnums.catalogScopeFrom.getCode());
        dto.setJsonData(JsonUtils.alwayslMapper().toJson(list));
        dto.setName("部门的目录中心信息发送到上级中心");
        // The parent config serves as both the send target and the source of the message's
        // fromSysUri.
        ITranSystemConfig iTranSystemConfig = transSystemDataService.query2ParentConfig();
        dto.setFromSysUri(iTranSystemConfig.getFromSysUri());
        transferSendService.send(iTranSystemConfig, dto);
    }

    /**
     * The catalog condition applies only to a non-empty id; an empty or null catalogId drops the
     * filter, so every subscription row is returned.
     */
    @Override
    public List<DeptCatalogSub> getsubinfoByCatalogId(String catalogId) {
        LambdaQueryWrapper<DeptCatalogSub> query = Wrappers.lambdaQuery(DeptCatalogSub.class);
        query = query.eq(StringUtils.isNotEmpty(catalogId), DeptCatalogSub::getCatalogId, catalogId);
        List<DeptCatalogSub> list = list(query);
        return list;
    }

    /**
     * Wraps the given authList and subList map as a catalogCenter command with a fresh random id
     * and sends it to the parent center. batchSubCatalog and subCancelOrRevoke both use it.
     */
    private void send2center(Map<String, Object> res) {
        TransCustomDto dto = new TransCustomDto();
        dto.setId(IdUtils.fastSimpleUUID());
        dto.setCmd(DataCmdEnums.catalogCenter.getCode());
        dto.setJsonData(JsonUtils.alwayslMapper().toJson(res));
        dto.setName("部门目录订阅同步中心");
        ITranSystemConfig tranSystemConfig = transSystemDataService.query2ParentConfig();
        dto.setFromSysUri(tranSystemConfig.getFromSysUri());
        transferSendService.send(tranSystemConfig, dto);
    }

    /**
     * Creates a SUB_APPLY_PENDING subscription for the logged-in user's company. The catalog must
     * exist, must not be of type ORG, and must not be SHARE_NO. The company must also have no
     * pending application for the same catalog. The new record is sent to the center, and for
     * SHARE_UNCONDITIONAL catalogs it is approved at once.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void applySubCatalog(DeptCatalogSubDTO catalogSubDTO) {
        CatalogPublishAll catalogInfo = catalogPublishAllService.getById(catalogSubDTO.getCatalogId());
        if (catalogInfo == null) {
            throw new CustomException("订阅目录不存在");
        }
        if ("ORG".equals(catalogInfo.getType())) {
            throw new CustomException("组织机构不允许订阅");
        }
        if (Objects.equals("SHARE_NO", catalogInfo.getShareAuthority())) {
            throw new CustomException("共享类型为不予共享的目录不支持订阅功能");
        }
        LoginUser loginUser = tokenService.getLoginUser();
        LambdaQueryWrapper<DeptCatalogSub> queryWrapper = Wrappers.lambdaQuery(this.getEntityClass())
                .eq(DeptCatalogSub::getCreateCompanyId, loginUser.getCompanyId())
                .eq(DeptCatalogSub::getCatalogId, catalogSubDTO.getCatalogId())
                .eq(DeptCatalogSub::getState, "SUB_APPLY_PENDING");
        // Only pending applications block a new one. Approved or recalled subscriptions for the
        // same catalog do not stop a fresh application.
        List<DeptCatalogSub> catalogSubList = baseMapper.selectList(queryWrapper);
        if (CollectionUtils.isNotEmpty(catalogSubList)) {
            throw new CustomException("审核中");
        }
        LogRequestUtil.setAttribute("single", catalogInfo.getName());
        DeptCatalogSub catalogSub = new DeptCatalogSub();
        // The copied DTO fields are then overwritten for id, company, creator and state, so these
        // always come from the server side.
        BeanUtils.copyProperties(catalogSubDTO, catalogSub);
        // 获取主键id
        String id = idGenerator.nextUUID(null);
        catalogSub.setId(id);
        catalogSub.setCreateCompanyId(loginUser.getCompanyId());
        catalogSub.setCreateCompanyName(loginUser.getCompanyName());
        catalogSub.setCreateUri(loginUser.getUsername());
        catalogSub.setState("SUB_APPLY_PENDING");
        baseMapper.insert(catalogSub);
        // Reads the stored row back by the generated id, so the message below is built from what
        // was persisted, with createBy set to the user's nickname.
        DeptCatalogSub deptCatalogSub = baseMapper.selectById(id);
        deptCatalogSub.setCreateBy(loginUser.getUser().getNickName());
        baseMapper.updateById(deptCatalogSub);
        List<CatalogSubDTO> catalogSubDTOList = new ArrayList<>();
        CatalogSubDTO subDTO = new CatalogSubDTO();
        BeanUtils.copyProperties(deptCatalogSub, subDTO);
        catalogSubDTOList.add(subDTO);
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("subList", catalogSubDTOList);
        TransCustomDto dto = new TransCustomDto();
        // Here the message id is the subscription id, not a random UUID as in send2center.
        dto.setId(catalogSub.getId());
        dto.setCmd(DataCmdEnums.catalogCenter.getCode());
        dto.setJsonData(JsonUtils.alwayslMapper().toJson(resMap));
        dto.setName("部门目录订阅申请同步中心");
        ITranSystemConfig tranSystemConfig = transSystemDataService.query2ParentConfig();
        dto.setFromSysUri(tranSystemConfig.getFromSysUri());
        transferSendService.send(tranSystemConfig, dto);
        // This is a call within the same class, so it runs inside this method's transaction. It
        // sends a second center message for the same subscription, now SUB_YES together with its
        // new auth row. batchSubCatalog reloads the record by id and reads the user from the
        // current request.
        if ("SHARE_UNCONDITIONAL".equals(catalogInfo.getShareAuthority())) {
            DeptCatalogDelListDTO deptCatalogDelListDTO = new DeptCatalogDelListDTO();
            List<String> idList = new ArrayList<>();
            idList.add(catalogSub.getId());
            deptCatalogDelListDTO.setIdList(idList);
            this.batchSubCatalog("SUB_YES", deptCatalogDelListDTO);
        }

    }

    @Override
    public DeptSubInfolVO getDeptSubInfo(String id) {
        // An unknown id throws. The company name is replaced from the exchange info only when a
        // company id is present and resolves to a record.
        DeptSubInfolVO deptSubInfolVO = baseMapper.getDeptSubInfo(id);
        if (deptSubInfolVO == null) {
            throw new CustomException("参数错误");
        }
        String companyId = deptSubInfolVO.getCompanyId();
        if (!StringUtils.isBlank(companyId)) {
            DzzwExchange company = cenExchangeInfoService.getById(companyId);
            if (company != null) {
                deptSubInfolVO.setCompanyName(company.getName());
            }
        }
        dictFillService.fillDict(deptSubInfolVO);
        return deptSubInfolVO;
    }

    /**
     * For every catalog returned, sets subState. It is "published" when allPublish is YES, or when
     * any of the company's auth rows has source PUBLISHED. Otherwise it is "sub_yes" with the time
     * window from the first auth row. With no auth rows subState is left unset. Creator nickname
     * and company name are also filled in, each with its own lookup per item.
     */
    @Override
    public List<CatalogListVO> getSubList(CatalogListDTO queryDTO) {
        List<CatalogListVO> catalogListVOList = baseMapper.getAllSubCatalogList(queryDTO);
        if (CollectionUtils.isNotEmpty(catalogListVOList)) {
            catalogListVOList.stream().forEach(item -> {
                //判断目录是公开还是订阅
                if ("YES".equals(item.getAllPublish())) {
                    item.setSubState("published");
                } else {
                    List<CatalogAuth> catalogAuthList = catalogAuthService.getCatalogAuthList(item.getId(), tokenService.getLoginUser().getCompanyId());
                    if (CollectionUtils.isNotEmpty(catalogAuthList)) {
                        boolean publishMatch = catalogAuthList.stream().anyMatch(auth -> "PUBLISHED".equals(auth.getCatalogFrom()));
                        if (publishMatch) {
                            item.setSubState("published");
                        } else {
                            //订阅目录
                            item.setSubState("sub_yes");
                            // The window comes from whichever auth row getCatalogAuthList returns
                            // first, so its ordering decides which subscription period is shown.
                            item.setSubBeginTime(catalogAuthList.get(0).getStartTime());
                            item.setSubEndTime(catalogAuthList.get(0).getEndTime());
                        }
                    }
                }
                SysUser user = iSysUserService.selectUserByUserName(item.getCreateUri());
                if (user != null) {
                    item.setCreateName(user.getNickName());
                }
                DzzwExchange company = cenExchangeInfoService.getById(item.getCompanyId());
                if (company != null) {
                    item.setCompanyName(company.getName());
                }

            });
        }
        dictFillService.fillListDict(catalogListVOList);
        return catalogListVOList;
    }

    /**
     * Builds a tree of the company's catalogs. subState defaults to "5", which reads published
     * catalogs through getSubList; any other value is passed as the type filter to
     * getSubCatalogList. type defaults to ORG and groups the result under ORG roots. CATALOG
     * returns only the subtree rooted at noteId, and any other type yields an empty list.
     */
    @Override
    public List<CatalogTreeVO> getDeptSubCatalogTree(String subState, String type, String noteId) {
        List<CatalogTreeVO> treeVOList = new ArrayList<>();
        if (StringUtils.isBlank(type)) {
            type = "ORG";
        }
        if (StringUtils.isBlank(subState)) {
            subState = "5";
        }
        List<CatalogListVO> subCatalogList = null;
        //默认为全部已订阅目录
        if ("5".equals(subState)) {
            CatalogListDTO queryDTO = new CatalogListDTO();
            queryDTO.setCompanyId(tokenService.getLoginUser().getCompanyId());
            //查询该部门的所有已公开目录树
            queryDTO.setPublishState("PUB_YES");
            subCatalogList = getSubList(queryDTO);
        } else {
            DeptSubCatalogQueryDTO deptSubCatalogQueryDTO = new DeptSubCatalogQueryDTO();
            deptSubCatalogQueryDTO.setCompanyId(tokenService.getLoginUser().getCompanyId());
            deptSubCatalogQueryDTO.setType(subState);
            List<DeptSubCatalogListVO> deptSubCatalogListVos = baseMapper.getSubCatalogList(deptSubCatalogQueryDTO);
            if (CollectionUtils.isNotEmpty(deptSubCatalogListVos)) {
                subCatalogList = deptSubCatalogListVos.stream().map(item -> {
                    CatalogListVO listVO = new CatalogListVO();
                    BeanUtils.copyProperties(item, listVO);
                    // The id is switched to the catalog id, so map keys and path ids are catalog
                    // ids in both branches.
                    listVO.setId(item.getCatalogId());
                    return listVO;
                }).collect(Collectors.toList());
            }
        }

        // Loads each catalog and its ancestors from pathIdAll, split on "/", into dataMap. A new
        // ancestor gets noteCount equal to its distance from the end of the path. For "a/b/c", a
        // gets 3, b gets 2 and c gets 1. An ancestor already in the map takes the larger of that
        // distance and its count, plus one: a at 3 seen again becomes 4.
        if (CollectionUtils.isNotEmpty(subCatalogList)) {
            Map<String, CatalogTreeVO> dataMap = new HashMap<>();
            for (CatalogListVO catalogListVO : subCatalogList) {
                getDataMap(catalogListVO.getId(), dataMap, 0);
                String pathIdAll = catalogListVO.getPathIdAll();
                if (StringUtils.isNotBlank(pathIdAll)) {
                    String[] pathIdArr = pathIdAll.split("/");
                    for (int i = 0; i < pathIdArr.length; i++) {
                        String id = pathIdArr[i];
                        // getDataMap adds nothing when the detail lookup fails, so an unresolvable
                        // id misses this check every time it appears and is looked up again.
                        if (!dataMap.containsKey(id)) {
                            getDataMap(id, dataMap, pathIdArr.length - i);
                        } else {
                            CatalogTreeVO treeVO = dataMap.get(id);
                            long count = pathIdArr.length - i > treeVO.getNoteCount() ? pathIdArr.length - i : treeVO.getNoteCount();
                            treeVO.setNoteCount(count + 1);
                        }
                    }
                }
            }
            if (dataMap.size() > 0) {
                for (Map.Entry<String, CatalogTreeVO> entry : dataMap.entrySet()) {
                    CatalogTreeVO dataVO = entry.getValue();
                    // 按部门汇总生成目录树
                    if ("ORG".equals(type)) {
                        // A root is an ORG entry whose parent is blank, is itself, or was not
                        // loaded into the map. Its children are built only from entries whose type
                        // is also ORG.
                        if ((StringUtils.isBlank(dataVO.getParentId()) || Objects.equals(dataVO.getParentId(), dataVO.getId())) || !dataMap.containsKey(dataVO.getParentId())) {
                            if ("ORG".equals(dataVO.getType())) {
                                CatalogTreeVO treeVO = new CatalogTreeVO();
                                BeanUtils.copyProperties(dataVO, treeVO);
                                treeVO.setChildren(getChildrenSubCatalogTree(entry.getKey(), dataMap, type));
                                treeVOList.add(treeVO);
                            }
                        }
                        // 按目录生成目录树
                    } else {
                        // Only the entry whose id equals noteId becomes a root, and its children
                        // are limited to CATALOG entries. A blank noteId gives an empty result.
                        if ("CATALOG".equals(type) && StringUtils.isNotEmpty(noteId) && Objects.equals(noteId, dataVO.getId())) {
                            CatalogTreeVO treeVO = new CatalogTreeVO();
                            BeanUtils.copyProperties(dataVO, treeVO);
                            treeVO.setChildren(getChildrenSubCatalogTree(entry.getKey(), dataMap, type));
                            treeVOList.add(treeVO);
                        }
                    }
                }
            }
        }
        return treeVOList;
    }

    /**
     * Only "cancel" and "revoke" are accepted; anything else fails the assertion with
     * OPERATOR_WRONG. Both delete the company's subscriptions for the catalog and report them to
     * the center with a delete flag. Cancel also removes the company's WANT auth rows. The scope
     * message is always sent with state SUB_CANCEL, and for revoke it carries an empty list.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void subCancelOrRevoke(final String operator, final String catalogId) {
        boolean flag = Objects.equals(operator, "cancel") || Objects.equals(operator, "revoke");
        HTAssert.isTrue(flag, ExceptionEnums.OPERATOR_WRONG);
        LoginUser loginUser = tokenService.getLoginUser();

        List<CatalogAuthDTO> collect1 = new ArrayList<>();
        LambdaQueryWrapper<DeptCatalogSub> queryWrapper = Wrappers.lambdaQuery(DeptCatalogSub.class);
        queryWrapper.eq(DeptCatalogSub::getCatalogId, catalogId).eq(DeptCatalogSub::getCreateCompanyId, loginUser.getCompanyId());
        // Revoke deletes only this company's pending applications. Cancel deletes all of its
        // subscriptions for the catalog, and also its WANT auth rows below.
        if (Objects.equals(operator, "revoke")) {
            queryWrapper.eq(DeptCatalogSub::getState, "SUB_APPLY_PENDING");
        }
        List<DeptCatalogSub> list = this.list(queryWrapper);
        List<CatalogSubDTO> collect = list.stream().map(d -> {
            CatalogSubDTO catalogSubDTO = new CatalogSubDTO();
            BeanUtils.copyProperties(d, catalogSubDTO);
            catalogSubDTO.setDelFlag(true);
            // The DTO is copied before the row is deleted, so the center still receives the full
            // record.
            baseMapper.deleteById(d.getId());
            return catalogSubDTO;
        }).collect(Collectors.toList());
        List<CatalogAuth> list1 = new ArrayList<>();
        if (Objects.equals(operator, "cancel")) {
            LambdaQueryWrapper<CatalogAuth> queryWrapper1 = Wrappers.lambdaQuery(CatalogAuth.class);
            queryWrapper1.eq(CatalogAuth::getCatalogId, catalogId).eq(CatalogAuth::getUseId, loginUser.getCompanyId())
                    .eq(CatalogAuth::getCatalogFrom, "WANT");
            list1 = catalogAuthService.list(queryWrapper1);
            collect1 = list1.stream().map(d -> {
                CatalogAuthDTO catalogAuthDTO = new CatalogAuthDTO();
                BeanUtils.copyProperties(d, catalogAuthDTO);
                catalogAuthDTO.setDelFlag(true);
                catalogAuthService.removeById(d.getId());
                return catalogAuthDTO;

            }).collect(Collectors.toList());
        }
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("authList", collect1);
        resMap.put("subList", collect);
        send2center(resMap);

        // For revoke, list1 is still empty here, so only an empty scope list is sent.
        sendScopeToCenter("SUB_CANCEL", list1);
        CatalogPublishAll catalogInfo = catalogPublishAllService.getById(catalogId);
        if (Objects.nonNull(catalogInfo)) {
            LogRequestUtil.setAttribute("single", catalogInfo.getName());
        }

    }

    /**
     * Stores the catalog's detail as a tree node with the given noteCount, replacing any node
     * already under that id. Nothing is stored when the detail is not found.
     */
    private void getDataMap(String id, Map<String, CatalogTreeVO> dataMap, int count) {
        CatalogDetailVO detailVO = catalogPublishAllService.getDetailById(id);
        if (detailVO != null) {
            CatalogTreeVO dataTree = new CatalogTreeVO();
            BeanUtils.copyProperties(detailVO, dataTree);
            dataTree.setNoteCount(count);
            dataMap.put(dataTree.getId(), dataTree);
        }
    }

    /**
     * Scans the whole map once per call and recurses for each matching child. Children are the
     * map's own node objects, which get their children set here, while roots are copies. An entry
     * whose parentId equals its own key is skipped, so a self-parented node does not recurse into
     * itself.
     */
    private List<CatalogTreeVO> getChildrenSubCatalogTree(String parentId, Map<String, CatalogTreeVO> dataMap, String type) {
        List<CatalogTreeVO> treeVOList = new ArrayList<>();
        if (StringUtils.isNotBlank(parentId) && dataMap != null && dataMap.size() > 0 && StringUtils.isNotEmpty(type)) {
            for (Map.Entry<String, CatalogTreeVO> entry : dataMap.entrySet()) {
                CatalogTreeVO treeVO = entry.getValue();
                if (parentId.equals(treeVO.getParentId()) && !parentId.equals(entry.getKey()) && Objects.equals(type, treeVO.getType())) {
                    treeVO.setChildren(getChildrenSubCatalogTree(entry.getKey(), dataMap, type));
                    treeVOList.add(treeVO);
                }
            }
        }
        return treeVOList;
    }
}
