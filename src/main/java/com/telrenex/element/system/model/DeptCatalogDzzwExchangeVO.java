package com.telrenex.element.system.model;

import com.telrenex.system.domain.DzzwExchange;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 组织机构同步至目录: one organisation unit and what happened to it (add, upd or del).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DeptCatalogDzzwExchangeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 操作类型: add, upd, del */
    private String type;

    /** 组织机构 */
    private DzzwExchange dzzwExchange;
}
