package com.telrenex.element.catalog.model;

import lombok.Data;

import java.util.List;

/**
 * A node of the catalog tree documents are filed in. nodeCount: how many documents lie in the node
 * and its published sub-catalogs.
 */
@Data
public class CatalogDocumentTreeVO {

    private String id;

    private String name;

    private String code;

    /** ORG / CATALOG */
    private String type;

    private String nodeType;

    private String parentId;

    private String parentName;

    private String pathIdAll;

    private String secLevel;

    private String shareAuthority;

    private String publishState;

    private String sort;

    private String companyId;

    private String deptId;

    private Long nodeCount;

    private List<CatalogDocumentTreeVO> children;
}
