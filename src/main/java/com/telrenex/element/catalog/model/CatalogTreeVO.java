package com.telrenex.element.catalog.model;

import lombok.Data;

import java.util.List;

/**
 * A node of a catalog tree (organisation nodes and catalogs) with its children. noteCount: how
 * many catalogs lie below it.
 */
@Data
public class CatalogTreeVO {

    private String id;

    private String name;

    private String code;

    /** ORG / CATALOG */
    private String type;

    private String nodeType;

    private String parentId;

    private String parentName;

    private String pathIdAll;

    private String pathNameAll;

    private String secLevel;

    private String shareAuthority;

    private String publishState;

    private String sort;

    private String companyId;

    private String deptId;

    private long noteCount;

    private List<CatalogTreeVO> children;
}
