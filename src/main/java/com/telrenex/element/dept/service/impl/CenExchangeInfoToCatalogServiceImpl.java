/*
 * Keeps the department catalog table in step with organisation records on a node whose configured
 * type is not "center"; on a center node the sync entry points return at once. Add and update
 * requests go to insertCatalogFromDzzw, which writes the organisation row and then either seeds
 * template sub-catalogs (first creation) or recomputes the stored paths of the existing subtree.
 * Delete requests go to delCatalogFromDzzw, which moves the subtree under a fixed bucket node,
 * rewrites its paths and removes the row and its permissions. Each pathIdAll/pathNameAll holds a
 * node's ancestors root-first, built by a recursive walk that appends child-first into
 * StringBuffers and is then reversed by getRightPath.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.ServletUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.catalog.domain.CatalogAuth;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.domain.DeptCatalogUmask;
import com.telrenex.element.catalog.mapper.DeptCatalogInfoMapper;
import com.telrenex.element.catalog.model.CatalogTreeVO;
import com.telrenex.element.catalog.service.CatalogAuthService;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.catalog.service.DeptCatalogUmaskService;
import com.telrenex.element.system.config.NodeTypeProperties;
import com.telrenex.element.system.enums.ExceptionEnums;
import com.telrenex.element.system.enums.ExchangeNodeType;
import com.telrenex.element.system.model.DeptCatalogDzzwExchangeVO;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.system.service.CenExchangeInfoToCatalogService;
import com.telrenex.element.trans.dto.TransCustomDto;
import com.telrenex.element.trans.enums.DataCmdEnums;
import com.telrenex.element.trans.exservice.TransSystemDataService;
import com.telrenex.element.trans.service.ITransferSendService;
import com.telrenex.framework.config.mybatis.MybatisIdGenerator;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.service.DictFillService;
import com.telrenex.system.service.SysInitConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 组织机构同步至目录
 */
