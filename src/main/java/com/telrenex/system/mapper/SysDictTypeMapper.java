package com.telrenex.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.common.core.domain.entity.SysDictType;
import org.apache.ibatis.annotations.Mapper;

/**
 * Dictionaries.
 */
@Mapper
public interface SysDictTypeMapper extends BaseMapper<SysDictType> {
}
