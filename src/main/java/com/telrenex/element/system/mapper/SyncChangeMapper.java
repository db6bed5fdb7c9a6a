/*
 * MyBatis-Plus mapper for SyncChange rows; every method it offers comes from BaseMapper.
 */
package com.telrenex.element.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.system.domain.SyncChange;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SyncChangeMapper extends BaseMapper<SyncChange> {
}
