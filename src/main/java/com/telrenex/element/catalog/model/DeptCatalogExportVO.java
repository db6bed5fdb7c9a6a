package com.telrenex.element.catalog.model;

import lombok.Data;

/**
 * The columns of the catalog Excel export (exportExcelTwo), in sheet order.
 */
@Data
public class DeptCatalogExportVO {

    private Integer index;

    private String name;

    private String remark;

    private String dataTypeName;

    private String code;

    private String shareAuthorityName;

    private String secLevelName;

    private String resourceKeyword;

    private String maintainName;

    private String sort;
}
