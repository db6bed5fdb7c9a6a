package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.DeptDocumentAccessUser;

import org.apache.ibatis.annotations.Mapper;

/**
* @Description: 部门文档权限之员工权限表（提交给公司级权限）mapper
*/

@Mapper
public interface DeptDocumentAccessUserMapper extends BaseMapper<DeptDocumentAccessUser> {
}
