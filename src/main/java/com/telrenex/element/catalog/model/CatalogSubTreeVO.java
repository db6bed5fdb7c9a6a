package com.telrenex.element.catalog.model;

import lombok.Data;

import java.util.List;

/**
 * A node of the center's tree of subscribed and published catalogs (/api/search/subCatalogTree).
 */
@Data
public class CatalogSubTreeVO {

    private String id;

    private String name;

    private String code;

    /** ORG / CATALOG */
    private String type;

    private String parentId;

    private String pathIdAll;

    private String pathNameAll;

    private String secLevel;

    private String shareAuthority;

    private String companyId;

    private String deptId;

    private String publishState;

    private String sort;

    private Integer noteCount;

    private List<CatalogSubTreeVO> children;
}
