package com.telrenex.element.catalog.model;

import lombok.Data;

/**
 * Query of the catalogs handed down by the center (catalog_publish_all): those below parentId
 * (blank: all), in publishState (blank: any). companyId: the asking unit. model DEPT lists
 * catalogs only, without organisation nodes.
 */
@Data
public class CatalogListDTO {

    private String parentId;

    private String companyId;

    private String publishState;

    private String model;

    /** 关键字: name, path or summary contains it */
    private String keyword;
}
