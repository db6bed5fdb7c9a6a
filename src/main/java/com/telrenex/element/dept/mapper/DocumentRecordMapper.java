package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.DocumentRecord;

import org.apache.ibatis.annotations.Mapper;

/**
* @Description: 文档日志(部门和公司的)mapper
*/

@Mapper
public interface DocumentRecordMapper extends BaseMapper<DocumentRecord> {
}
