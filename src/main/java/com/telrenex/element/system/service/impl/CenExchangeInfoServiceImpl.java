/*
 * Reads and writes organisation units in dzzw_exchange through MyBatis-Plus, with del_flag "1" as
 * a soft delete. List lookups start from activeQuery, which leaves out deleted units, and pass
 * through sortedList, which orders them in memory by numeric sort and then by id. Lookups built on
 * getById return deleted rows, except getDzzwExchange, which filters them. getExchangeTree takes
 * its root from getDzzwExchange and assembles the subtree from all active units grouped by
 * parentId. getOwnDeptList takes its company from the signed-in user.
 */
package com.telrenex.element.system.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.system.enums.ExchangeNodeType;
import com.telrenex.element.system.model.CenDzzwOrganizationInfoVO;
import com.telrenex.element.system.model.DzzwExchangeTreeVO;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.mapper.DzzwExchangeMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 组织机构信息 over dzzw_exchange. A company row has companyId = its own id; a department row has
 * companyId = its company and deptId = its own id.
 */
@Service
public class CenExchangeInfoServiceImpl extends ServiceImpl<DzzwExchangeMapper, DzzwExchange> implements CenExchangeInfoService {

    private static final Logger log = LoggerFactory.getLogger(CenExchangeInfoServiceImpl.class);

    /**
     * Written into incoming units that carry no del flag.
     */
    private static final String DEL_FLAG_NORMAL = "0";

    /**
     * Marks a soft-deleted unit; a null flag still counts as active in activeQuery.
     */
    private static final String DEL_FLAG_DELETED = "1";

    @Autowired
    private TokenService tokenService;

    @Override
    public CenDzzwOrganizationInfoVO getOrganizationInfo(String orgId) {
        if (StringUtils.isBlank(orgId)) {
            return null;
        }
        DzzwExchange unit = getById(orgId);
        if (unit == null) {
            return null;
        }
        CenDzzwOrganizationInfoVO vo = new CenDzzwOrganizationInfoVO();
        vo.setDzzwExchangeDepartment(unit);
        // A unit with no company id, or one that points to itself, is treated as its own company
        // only when its node type is company; otherwise the company is null.
        if (StringUtils.isBlank(unit.getCompanyId()) || unit.getCompanyId().equals(unit.getId())) {
            vo.setDzzwExchangeCompany(ExchangeNodeType.COMPANY.getCode().equals(unit.getNodeType()) ? unit : null);
        } else {
            vo.setDzzwExchangeCompany(getById(unit.getCompanyId()));
        }
        return vo;
    }

    @Override
    public void savedOrgInfoSync(DzzwExchange dzzwExchange) {
        if (dzzwExchange == null || StringUtils.isBlank(dzzwExchange.getId())) {
            return;
        }
        // A blank flag becomes "0", while a flag sent by the parent node is kept, so a unit that
        // arrives with "1" is saved as deleted.
        if (StringUtils.isBlank(dzzwExchange.getDelFlag())) {
            dzzwExchange.setDelFlag(DEL_FLAG_NORMAL);
        }
        saveOrUpdate(dzzwExchange);
    }

    @Override
    public void deleteOrgInfo(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        DzzwExchange unit = getById(id);
        if (unit == null) {
            return;
        }
        // The row is kept and only flagged, so getDzzwExchange and every activeQuery-based lookup
        // leave it out from then on.
        DzzwExchange deleted = new DzzwExchange();
        deleted.setId(id);
        deleted.setDelFlag(DEL_FLAG_DELETED);
        updateById(deleted);
    }

    @Override
    public List<DzzwExchange> getOwnDeptList() {
        LoginUser loginUser = tokenService.getLoginUser();
        // With no signed-in user, or no company on them, the result is an empty list rather than
        // null.
        if (loginUser == null || StringUtils.isBlank(loginUser.getCompanyId())) {
            return new ArrayList<>();
        }
        return sortedList(activeQuery()
                .eq(DzzwExchange::getCompanyId, loginUser.getCompanyId())
                .eq(DzzwExchange::getNodeType, ExchangeNodeType.DEPT.getCode()));
    }

    @Override
    public List<DzzwExchange> getDzzwExchangeListByCompanyId(String companyId) {
        if (StringUtils.isBlank(companyId)) {
            return new ArrayList<>();
        }
        // Matches the company's own row and each row whose companyId is the company; the nested
        // and(...) keeps the or inside, so the del-flag condition applies to both.
        return sortedList(activeQuery().and(w -> w.eq(DzzwExchange::getCompanyId, companyId).or().eq(DzzwExchange::getId, companyId)));
    }

