/*
 * Service over TransDataFile rows offering only the generic MyBatis-Plus IService operations.
 */
package com.telrenex.element.trans.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.trans.domain.TransDataFile;

public interface ITransDataFileService extends IService<TransDataFile> {
}
