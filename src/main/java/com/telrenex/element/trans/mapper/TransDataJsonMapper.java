/*
 * Generic MyBatis-Plus CRUD mapper for TransDataJson rows; it declares no queries of its own.
 */
package com.telrenex.element.trans.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.trans.domain.TransDataJson;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TransDataJsonMapper extends BaseMapper<TransDataJson> {
}