    @Override
    public DzzwExchange getDzzwExchange(String id) {
        if (StringUtils.isBlank(id)) {
            return null;
        }
        DzzwExchange unit = getById(id);
        // Unlike getOrganizationInfo, this method reports a soft-deleted unit as null.
        return unit == null || DEL_FLAG_DELETED.equals(unit.getDelFlag()) ? null : unit;
    }

    @Override
    public DzzwExchange queryExchangeByDeptSerial(String deptSerial) {
        if (StringUtils.isBlank(deptSerial)) {
            return null;
        }
        // Serials can repeat. The first in sort order wins: units with sort "2" and "1" give the
        // one with "1".
        List<DzzwExchange> list = sortedList(activeQuery().eq(DzzwExchange::getSerial, deptSerial));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<DzzwExchangeTreeVO> getExchangeTree(String nodeId) {
        List<DzzwExchangeTreeVO> result = new ArrayList<>();
        // A blank, unknown or deleted nodeId gives an empty list.
        DzzwExchange root = getDzzwExchange(nodeId);
        if (root == null) {
            return result;
        }
        // All active units are loaded once and grouped by parentId, so siblings keep sort order
        // and a unit with a blank parent is never anyone's child.
        Map<String, List<DzzwExchange>> byParent = sortedList(activeQuery()).stream()
                .filter(d -> StringUtils.isNotBlank(d.getParentId()))
                .collect(Collectors.groupingBy(DzzwExchange::getParentId));
        // A single seen set serves the whole recursion, so a unit reachable twice appears only
        // under the first parent visited.
        result.add(toTree(root, byParent, new HashSet<>()));
        return result;
    }

    private DzzwExchangeTreeVO toTree(DzzwExchange unit, Map<String, List<DzzwExchange>> byParent, Set<String> seen) {
        seen.add(unit.getId());
        DzzwExchangeTreeVO node = new DzzwExchangeTreeVO();
        node.setId(unit.getId());
        node.setLabel(unit.getName());
        node.setParentId(unit.getParentId() == null ? "" : unit.getParentId());
        node.setNodeType(unit.getNodeType());
        List<DzzwExchangeTreeVO> children = new ArrayList<>();
        for (DzzwExchange child : byParent.getOrDefault(unit.getId(), Collections.emptyList())) {
            // a unit that is its own ancestor would loop for ever
            if (!seen.contains(child.getId())) {
                children.add(toTree(child, byParent, seen));
            }
        }
        node.setChildren(children);
        return node;
    }

    @Override
    public List<String> getDeptIdList(String companyId) {
        // The LinkedHashSet keeps the company first and drops its second copy, since its own row
        // also comes back from getDzzwExchangeListByCompanyId.
        Set<String> ids = new LinkedHashSet<>();
        if (StringUtils.isNotBlank(companyId)) {
            ids.add(companyId);
            getDzzwExchangeListByCompanyId(companyId).forEach(d -> ids.add(d.getId()));
        }
        return new ArrayList<>(ids);
    }

    @Override
    public List<String> getOrgIdList(String companyId) {
        // The given id comes first even when it is unknown or deleted. The other active companies
        // follow in sort order, and a blank id yields just those.
        Set<String> ids = new LinkedHashSet<>();
        if (StringUtils.isNotBlank(companyId)) {
            ids.add(companyId);
        }
        sortedList(activeQuery().eq(DzzwExchange::getNodeType, ExchangeNodeType.COMPANY.getCode()))
                .forEach(d -> ids.add(d.getId()));
        return new ArrayList<>(ids);
    }

    /** Units not deleted. */
    private LambdaQueryWrapper<DzzwExchange> activeQuery() {
        LambdaQueryWrapper<DzzwExchange> query = Wrappers.lambdaQuery(DzzwExchange.class);
        query.and(w -> w.isNull(DzzwExchange::getDelFlag).or().ne(DzzwExchange::getDelFlag, DEL_FLAG_DELETED));
        return query;
    }

    /** The units matching the query, in sort order (numeric sort first, then id). */
    private List<DzzwExchange> sortedList(LambdaQueryWrapper<DzzwExchange> query) {
        // The sort column is a string, so ordering is done here, numerically, after the query.
        List<DzzwExchange> list = new ArrayList<>(list(query));
        // For example, sorts "10", "2", "x" and null order as 2, 10, then the last two by id,
        // because both map to Long.MAX_VALUE; null ids go last.
        list.sort(Comparator.comparing((DzzwExchange d) -> sortNumber(d.getSort()))
                .thenComparing(DzzwExchange::getId, Comparator.nullsLast(Comparator.naturalOrder())));
        return list;
    }

    private static long sortNumber(String sort) {
        try {
            // Null or non-numeric sort values go to the end.
            return sort == null ? Long.MAX_VALUE : Long.parseLong(sort.trim());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
