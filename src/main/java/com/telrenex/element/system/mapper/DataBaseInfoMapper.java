/*
 * MyBatis-Plus mapper for DataBaseInfo rows; every method it offers comes from BaseMapper.
 */
package com.telrenex.element.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.system.domain.DataBaseInfo;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DataBaseInfoMapper extends BaseMapper<DataBaseInfo> {
}
