package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.DeptDocumentOper;

/**
 * <p>
 * 档案操作表 Mapper 接口
 * </p>
 */
public interface DeptDocumentOperMapper extends BaseMapper<DeptDocumentOper> {

}
