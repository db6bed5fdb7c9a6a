package com.telrenex.element.catalog.model;

import lombok.Data;

import java.util.List;

/**
 * Request of the center's /api/search/subCatalogTree: the tree below catalogId of catalogType
 * (ORG / CATALOG), from the auths of the kinds in catalogAuthFrom (PUBLISHED, WANT).
 */
@Data
public class SearchCatalogApiDto {

    private String catalogId;

    private String catalogType;

    private List<String> catalogAuthFrom;

    /** the caller's sign-in token */
    private String token;
}
