package com.telrenex.element.catalog.model;

import lombok.Data;

import java.util.List;

/**
 * Metadata resource ids (idList).
 */
@Data
public class MetadataIdListDTO {

    private List<String> idList;
}
