/*
 * One document entry in the center's document search answer; dates are kept as the strings the
 * center sends, and directoryId is the catalog the document sits in.
 */
package com.telrenex.element.catalog.model;

import lombok.Data;

/**
 * A document as the center's /api/search/document lists it.
 */
@Data
public class DocumentApiVo {

    private String id;

    private String title;

    private String directoryId;

    private String secLevel;

    private String shareAuthority;

    private String sendCode;

    private String sendOffice;

    private String sendFileDate;

    private String createFileDate;

    private String companyId;

    private String companyName;

    private String deptName;
}
