package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.DeptDocumentClassify;

/**
 * <p>
 * 档案分类表 Mapper 接口
 * </p>
 */
public interface DeptDocumentClassifyMapper extends BaseMapper<DeptDocumentClassify> {

}
