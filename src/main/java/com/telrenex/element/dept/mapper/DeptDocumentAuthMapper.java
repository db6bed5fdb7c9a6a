package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.DeptDocumentAuth;

/**
 * 部门档案权限表 Mapper 接口
 */
public interface DeptDocumentAuthMapper extends BaseMapper<DeptDocumentAuth> {

}
