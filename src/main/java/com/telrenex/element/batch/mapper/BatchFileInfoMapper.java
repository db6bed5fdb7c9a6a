/*
 * MyBatis-Plus mapper that gives BatchFileInfo records the standard CRUD operations of BaseMapper.
 */
package com.telrenex.element.batch.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.batch.domain.BatchFileInfo;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BatchFileInfoMapper extends BaseMapper<BatchFileInfo> {

}
