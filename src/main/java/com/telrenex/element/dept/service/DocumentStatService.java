/*
 * Statistics contract built on MyBatis-Plus IService over DeptDocument, returning totals by
 * classify, by user, by department and as a time chart.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.common.modle.TimeChartVo;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.model.DocumentStatDTO;
import com.telrenex.element.dept.model.DocumentStatVO;
import com.telrenex.element.dept.model.ModelQueryDTO;

import java.util.List;

public interface DocumentStatService extends IService<DeptDocument> {

    /**
     * Both classify and user totals take an Integer type selector whose meaning this contract
     * leaves open.
     */
    List<DocumentStatVO> totalClassify(Integer type);

    List<DocumentStatVO> totalUser(Integer type);

    DocumentStatDTO totalByDept();

    TimeChartVo documentTotal(ModelQueryDTO modelQueryDTO);

}
