/*
 * MyBatis-Plus mapper for DataClassify rows; every method it offers comes from BaseMapper.
 */
package com.telrenex.element.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.system.domain.DataClassify;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DataClassifyMapper extends BaseMapper<DataClassify> {
}
