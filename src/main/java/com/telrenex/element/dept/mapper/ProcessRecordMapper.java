/*
 * Mapper for ProcessRecord rows, with only BaseMapper's inherited CRUD methods.
 */
package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.ProcessRecord;

import org.springframework.stereotype.Component;

@Component
public interface ProcessRecordMapper extends BaseMapper<ProcessRecord> {
}
