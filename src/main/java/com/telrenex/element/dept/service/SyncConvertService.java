/*
 * MyBatis-Plus service for SyncConvert records that handles the document for one record, which may
 * throw any Exception, and deletes records by file id.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.dept.domain.SyncConvert;

public interface SyncConvertService extends IService<SyncConvert> {
     void convertHandleDocument(SyncConvert syncConvert) throws Exception;

     void deleteByFileId(String fileId);
}
