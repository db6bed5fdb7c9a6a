package com.telrenex.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.system.domain.SysOperLog;
import org.apache.ibatis.annotations.Mapper;

/**
 * The operation log.
 */
@Mapper
public interface SysOperLogMapper extends BaseMapper<SysOperLog> {
}
