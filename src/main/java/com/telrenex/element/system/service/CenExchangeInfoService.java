package com.telrenex.element.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.system.model.CenDzzwOrganizationInfoVO;
import com.telrenex.element.system.model.DzzwExchangeTreeVO;
import com.telrenex.system.domain.DzzwExchange;

import java.util.List;

/**
 * 组织机构 (dzzw_exchange): companies and their departments. Lookups by id (getById) see every
 * row; the list, tree and serial lookups leave out deleted units (del_flag "1").
 */
public interface CenExchangeInfoService extends IService<DzzwExchange> {

    /**
     * The unit and the company it belongs to, or null when the unit is unknown.
     */
    CenDzzwOrganizationInfoVO getOrganizationInfo(String orgId);

    /**
     * Saves a unit received from the parent node (insert or overwrite by id) in dzzw_exchange only.
     * The catalog tree is not touched; the caller brings its organisation node in step.
     */
    void savedOrgInfoSync(DzzwExchange dzzwExchange);

    /**
     * Marks a unit deleted in dzzw_exchange (the parent node deleted it). The catalog tree is not
     * touched; the caller takes the unit's node out of it.
     */
    void deleteOrgInfo(String id);

    /** The departments of the signed-in user's company. */
    List<DzzwExchange> getOwnDeptList();

    /** The units of a company: the company itself and its departments. */
    List<DzzwExchange> getDzzwExchangeListByCompanyId(String companyId);

    /** The unit with this id, or null when it is unknown or deleted. */
    DzzwExchange getDzzwExchange(String id);

    /** The unit whose serial (编号) is the given one, or null. */
    DzzwExchange queryExchangeByDeptSerial(String deptSerial);

    /** The unit with this id as the root of its subtree (children through parentId). */
    List<DzzwExchangeTreeVO> getExchangeTree(String nodeId);

    /** The ids of a company's units: the company itself and its departments. */
    List<String> getDeptIdList(String companyId);

    /** The ids of every company a catalog can be published to, the given company first. */
    List<String> getOrgIdList(String companyId);
}
