package com.telrenex.element.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.flow.domain.FlowTodoInfo;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 待办及审批信息表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface FlowTodoInfoMapper extends BaseMapper<FlowTodoInfo> {

}
