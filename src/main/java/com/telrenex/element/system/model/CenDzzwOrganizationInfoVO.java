package com.telrenex.element.system.model;

import com.telrenex.system.domain.DzzwExchange;
import lombok.Data;

import java.io.Serializable;

/**
 * 组织机构信息: an organisation unit (dzzwExchangeDepartment, the unit asked for) and the company it
 * belongs to (dzzwExchangeCompany; the unit itself when it is a company).
 */
@Data
public class CenDzzwOrganizationInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 所属单位 */
    private DzzwExchange dzzwExchangeCompany;

    /** 部门 (查询的机构本身) */
    private DzzwExchange dzzwExchangeDepartment;
}
