package com.telrenex.element.catalog.model;

import lombok.Data;

/**
 * Request of the center's /api/search/document: the documents of catalogId (with its sub-catalogs
 * when catalogNestDocument), filtered by title, share authority and send dates, one page.
 */
@Data
public class SearchDocumentApiDto {

    private String catalogId;

    private boolean catalogNestDocument;

    private String title;

    private String shareAuthority;

    private String sendDateBegin;

    private String sendDateEnd;

    private Integer pageNumber;

    private Integer pageSize;

    /** the caller's sign-in token */
    private String token;
}
