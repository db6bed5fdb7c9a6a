package com.telrenex.element.catalog.model;

import lombok.Data;

/**
 * A catalog's extra metadata item: the link (id, catalogId, metadataId) with the metadata's own
 * fields.
 */
@Data
public class CatalogOrgiExtraVO {

    private String id;

    private String catalogId;

    private String metadataId;

    /** the metadata's parent item */
    private String parentId;

    private String name;

    private String code;

    private String type;

    private String sort;

    private String remark;
}
