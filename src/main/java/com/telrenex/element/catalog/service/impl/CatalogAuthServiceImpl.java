/*
 * Reads and deletes catalog auth rows through MyBatis-Plus lambda queries on one table. Every
 * method checks its input first and, on a blank id or an empty id list, returns an empty list or
 * does nothing without touching the database. Results are ordered by create time, except the
 * in-force auths of one unit, which come newest update first.
 */
package com.telrenex.element.catalog.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.catalog.domain.CatalogAuth;
import com.telrenex.element.catalog.mapper.CatalogAuthMapper;
import com.telrenex.element.catalog.model.DeptCatalogAuthUseIdVO;
import com.telrenex.element.catalog.service.CatalogAuthService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * 目录授权 服务实现类
 */
@Service
public class CatalogAuthServiceImpl extends ServiceImpl<CatalogAuthMapper, CatalogAuth> implements CatalogAuthService {

    @Override
    public List<DeptCatalogAuthUseIdVO> selectAuthUseList(List<String> catalogIds) {
        List<DeptCatalogAuthUseIdVO> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(catalogIds)) {
            return result;
        }
        // Rows without a unit are left out; ascending create time makes the map below list each
        // unit in the order of its first auth.
        LambdaQueryWrapper<CatalogAuth> query = Wrappers.lambdaQuery(CatalogAuth.class)
                .in(CatalogAuth::getCatalogId, catalogIds)
                .isNotNull(CatalogAuth::getUseId)
                .orderByAsc(CatalogAuth::getCreateTime);
        // A set per unit counts each catalog once: a unit with two auths on C1 and one on C2 gets
        // count 2, not 3.
        Map<String, Set<String>> catalogsByUser = new LinkedHashMap<>();
        for (CatalogAuth auth : list(query)) {
            catalogsByUser.computeIfAbsent(auth.getUseId(), k -> new LinkedHashSet<>()).add(auth.getCatalogId());
        }
        catalogsByUser.forEach((useId, catalogs) -> {
            DeptCatalogAuthUseIdVO vo = new DeptCatalogAuthUseIdVO();
            vo.setUseId(useId);
            vo.setCount(catalogs.size());
            result.add(vo);
        });
        return result;
    }

    @Override
    public List<CatalogAuth> getCatalogAuthByCatId(String catalogId) {
        if (StringUtils.isBlank(catalogId)) {
            return new ArrayList<>();
        }
        return list(Wrappers.lambdaQuery(CatalogAuth.class)
                .eq(CatalogAuth::getCatalogId, catalogId)
                .orderByAsc(CatalogAuth::getCreateTime));
    }

    @Override
    public List<CatalogAuth> getCatalogAuthList(String catalogId, String useId) {
        if (StringUtils.isBlank(catalogId) || StringUtils.isBlank(useId)) {
            return new ArrayList<>();
        }
        // Reference point for the end time; an auth passes when its end time is at or after it.
        Date today = DateUtils.zeroTimeDate(new Date());
        // The and(...) puts the end-time OR in parentheses, so it cannot loosen the catalog and
        // unit conditions; rows with no end time never expire.
        return list(Wrappers.lambdaQuery(CatalogAuth.class)
                .eq(CatalogAuth::getCatalogId, catalogId)
                .eq(CatalogAuth::getUseId, useId)
                .and(w -> w.isNull(CatalogAuth::getEndTime).or().ge(CatalogAuth::getEndTime, today))
                .orderByDesc(CatalogAuth::getUpdateTime));
    }

    @Override
    public void deleteByCatalogId(String catalogId) {
        if (StringUtils.isBlank(catalogId)) {
            return;
        }
        remove(Wrappers.lambdaQuery(CatalogAuth.class).eq(CatalogAuth::getCatalogId, catalogId));
    }
}
