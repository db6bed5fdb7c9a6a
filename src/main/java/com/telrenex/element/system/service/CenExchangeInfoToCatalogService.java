package com.telrenex.element.system.service;

import com.telrenex.element.system.model.DeptCatalogDzzwExchangeVO;
import com.telrenex.system.domain.DzzwExchange;

import java.util.List;

/**
 * 组织机构同步至目录: keeps the catalog tree's organisation nodes in step with dzzw_exchange.
 */
public interface CenExchangeInfoToCatalogService {

    /** Adds, updates ("add", "upd") or deletes ("del") the unit's catalog node. */
    void getDzzwExchangeInfo2Catalog(DeptCatalogDzzwExchangeVO vo);

    /** Moves the units (and companyOrg, when given) with their subtrees under their company. */
    void updCatalogOrgCompany(List<DzzwExchange> dzzwExchangeList, DzzwExchange companyOrg);

    /** The id of the catalog with this id when it exists, else null. */
    String getCatalogById(String id);

    /** Deletes the unit's catalog node. */
    void delCatalogFromDzzw(DeptCatalogDzzwExchangeVO vo);

    /** Reverses a "/"-separated path. */
    String getRightPath(String pathString);
}
