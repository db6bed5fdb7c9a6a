package com.telrenex.element.catalog.model;

import lombok.Data;

/**
 * A catalog template to create (no id) or change; resourceClassify, name, dataType and remark are
 * required.
 */
@Data
public class DeptCatalogUmaskDTO {

    private String id;

    private String name;

    private String resourceClassify;

    private String dataType;

    private String remark;

    private String secLevel;

    private String shareAuthority;

    private String resourceKeyword;

    private String maintainName;

    private String useState;
}
