/*
 * MyBatis-Plus service for DocumentRecord entities that parses a record's data and saves it for a
 * given file id.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.dept.domain.DocumentRecord;

public interface TransDocumentDataService extends IService<DocumentRecord> {
    void parseAndSaveData(DocumentRecord documentRecord, String fileId);
}
