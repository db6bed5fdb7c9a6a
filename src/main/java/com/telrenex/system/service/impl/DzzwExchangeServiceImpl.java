/*
 * Exposes the MyBatis-Plus generic CRUD service for DzzwExchange rows through DzzwExchangeMapper,
 * adding no methods of its own.
 */
package com.telrenex.system.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.mapper.DzzwExchangeMapper;
import com.telrenex.system.service.DzzwExchangeService;
import org.springframework.stereotype.Service;

@Service
public class DzzwExchangeServiceImpl extends ServiceImpl<DzzwExchangeMapper, DzzwExchange> implements DzzwExchangeService {
}
