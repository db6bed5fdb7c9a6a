/*
 * MyBatis-Plus service contract for ExSendJobFile rows; adds nothing beyond the generic CRUD of
 * IService.
 */
package com.telrenex.exchange.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.exchange.entity.ExSendJobFile;

public interface ExSendJobFileService extends IService<ExSendJobFile> {
}
