/*
 * MyBatis-Plus BaseMapper for ex_receive_group rows (ExReceiveGroup), adding no methods of its
 * own.
 */
package com.telrenex.exchange.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.exchange.entity.ExReceiveGroup;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ExReceiveGroupMapper extends BaseMapper<ExReceiveGroup> {
}
