/*
 * Mapper for SyncConvert task rows, with only BaseMapper's inherited CRUD methods.
 */
package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.SyncConvert;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SyncConvertMapper extends BaseMapper<SyncConvert> {
}
