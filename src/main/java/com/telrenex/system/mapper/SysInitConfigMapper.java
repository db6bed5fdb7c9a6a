package com.telrenex.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.system.domain.SysInitConfig;
import org.apache.ibatis.annotations.Mapper;

/**
 * Node settings.
 */
@Mapper
public interface SysInitConfigMapper extends BaseMapper<SysInitConfig> {
}
