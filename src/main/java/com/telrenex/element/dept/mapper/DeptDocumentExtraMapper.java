package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.DeptDocumentExtra;

/**
 * <p>
 * 其他扩展表 Mapper 接口
 * </p>
 */
public interface DeptDocumentExtraMapper extends BaseMapper<DeptDocumentExtra> {

}
