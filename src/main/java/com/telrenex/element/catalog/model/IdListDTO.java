/*
 * Request body holding a list of catalog ids under nodeIds.
 */
package com.telrenex.element.catalog.model;

import lombok.Data;

import java.util.List;

/**
 * Catalog ids (nodeIds).
 */
@Data
public class IdListDTO {

    private List<String> nodeIds;
}
