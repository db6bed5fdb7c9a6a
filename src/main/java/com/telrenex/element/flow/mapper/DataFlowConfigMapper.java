package com.telrenex.element.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.flow.domain.DataFlowConfig;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 数据流转中心配置表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface DataFlowConfigMapper extends BaseMapper<DataFlowConfig> {

}
