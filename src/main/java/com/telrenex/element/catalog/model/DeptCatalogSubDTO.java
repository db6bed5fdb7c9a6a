package com.telrenex.element.catalog.model;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

import java.util.Date;

/**
 * A subscription application: the catalog and the period asked for (yyyy-MM-dd).
 */
@Data
public class DeptCatalogSubDTO {

    private String catalogId;

    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date startTime;

    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date endTime;
}
