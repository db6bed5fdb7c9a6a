package com.telrenex.element.catalog.model;

import lombok.Data;

/**
 * The fields of a published catalog that may still be changed; blank ones are left as they are.
 */
@Data
public class CatalogUsingVO {

    private String id;

    private String name;

    private String remark;

    private String sort;

    private String dataType;

    private String resourceKeyword;

    private String maintainName;
}
