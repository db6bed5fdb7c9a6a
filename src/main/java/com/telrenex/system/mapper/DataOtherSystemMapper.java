package com.telrenex.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.system.domain.DataOtherSystem;
import org.apache.ibatis.annotations.Mapper;

/**
 * Registered third-party systems.
 */
@Mapper
public interface DataOtherSystemMapper extends BaseMapper<DataOtherSystem> {
}