@Service
public class CenExchangeInfoToCatalogServiceImpl extends ServiceImpl<DeptCatalogInfoMapper, DeptCatalogInfo>
        implements CenExchangeInfoToCatalogService {

    /**
     * Supplies fresh ids only for the template sub-catalog rows copied in insertCatalogFromDzzw.
     */
    @Autowired
    private MybatisIdGenerator idGenerator;

    /**
     * Organisation table read by getOrgParentByNodeId to walk up the organisation parent chain.
     */
    @Autowired
    private CenExchangeInfoService cenExchangeInfoService;

    /**
     * Source of the template rows copied under a newly created organisation catalog.
     */
    @Autowired
    DeptCatalogUmaskService deptCatalogUmaskService;

    @Autowired
    SysInitConfigService sysInitConfigService;

    @Autowired
    DictFillService dictFillService;

    @Autowired
    DeptCatalogInfoService deptCatalogInfoService;

    @Autowired
    ITransferSendService transferSendService;

    @Autowired
    TransSystemDataService transSystemDataService;

    @Autowired
    CatalogAuthService catalogAuthService;

    /**
     * When its node type is "center", each sync entry point in this class returns without touching
     * the catalog table.
     */
    @Autowired
    NodeTypeProperties nodeTypeProperties;

    /**
     * 组织机构添加/更新/删除同步至目录
     *
     * @param deptCatalogDzzwExchangeVO 组织机构添加/更新/删除数据
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void getDzzwExchangeInfo2Catalog(DeptCatalogDzzwExchangeVO deptCatalogDzzwExchangeVO) {

        // A center node does not keep its own department catalog, so the request is dropped rather
        // than rejected.
        if ("center".equals(nodeTypeProperties.getNodeType())) {

            return;
        }

        if (deptCatalogDzzwExchangeVO == null) {
            throw new CustomException(ExceptionEnums.DZZWEXCHANGE_NOTNULL);
        }

        // The type must be present and be one of add, upd or del; anything else is rejected
        // through HTAssert before any row is written.
        HTAssert.notEmpty(deptCatalogDzzwExchangeVO.getType(), ExceptionEnums.OPERATOR_NOTNULL);

        boolean flag = Objects.equals(deptCatalogDzzwExchangeVO.getType(), "add")
                || Objects.equals(deptCatalogDzzwExchangeVO.getType(), "upd")
                || Objects.equals(deptCatalogDzzwExchangeVO.getType(), "del");

        HTAssert.isTrue(flag, ExceptionEnums.OPERATOR_WRONG);

        // 判断是新增、更新 还是 删除

        if ("add".equals(deptCatalogDzzwExchangeVO.getType()) || "upd".equals(deptCatalogDzzwExchangeVO.getType())) {

            // 新增 或 更新
            insertCatalogFromDzzw(deptCatalogDzzwExchangeVO);
        } else {
            // Both add and upd go to the same method because insertCatalogFromDzzw decides by
            // itself whether the row already exists.
            if ("del".equals(deptCatalogDzzwExchangeVO.getType())) {

                // 删除
                delCatalogFromDzzw(deptCatalogDzzwExchangeVO);
            }
        }
    }

    /**
     * 更新组织机构
     *
     * @param dzzwExchangeList 要更新的组织机构
     */
    @Override
    public void updCatalogOrgCompany(List<DzzwExchange> dzzwExchangeList, DzzwExchange companyOrg) {
        // The caller's list is extended with companyOrg below, so it must be mutable when
        // companyOrg is non-null.
        if ("center".equals(nodeTypeProperties.getNodeType())) {

            return;
        }

        // Step 1 handles companyOrg itself; step 2 walks the subtree of every entry in the list,
        // companyOrg included.
        List<DeptCatalogInfo> deptCatalogInfos = new ArrayList<>();
        // 1. 处理组织机构节点
        if (companyOrg != null) {

            // 更新组织机构节点
            DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(companyOrg.getId());
            // For an existing row only companyId, nodeType, sort and name are refreshed; parentId
            // and the stored paths are left as they are.
            if (deptCatalogInfo != null) {
                deptCatalogInfo.setCompanyId(companyOrg.getCompanyId());
                deptCatalogInfo.setNodeType(companyOrg.getNodeType());
                // Sort is stored as text: an Integer 5 becomes "5", and a null sort becomes an
                // empty string.
                deptCatalogInfo.setSort(companyOrg.getSort() != null ? companyOrg.getSort() + "" : "");
                deptCatalogInfo.setName(companyOrg.getName());

                updateById(deptCatalogInfo);
            } else {
                // With no existing row, a full ORG row is built the same way insertCatalogFromDzzw
                // builds one, paths included.
                deptCatalogInfo = new DeptCatalogInfo();
                deptCatalogInfo.setId(companyOrg.getId());
                deptCatalogInfo.setSort(companyOrg.getSort() != null ? companyOrg.getSort() + "" : "");
                deptCatalogInfo.setCodeSort("");
                deptCatalogInfo.setName(companyOrg.getName());
                deptCatalogInfo.setType("ORG");
                deptCatalogInfo.setPublishState("PUB_YES");
                deptCatalogInfo.setParentId(companyOrg.getParentId());
                deptCatalogInfo.setCompanyId(companyOrg.getCompanyId());
                deptCatalogInfo.setDeptId(companyOrg.getDeptId());
                deptCatalogInfo.setNodeType(companyOrg.getNodeType());
                deptCatalogInfo.setUseState(0);
                // The path starts at the parent, so the stored path lists ancestors only, never
                // the node itself.
                DeptCatalogInfo parentCatalog = baseMapper.selectById(companyOrg.getParentId());
                StringBuffer pathId = new StringBuffer();
                StringBuffer pathName = new StringBuffer();
                // Without a named parent the node is treated as a root and gets empty paths.
                if (parentCatalog != null && !StringUtils.isBlank(parentCatalog.getName())) {
                    getOrgParentByNodeId(companyOrg.getParentId(), parentCatalog.getName(), pathId, pathName);
                    if (!StringUtils.isBlank(pathId)) {
                        // Dropping the leading "/" and reversing turns a walk result such as
                        // "/P/G/" into "P/G/" and then "G/P", root first.
                        String pathIdNew = getRightPath(pathId.toString().substring(1, pathId.length()));
                        if (!StringUtils.isBlank(pathIdNew)) {
                            deptCatalogInfo.setPathIdAll(pathIdNew);
                        }
                    }

                    if (!StringUtils.isBlank(pathName)) {
                        String pathNameNew = getRightPath(pathName.toString().substring(1, pathName.length()));
                        if (!StringUtils.isBlank(pathNameNew)) {
                            deptCatalogInfo.setPathNameAll(pathNameNew);
                        }
                    }
                } else {
                    deptCatalogInfo.setPathIdAll("");
                    deptCatalogInfo.setPathNameAll("");

                }

                // saveOrUpdate inserts here because the selectById above found no row with this
                // id.
                saveOrUpdate(deptCatalogInfo);
            }
            // Adding companyOrg to the list makes step 2 also refresh companyId and paths for
            // everything under it.
            deptCatalogInfos.add(deptCatalogInfo);

            // 待处理子节点放入集合中
            dzzwExchangeList.add(companyOrg);

        }

        // 2. 处理子节点
        List<DeptCatalogInfo> subtreeCatalogs = new ArrayList<>();
        // Each entry's subtree is loaded as the entry's own row followed by all descendants, and
        // every row gets that entry's companyId.
        if (CollectionUtils.isNotEmpty(dzzwExchangeList)) {
            dzzwExchangeList.stream().forEach(f -> {
                List<DeptCatalogInfo> regionChildrenByPid = getRegionChildrenByPid(f.getId());
                if (CollectionUtils.isNotEmpty(regionChildrenByPid)) {
                    List<DeptCatalogInfo> collect1 = regionChildrenByPid.stream().map(m -> {
                        m.setCompanyId(f.getCompanyId());

                        DeptCatalogInfo parentCatalog = baseMapper.selectById(m.getParentId());
                        StringBuffer pathId1 = new StringBuffer();
                        StringBuffer pathName1 = new StringBuffer();
                        if (parentCatalog != null && !StringUtils.isBlank(parentCatalog.getName())) {
                            // Paths in this step come from the organisation-table walk, starting
                            // from each row's own parent.
                            getOrgParentByNodeId(m.getParentId(), parentCatalog.getName(), pathId1, pathName1);
                            if (!StringUtils.isBlank(pathId1)) {
                                String pathIdNew1 = getRightPath(pathId1.toString().substring(1, pathId1.length()));
                                if (!StringUtils.isBlank(pathIdNew1)) {
                                    m.setPathIdAll(pathIdNew1);
                                }
                            }

                            if (!StringUtils.isBlank(pathName1)) {
                                String pathNameNew1 = getRightPath(pathName1.toString().substring(1, pathName1.length()));
                                if (!StringUtils.isBlank(pathNameNew1)) {
                                    m.setPathNameAll(pathNameNew1);
                                }
                            }
                        } else {
                            m.setPathIdAll("");
                            m.setPathNameAll("");

                        }
                        return m;
                    }).collect(Collectors.toList());

                    subtreeCatalogs.addAll(collect1);
                } else {

                    List<DeptCatalogInfo> collect1 = regionChildrenByPid.stream().map(m -> {
                        DeptCatalogInfo deptCatalogInfo1 = new DeptCatalogInfo();
                        deptCatalogInfo1.setId(companyOrg.getId());
                        deptCatalogInfo1.setSort(companyOrg.getSort() != null ? companyOrg.getSort() + "" : "");
                        deptCatalogInfo1.setCodeSort("");
                        deptCatalogInfo1.setName(companyOrg.getName());
                        deptCatalogInfo1.setType("ORG");
                        deptCatalogInfo1.setPublishState("PUB_YES");
                        deptCatalogInfo1.setParentId(companyOrg.getParentId());
                        deptCatalogInfo1.setCompanyId(companyOrg.getCompanyId());
                        deptCatalogInfo1.setDeptId(companyOrg.getDeptId());
                        deptCatalogInfo1.setNodeType(companyOrg.getNodeType());
                        deptCatalogInfo1.setUseState(0);
                        DeptCatalogInfo parentCatalog = baseMapper.selectById(companyOrg.getParentId());
                        StringBuffer pathId1 = new StringBuffer();
                        StringBuffer pathName1 = new StringBuffer();
                        if (parentCatalog != null && !StringUtils.isBlank(parentCatalog.getName())) {
                            getOrgParentByNodeId(companyOrg.getParentId(), parentCatalog.getName(), pathId1, pathName1);
                            if (!StringUtils.isBlank(pathId1)) {
                                String pathIdNew1 = getRightPath(pathId1.toString().substring(1, pathId1.length()));
                                if (!StringUtils.isBlank(pathIdNew1)) {
                                    deptCatalogInfo1.setPathIdAll(pathIdNew1);
                                }
                            }

                            if (!StringUtils.isBlank(pathName1)) {
                                String pathNameNew1 = getRightPath(pathName1.toString().substring(1, pathName1.length()));
                                if (!StringUtils.isBlank(pathNameNew1)) {
                                    deptCatalogInfo1.setPathNameAll(pathNameNew1);
                                }
                            }
                        } else {
                            deptCatalogInfo1.setPathIdAll("");
                            deptCatalogInfo1.setPathNameAll("");

                        }

                        return deptCatalogInfo1;
                    }).collect(Collectors.toList());

                    saveOrUpdateBatch(collect1);
                }
            });

            // Rows collected from all entries are written in one batch after the loop.
            if (CollectionUtils.isNotEmpty(subtreeCatalogs)) {
                // companyOrg's own row was returned as the root of its subtree; excluding it keeps
                // the row written in step 1 from being overwritten.
                List<DeptCatalogInfo> collect = subtreeCatalogs.stream().filter(d -> companyOrg == null || !Objects.equals(d.getId(), companyOrg.getId())).collect(Collectors.toList());
                updateBatchById(collect);
                deptCatalogInfos.addAll(collect);
            }
        }
    }

    /**
     * 根据id获取目录
     *
     * @param id 查询的目录
     */
    @Override
    public String getCatalogById(String id) {
        if ("center".equals(nodeTypeProperties.getNodeType())) {

            return null;
        }
        // Serves as an existence check: the id comes back only when a catalog row with that id
        // exists, otherwise null.
        DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(id);
        return Objects.nonNull(deptCatalogInfo) ? deptCatalogInfo.getId() : null;
    }

    /**
     * Packs the given map as JSON into a transfer message with a fresh UUID and the catalogCenter
     * command, then sends it to the target returned by query2ParentConfig.
     */
    private void send2center(Map<String, Object> res) {
        TransCustomDto dto = new TransCustomDto();
        dto.setId(IdUtils.fastSimpleUUID());
        dto.setCmd(DataCmdEnums.catalogCenter.getCode());
        dto.setJsonData(JsonUtils.alwayslMapper().toJson(res));
        dto.setName("组织机构同步部门目录同时同步中心");
        transferSendService.send(transSystemDataService.query2ParentConfig(), dto);
    }


    /**
     * 有数据则更新目录，没有则新增
     *
     * @param deptCatalogDzzwExchangeVO 更新或者插入数据
     */
    @Transactional(rollbackFor = Exception.class)
    public void insertCatalogFromDzzw(DeptCatalogDzzwExchangeVO deptCatalogDzzwExchangeVO) {

        // Called from getDzzwExchangeInfo2Catalog on this, so it runs inside that method's
        // transaction rather than through the proxy.
        if ("center".equals(nodeTypeProperties.getNodeType())) {

            return;
        }

        // The organisation record carried by the request supplies the id, parent and company of
        // the catalog row.
        DzzwExchange dzzwExchange = deptCatalogDzzwExchangeVO.getDzzwExchange();
        if (dzzwExchange == null) {
            throw new CustomException(ExceptionEnums.DZZWEXCHANGE_NOTNULL);
        }
        // The current user, if any, is recorded as creator of the template sub-catalogs; without
        // one the creator is an empty string.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());

        // 1.从数据库查询是否已经存在数据
        DeptCatalogInfo existingCatalog = baseMapper.selectById(dzzwExchange.getId());

        cenExchangeInfoService.getOrganizationInfo(dzzwExchange.getId());

        // 2.将DzzwExchange转为DeptCatalogInfo
        DeptCatalogInfo deptCatalogInfo = new DeptCatalogInfo();
        // The catalog row reuses the organisation id, so later updates and deletes find it with
        // selectById on that id.
        deptCatalogInfo.setId(dzzwExchange.getId());
        deptCatalogInfo.setSort(dzzwExchange.getSort() != null ? dzzwExchange.getSort()+ "" : "");
        deptCatalogInfo.setCodeSort("");
        deptCatalogInfo.setName(dzzwExchange.getName());
        deptCatalogInfo.setType("ORG");
        deptCatalogInfo.setPublishState("PUB_YES");
        deptCatalogInfo.setParentId(dzzwExchange.getParentId());
        deptCatalogInfo.setCompanyId(dzzwExchange.getCompanyId());
        deptCatalogInfo.setDeptId(dzzwExchange.getDeptId());
        deptCatalogInfo.setNodeType(dzzwExchange.getNodeType());
        deptCatalogInfo.setUseState(0);
        // The stored path is built from the parent's chain in the organisation table; a missing or
        // unnamed parent gives empty paths.
        DeptCatalogInfo parentCatalog = baseMapper.selectById(dzzwExchange.getParentId());
        StringBuffer pathId = new StringBuffer();
        StringBuffer pathName = new StringBuffer();

        if (parentCatalog != null && !StringUtils.isBlank(parentCatalog.getName())) {
            getOrgParentByNodeId(dzzwExchange.getParentId(), parentCatalog.getName(), pathId, pathName);
            if (!StringUtils.isBlank(pathId)) {
                String pathIdNew = getRightPath(pathId.toString().substring(1, pathId.length()));
                if (!StringUtils.isBlank(pathIdNew)) {
                    deptCatalogInfo.setPathIdAll(pathIdNew);
                }
            }

            if (!StringUtils.isBlank(pathName)) {
                String pathNameNew = getRightPath(pathName.toString().substring(1, pathName.length()));
                if (!StringUtils.isBlank(pathNameNew)) {
                    deptCatalogInfo.setPathNameAll(pathNameNew);
                }
            }
        } else {
            deptCatalogInfo.setPathIdAll("");
            deptCatalogInfo.setPathNameAll("");
        }

        // The row must be saved before the template sub-catalogs are built, because their path
        // walk reads this row from the catalog table.
        saveOrUpdate(deptCatalogInfo);

        List<DeptCatalogInfo> deptCatalogInfos = new ArrayList<>();
        deptCatalogInfos.add(deptCatalogInfo);

        // 3.从部门屏蔽库中查询
        if (existingCatalog == null) {

            // 根据屏蔽库表生成部门下的全部子目录
            List<DeptCatalogUmask> list = deptCatalogUmaskService.list();
            // existingCatalog was read before the save, so this branch runs only on first
            // creation, when the organisation had no catalog row.
            if (CollectionUtils.isNotEmpty(list)) {
                List<DeptCatalogInfo> collect = list.stream().map(item -> {
                    DeptCatalogInfo dc = new DeptCatalogInfo();
                    BeanUtils.copyProperties(item, dc);
                    // The id is reset after the property copy so each department gets its own rows
                    // instead of reusing the template's id.
                    dc.setId(idGenerator.nextUUID(dc));
                    // Each copied row hangs directly under the organisation row, typed CATALOG
                    // with sort "1" and the organisation's company and department.
                    dc.setParentId(dzzwExchange.getId());
                    dc.setType("CATALOG");
                    dc.setSort("1");
                    dc.setCompanyId(dzzwExchange.getCompanyId());
                    dc.setDeptId(dzzwExchange.getDeptId());
                    dc.setCreateUri(loginUser != null ? loginUser.getUser().getUserName() : "");

                    StringBuffer pathId1 = new StringBuffer();
                    StringBuffer pathName1 = new StringBuffer();
                    // The walk starts at the organisation row and climbs the catalog table until
                    // it reaches a COMPANY node; for organisation O under company X the path
                    // becomes "X/O".
                    getCatalogPathByNodeId(dzzwExchange.getId(), dzzwExchange.getName(), pathId1, pathName1);

                    if (!StringUtils.isBlank(pathId1)) {
                        String pathIdNew1 = getRightPath(pathId1.toString().substring(1, pathId1.length()));
                        if (!StringUtils.isBlank(pathIdNew1)) {
                            dc.setPathIdAll(pathIdNew1);
                        }
                    }

                    if (!StringUtils.isBlank(pathName1)) {
                        String pathNameNew1 = getRightPath(pathName1.toString().substring(1, pathName1.length()));
                        if (!StringUtils.isBlank(pathNameNew1)) {
                            dc.setPathNameAll(pathNameNew1);
                        }
                    }

                    return dc;
                }).collect(Collectors.toList());

                saveBatch(collect);
            }
        } else {
            // On update the returned list contains the organisation row followed by all its
            // descendants, and each row's paths are recomputed from its current parent.
            List<DeptCatalogInfo> changeList = getCatalogChildrenByPid(existingCatalog.getId());
            List<DeptCatalogInfo> collect = changeList.stream().map(catalog -> {
                StringBuffer pathId2 = new StringBuffer();
                StringBuffer pathName2 = new StringBuffer();

                if (catalog != null && !StringUtils.isBlank(catalog.getName())) {

                    if (!StringUtils.isBlank(catalog.getParentId())) {
                        DeptCatalogInfo catalogParent = baseMapper.selectById(catalog.getParentId());
                        if (catalogParent == null) {
                            catalog.setPathIdAll("");
                            catalog.setPathNameAll("");
                            return catalog;
                        }
                        // A catalog C under O under company X walks O then X, stops at X because
                        // its nodeType is COMPANY, and stores "X/O" and the matching names.
                        getCatalogPathByNodeId(catalog.getParentId(), catalogParent.getName(), pathId2, pathName2);
                        if (!StringUtils.isBlank(pathId2)) {
                            String pathIdNew1 = getRightPath(pathId2.toString().substring(1, pathId2.length()));
                            if (!StringUtils.isBlank(pathIdNew1)) {
                                catalog.setPathIdAll(pathIdNew1);
                            }
                        }

                        if (!StringUtils.isBlank(pathName2)) {
                            String pathNameNew1 = getRightPath(pathName2.toString().substring(1, pathName2.length()));
                            if (!StringUtils.isBlank(pathNameNew1)) {
                                catalog.setPathNameAll(pathNameNew1);
                            }
                        }
                    } else {
                        catalog.setPathIdAll("");
                        catalog.setPathNameAll("");
                    }
                } else {
                    catalog.setPathIdAll("");
                    catalog.setPathNameAll("");
                }


                return catalog;
            }).collect(Collectors.toList());

            // The organisation row is in this batch too, so its paths end up as computed from the
            // catalog table rather than the organisation walk above.
            updateBatchById(collect);

            deptCatalogInfos.addAll(collect);
        }
    }

    /**
     * 删除目录节点
     *
     * @param deptCatalogDzzwExchangeVO 要删除的目录
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void delCatalogFromDzzw(DeptCatalogDzzwExchangeVO deptCatalogDzzwExchangeVO) {
        // Deletion keeps the subtree: descendants are re-parented under a fixed bucket node
        // instead of being removed.
        if ("center".equals(nodeTypeProperties.getNodeType())) {

            return;
        }

        DzzwExchange dzzwExchange = deptCatalogDzzwExchangeVO.getDzzwExchange();
        if (dzzwExchange == null) {
            throw new CustomException(ExceptionEnums.DZZWEXCHANGE_NOTNULL);
        }

        // A request for an id with no catalog row does nothing.
        DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(dzzwExchange.getId());
        if (deptCatalogInfo != null) {
            // 更改相关pathId 和 pathName
            DeptCatalogInfo deleteCatalog = baseMapper.selectById("00@0");
            if (deleteCatalog == null) {
                deleteCatalog = new DeptCatalogInfo();
                deleteCatalog.setId("00@0");
                deleteCatalog.setName("已删除目录");
                deleteCatalog.setPublishState("PUB_YES");
                deleteCatalog.setSecLevel("MJ04");
                deleteCatalog.setShareAuthority("SHARE_UNCONDITIONAL");
                deleteCatalog.setType("CATALOG");
                deleteCatalog.setUseState(0);

                baseMapper.insert(deleteCatalog);
            }

            // The list starts with the node being deleted and continues with every descendant in
            // tree order.
            List<DeptCatalogInfo> childrenList = this.getCatalogChildrenByPid(deptCatalogInfo.getId());

            if (CollectionUtils.isNotEmpty(childrenList)) {
                childrenList.forEach(item -> {
                    String pathId = item.getPathIdAll();
                    if (StringUtils.isNotEmpty(pathId)) {
                        // The greedy "(.*)" swallows everything up to the last occurrence of the
                        // deleted id, so "X/O/C1" with O deleted becomes "00@0/C1" and "X/O"
                        // becomes "00@0".
                        pathId = pathId.replaceAll("(.*)" + Pattern.quote(String.valueOf(deptCatalogInfo.getId())), "00@0");
                    }
                    String pathName = item.getPathNameAll();
                    if (StringUtils.isNotEmpty(pathName)) {
                        // Names are rewritten the same way, matching up to the last occurrence of
                        // the deleted node's name as plain text.
                        pathName = pathName.replaceAll("(.*)" + Pattern.quote(String.valueOf(deptCatalogInfo.getName())), "已删除目录");
                    }
                    item.setPathIdAll(pathId);
                    item.setPathNameAll(pathName);
                    // Only direct children change parent; deeper rows keep theirs and differ only
                    // in their rewritten paths.
                    if (Objects.equals(item.getParentId(), deptCatalogInfo.getId())) {
                        item.setParentId("00@0");
                    }
                });

                // Only the path strings of the descendants and the parentId of the direct children
                // change; the rows themselves are kept.
                deptCatalogInfoService.saveOrUpdateBatch(childrenList);
            }

            // The batch above also contains the deleted node, so deleting it afterwards is
            // required; saving after the delete would insert it again.
            baseMapper.deleteById(deptCatalogInfo.getId());

            // 删除相关权限信息
            catalogAuthService.deleteByCatalogId(deptCatalogInfo.getId());

        }
    }

    /**
     * Walks up the organisation table, appending "/id" and "/name" child-first, and stops at the
     * first id the lookup does not find.
     */
    private void getOrgParentByNodeId(String nodeId, String nodeName, StringBuffer pathId, StringBuffer pathName) {
        DzzwExchange dzzwExchange = cenExchangeInfoService.getById(nodeId);
        // The current node is appended before the lookup result is checked, so an unknown start id
        // still yields "/id".
        pathId.append("/" + nodeId);
        pathName.append("/" + nodeName);
        if (dzzwExchange != null) {
            String parentId = dzzwExchange.getParentId();
            String parentName = null;
            DzzwExchange parentOrg = cenExchangeInfoService.getById(parentId);
            // A missing parent ends the chain with one more call on an empty id, which appends a
            // lone "/" and gives results such as "/P/G/".
            if (parentOrg != null && !StringUtils.isBlank(parentId)) {
                parentName = parentOrg.getName();
            } else {
                parentName = "";
                parentId = "";
            }
            // Both buffers are shared across the recursion, so callers must pass fresh buffers for
            // each path.
            this.getOrgParentByNodeId(parentId, parentName, pathId, pathName);
        }

    }

    /**
     * 获取到正确顺序的Id和Name
     *
     * @param pathString 待转换的路径
     */
    @Override
    public String getRightPath(String pathString) {
        // Reverses the segments of a child-first path: "O/X" becomes "X/O".
        StringBuffer pathNew = new StringBuffer();
        // String.split drops trailing empty strings, so the trailing "/" left by the walks
        // produces no empty segment.
        String[] split = pathString.split("/");
        if (split.length > 0) {
            pathNew.append(split[split.length - 1]);
            for (int i = split.length - 2; i > -1; i--) {
                pathNew.append("/" + split[i]);
            }
        }

        // An empty input splits into one empty segment and comes back as null, which callers test
        // with isBlank before storing.
        if (!StringUtils.isBlank(pathNew)) {
            return pathNew.toString();
        }

        return null;
    }

    // 递归获取组织机构和目录的路径
    private void getCatalogPathByNodeId(String nodeId, String nodeName, StringBuffer pathId, StringBuffer pathName) {
        // Same walk as getOrgParentByNodeId but over the catalog table, ending at a missing node
        // or one whose nodeType is blank or COMPANY.
        DeptCatalogInfo deptCatalogInfo = baseMapper.selectById(nodeId);
        pathId.append("/" + nodeId);
        pathName.append("/" + nodeName);
        // A stopping node is still appended first, so the company node becomes the first segment
        // after reversal.
        if (deptCatalogInfo != null && !StringUtils.isBlank(deptCatalogInfo.getNodeType()) && !ExchangeNodeType.COMPANY.getCode()
                .equals(deptCatalogInfo.getNodeType())) {
            String parentId = deptCatalogInfo.getParentId();
            String parentName = null;

            DeptCatalogInfo parentCatalog = baseMapper.selectById(parentId);
            if (parentCatalog != null && !StringUtils.isBlank(parentId)) {
                parentName = parentCatalog.getName();
            } else {
                parentName = "";
                parentId = "";
            }

            this.getCatalogPathByNodeId(parentId, parentName, pathId, pathName);
        }

    }

    // 通过pathName和pathId模糊匹配，获取对应部门下的所有子节点目录。
    public List<DeptCatalogInfo> getChangeList(String name, String id) {

        // Each LIKE filter is added only when its argument is non-empty; with both empty the query
        // returns every catalog row.
        LambdaQueryWrapper<DeptCatalogInfo> queryWrapper = Wrappers.<DeptCatalogInfo>lambdaQuery(getEntityClass())
                .like(StringUtils.isNotEmpty(name), DeptCatalogInfo::getPathNameAll, name)
                .like(StringUtils.isNotEmpty(id), DeptCatalogInfo::getPathIdAll, id);

        List<DeptCatalogInfo> deptCatalogInfos = baseMapper.selectList(queryWrapper);
        return deptCatalogInfos;
    }

    // 通过组织id查找所有的子节点
    public List<DeptCatalogInfo> getRegionChildrenByPid(String nodeId) {
        // Returns the node's row followed by its descendants depth-first, or an empty list when no
        // tree comes back; each row costs one getById.
        CatalogTreeVO deptCatalogTree = deptCatalogInfoService.getDeptCatalogTree(null, nodeId, null);
        List<DeptCatalogInfo> reslist = new ArrayList<>();
        if (deptCatalogTree != null) {
            reslist.add(deptCatalogInfoService.getById(deptCatalogTree.getId()));
            if (deptCatalogTree != null && CollectionUtils.isNotEmpty(deptCatalogTree.getChildren())) {
                this.getRegionList(deptCatalogTree.getChildren(), reslist);
            }
        }
        return reslist;
    }

    // 通过节点id查找所有子节点的目录
    public List<DeptCatalogInfo> getCatalogChildrenByPid(String nodeId) {
        // Same result shape as getRegionChildrenByPid: the root row first, then all descendants in
        // pre-order.
        CatalogTreeVO deptCatalogTree = deptCatalogInfoService.getDeptCatalogTree(null, nodeId, null);
        List<DeptCatalogInfo> reslist = new ArrayList<>();
        if (deptCatalogTree != null) {
            reslist.add(deptCatalogInfoService.getById(deptCatalogTree.getId()));
            if (CollectionUtils.isNotEmpty(deptCatalogTree.getChildren())) {
                this.getCtList(deptCatalogTree.getChildren(), reslist);
            }
        }
        return reslist;
    }

    /**
     * Adds each tree node's row and then recurses into its children, so parents always precede
     * their descendants in the result.
     */
    public void getRegionList(List<CatalogTreeVO> deptCatalogTreeList, List<DeptCatalogInfo> reslist) {
        if (CollectionUtils.isNotEmpty(deptCatalogTreeList)) {
            deptCatalogTreeList.stream().forEach(d -> {
                reslist.add(deptCatalogInfoService.getById(d.getId()));
                List<CatalogTreeVO> children = d.getChildren();
                if (CollectionUtils.isNotEmpty(children)) {
                    this.getRegionList(children, reslist);
                }
            });

        }
    }

    // 获取子目录
    public void getCtList(List<CatalogTreeVO> deptCatalogTreeList, List<DeptCatalogInfo> reslist) {
        // Depth-first copy of the tree into the result, fetching each node's row by id before
        // visiting its children.
        if (CollectionUtils.isNotEmpty(deptCatalogTreeList)) {
            deptCatalogTreeList.stream().forEach(d -> {
                reslist.add(deptCatalogInfoService.getById(d.getId()));
                List<CatalogTreeVO> children = d.getChildren();
                if (CollectionUtils.isNotEmpty(children)) {
                    this.getCtList(children, reslist);
                }
            });

        }
    }

    public List<CatalogAuth> getAuthBySync(String catalogId) {
        LambdaQueryWrapper<CatalogAuth> query = Wrappers.lambdaQuery(CatalogAuth.class);
        // Returns permissions whose source is SYNC; the catalog filter applies only when an id is
        // given, so an empty id returns all SYNC permissions.
        query.eq(StringUtils.isNotEmpty(catalogId), CatalogAuth::getCatalogId, catalogId)
                .eq(CatalogAuth::getCatalogFrom, "SYNC");
        List<CatalogAuth> list = catalogAuthService.list(query);
        return list;
    }
}
