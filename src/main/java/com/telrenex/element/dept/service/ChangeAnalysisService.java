/*
 * Contract with one method that handles a document for a given SyncChange record.
 */
package com.telrenex.element.dept.service;

import com.telrenex.element.system.domain.SyncChange;

public interface ChangeAnalysisService {

    void changeHandleDocument(SyncChange syncChange);

}
