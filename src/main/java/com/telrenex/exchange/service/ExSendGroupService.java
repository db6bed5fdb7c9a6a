/*
 * MyBatis-Plus service contract for ExSendGroup rows; adds nothing beyond the generic CRUD of
 * IService.
 */
package com.telrenex.exchange.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.exchange.entity.ExSendGroup;

public interface ExSendGroupService extends IService<ExSendGroup> {
}
