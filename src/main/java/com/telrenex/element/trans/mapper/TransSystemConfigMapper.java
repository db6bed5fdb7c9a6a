/*
 * Generic MyBatis-Plus CRUD mapper for TransSystemConfig rows; the config lookups build their
 * queries on it.
 */
package com.telrenex.element.trans.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.trans.domain.TransSystemConfig;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TransSystemConfigMapper extends BaseMapper<TransSystemConfig> {
}
