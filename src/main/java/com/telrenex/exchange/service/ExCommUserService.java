/*
 * MyBatis-Plus service contract for ExCommUser rows; adds nothing beyond the generic CRUD of
 * IService.
 */
package com.telrenex.exchange.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.exchange.entity.ExCommUser;

public interface ExCommUserService extends IService<ExCommUser> {
}
