/*
 * MyBatis-Plus service contract for ExReceiveGroup rows; adds nothing beyond the generic CRUD of
 * IService.
 */
package com.telrenex.exchange.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.exchange.entity.ExReceiveGroup;

public interface ExReceiveGroupService extends IService<ExReceiveGroup> {
}
