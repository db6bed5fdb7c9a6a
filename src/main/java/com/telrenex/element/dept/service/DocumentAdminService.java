/*
 * Contract with a single bulk operation over a list of document ids.
 */
package com.telrenex.element.dept.service;

import java.util.List;

public interface DocumentAdminService {
    void batchReduction(List<String> docIds);
}
