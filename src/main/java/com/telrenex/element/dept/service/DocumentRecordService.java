/*
 * MyBatis-Plus service contract for DocumentRecord entries, adding save, lookup by dh and parsing
 * of file content into records.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.dept.domain.DocumentRecord;

/**
 * <p>
 * indoc(I)电子公文附件表 服务类
 * </p>
 *
 */
public interface DocumentRecordService extends IService<DocumentRecord> {

    void saveRecordData(DocumentRecord documentRecord, Integer sign);

    DocumentRecord queryInfoByDh(String dh);

    /**
     * Narrows queryInfoByDh by also requiring the document id.
     */
    DocumentRecord queryTransInfoByDh(String docId, String dh);

    void parseAndSaveRecordInfo(String fileId, String docId, String content);
}
