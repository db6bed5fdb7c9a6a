/*
 * MyBatis-Plus service contract for ExSendFile rows; adds nothing beyond the generic CRUD of
 * IService.
 */
package com.telrenex.exchange.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.exchange.entity.ExSendFile;

public interface ExSendFileService extends IService<ExSendFile> {
}
