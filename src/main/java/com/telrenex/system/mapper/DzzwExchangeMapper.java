package com.telrenex.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.system.domain.DzzwExchange;
import org.apache.ibatis.annotations.Mapper;

/**
 * Organisation units.
 */
@Mapper
public interface DzzwExchangeMapper extends BaseMapper<DzzwExchange> {
}
