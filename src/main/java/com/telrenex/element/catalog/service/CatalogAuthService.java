package com.telrenex.element.catalog.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.catalog.domain.CatalogAuth;
import com.telrenex.element.catalog.model.DeptCatalogAuthUseIdVO;

import java.util.List;

/**
 * 目录授权 服务类
 */
public interface CatalogAuthService extends IService<CatalogAuth> {

    /**
     * For each unit holding an auth on any of the catalogs: on how many of them (distinct
     * catalogs). Empty for no ids.
     */
    List<DeptCatalogAuthUseIdVO> selectAuthUseList(List<String> catalogIds);

    /**
     * Every auth row of the catalog.
     */
    List<CatalogAuth> getCatalogAuthByCatId(String catalogId);

    /**
     * The auths of unit useId on the catalog still in force (no end time, or ending today or
     * later), the latest first.
     */
    List<CatalogAuth> getCatalogAuthList(String catalogId, String useId);

    /**
     * Removes every auth row of the catalog.
     */
    void deleteByCatalogId(String catalogId);
}
