package com.telrenex.element.catalog.model;

import lombok.Data;

/**
 * A unit (useId) and on how many of the asked catalogs it holds an auth (count).
 */
@Data
public class DeptCatalogAuthUseIdVO {

    private String useId;

    private Integer count;
}
