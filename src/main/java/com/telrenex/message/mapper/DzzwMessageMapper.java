package com.telrenex.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.message.entity.DzzwMessage;
import org.apache.ibatis.annotations.Mapper;

/**
 * In-app messages.
 */
@Mapper
public interface DzzwMessageMapper extends BaseMapper<DzzwMessage> {
}
