/*
 * MyBatis-Plus mapper for archive file rows that adds one condition query to the inherited CRUD.
 */
package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.model.DeptDocumentFileDTO;

import java.util.List;

/**
 * <p>
 * 档案文件表 Mapper 接口
 * </p>
 */
public interface DeptDocumentFileMapper extends BaseMapper<DeptDocumentFile> {

    /**
     * The DTO holds the query criteria, and matches come back as DeptDocumentFile entities.
     */
    List<DeptDocumentFile> getListByCondition(DeptDocumentFileDTO deptDocumentFileDTO);
}
