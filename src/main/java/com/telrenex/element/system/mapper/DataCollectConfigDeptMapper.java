/*
 * MyBatis-Plus mapper for DataCollectConfigDept rows; every method it offers is inherited from
 * BaseMapper.
 */
package com.telrenex.element.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.system.domain.DataCollectConfigDept;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DataCollectConfigDeptMapper extends BaseMapper<DataCollectConfigDept> {
}
