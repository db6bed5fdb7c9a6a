/*
 * MyBatis-Plus service contract for ExReceiveFile rows; adds nothing beyond the generic CRUD of
 * IService.
 */
package com.telrenex.exchange.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.exchange.entity.ExReceiveFile;

public interface ExReceiveFileService extends IService<ExReceiveFile> {
}
