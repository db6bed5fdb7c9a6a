/*
 * MyBatis-Plus mapper that gives BatchDataInfo records the standard CRUD operations of BaseMapper.
 */
package com.telrenex.element.batch.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.batch.domain.BatchDataInfo;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BatchDataInfoMapper extends BaseMapper<BatchDataInfo> {
}
