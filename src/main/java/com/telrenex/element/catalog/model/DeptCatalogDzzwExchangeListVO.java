package com.telrenex.element.catalog.model;

import com.telrenex.system.domain.DzzwExchange;
import lombok.Data;

import java.util.List;

/**
 * Organisation units to bring into the catalog tree: type add / upd / del.
 */
@Data
public class DeptCatalogDzzwExchangeListVO {

    private String type;

    private List<DzzwExchange> dzzwExchangeList;
}
