package com.telrenex.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.common.core.domain.entity.SysDictData;
import org.apache.ibatis.annotations.Mapper;

/**
 * Dictionary entries.
 */
@Mapper
public interface SysDictDataMapper extends BaseMapper<SysDictData> {
}
