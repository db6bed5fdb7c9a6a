/*
 * Statistics queries over archives. The mapper is typed on DeptDocument for its inherited CRUD,
 * but its own queries return stat value objects.
 */
package com.telrenex.element.dept.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.common.modle.QueryKeyDateCountVo;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.model.DocumentStatDTO;
import com.telrenex.element.dept.model.DocumentStatVO;
import com.telrenex.element.dept.model.ModelQueryDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @Description: 文档数据统计mapper
 */
public interface DocumentStatMapper extends BaseMapper<DeptDocument> {

    List<DocumentStatVO> totalClassify(Integer topCount);

    List<DocumentStatVO> totalUser(@Param("topCount") Integer topCount,@Param("companyId") String companyId);

    /**
     * The same DTO type is both the argument and the single-row result.
     */
    DocumentStatDTO totalByDept(DocumentStatDTO docDto);

    List<QueryKeyDateCountVo> documentTotal(ModelQueryDTO modelQueryDTO);
}
