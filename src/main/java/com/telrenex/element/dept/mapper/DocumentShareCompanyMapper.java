/*
 * Mapper for archive-to-company share rows that adds one filtered list query.
 */
package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.dept.domain.DocumentShareCompany;
import com.telrenex.element.dept.model.DocumentShareCompanyQueryDTO;
import com.telrenex.element.dept.model.DocumentShareCompanyVO;

import java.util.List;

/**
* @Description: 档案共享公司表（部门档案共享到公司）mapper
*/

public interface DocumentShareCompanyMapper extends BaseMapper<DocumentShareCompany> {

    /**
     * Criteria come from the query DTO, and results are returned as view objects rather than
     * DocumentShareCompany entities.
     */
    List<DocumentShareCompanyVO> getDocumentShareCompanyList(DocumentShareCompanyQueryDTO queryDTO);
}
