/*
 * MyBatis-Plus BaseMapper for ex_comm_user rows, adding no methods of its own.
 */
package com.telrenex.exchange.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.exchange.entity.ExCommUser;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ExCommUserMapper extends BaseMapper<ExCommUser> {
}
