/*
 * MyBatis-Plus service for ProcessRecord entities that adds deletion of the records tied to a file
 * id.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.dept.domain.ProcessRecord;

public interface ProcessRecordService extends IService<ProcessRecord> {

    void deleteProcessRecordByFileId(String fileId);

}
