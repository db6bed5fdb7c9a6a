/*
 * Contract for handling documents from SyncOcr and SyncTxt records.
 */
package com.telrenex.element.dept.service;

import com.telrenex.element.system.domain.SyncOcr;
import com.telrenex.element.system.domain.SyncTxt;

public interface OcrAnalysisService {

    /**
     * Interface constants are implicitly public static final, so every implementer shares this
     * value.
     */
    String RESULT_NUM = "200";

    void ocrHandleDocument(SyncOcr syncOcr);

    void txtHandleDocument(SyncTxt syncTxt);

}
