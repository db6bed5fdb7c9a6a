/*
 * Mapper for archive rows that adds two list queries, both taking the same list DTO.
 */
package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.model.DeptDocumentListDTO;
import com.telrenex.element.dept.model.DeptDocumentListVO;

import java.util.List;

/**
 * <p>
 * 档案表 Mapper 接口
 * </p>
 */
public interface DeptDocumentMapper extends BaseMapper<DeptDocument> {

    /**
     * Returns list view objects built for display, not raw entities.
     */
    List<DeptDocumentListVO> getDeptDocumentList(DeptDocumentListDTO deptDocumentListDTO);

    /**
     * Takes the same criteria type as getDeptDocumentList but returns full DeptDocument entities.
     */
    List<DeptDocument> getAgainDocumentList(DeptDocumentListDTO deptDocumentListDTO);
}
