/*
 * MyBatis-Plus BaseMapper for ex_receive_file rows, adding no methods of its own.
 */
package com.telrenex.exchange.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.exchange.entity.ExReceiveFile;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ExReceiveFileMapper extends BaseMapper<ExReceiveFile> {
}
