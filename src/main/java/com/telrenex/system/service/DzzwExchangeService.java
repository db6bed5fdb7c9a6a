package com.telrenex.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.system.domain.DzzwExchange;

/**
 * Organisation units: companies and their departments.
 */
public interface DzzwExchangeService extends IService<DzzwExchange> {
}
