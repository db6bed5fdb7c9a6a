package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.JgsyPiwenku;

import org.apache.ibatis.annotations.Mapper;

/**
* @Description: 文件格式数据来源mapper
*/

@Mapper
public interface JgsyPiwenkuMapper extends BaseMapper<JgsyPiwenku> {
}
