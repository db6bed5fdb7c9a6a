/*
 * MyBatis-Plus BaseMapper for ex_send_file rows, adding no methods of its own.
 */
package com.telrenex.exchange.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.exchange.entity.ExSendFile;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ExSendFileMapper extends BaseMapper<ExSendFile> {
}
