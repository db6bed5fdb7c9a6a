/*
 * MyBatis-Plus service contract for DocumentShareCompany rows: a paged listing driven by a query
 * DTO and a share action driven by a save DTO.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.element.dept.domain.DocumentShareCompany;
import com.telrenex.element.dept.model.DocumentShareCompanyQueryDTO;
import com.telrenex.element.dept.model.DocumentShareCompanySaveDTO;
import com.telrenex.element.dept.model.DocumentShareCompanyVO;

import java.util.List;

public interface DocumentShareCompanyService extends IService<DocumentShareCompany> {

    /**
     * Returns one page wrapped in TableDataInfo rather than a bare list.
     */
    TableDataInfo<List<DocumentShareCompanyVO>> getDocumentList(DocumentShareCompanyQueryDTO queryDTO);

    void shareDocument(DocumentShareCompanySaveDTO shareCompanySaveDTO);
}
