/*
 * MyBatis-Plus BaseMapper for ex_send_group rows, adding no methods of its own.
 */
package com.telrenex.exchange.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.exchange.entity.ExSendGroup;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ExSendGroupMapper extends BaseMapper<ExSendGroup> {
}
