package com.telrenex.element.approval.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.model.AccessApplyMainDTO;
import com.telrenex.element.approval.model.AccessApplyMainVO;
import com.telrenex.element.approval.model.SimpleSqlCountVo;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

/**
 * 公文访问申请表 Mapper 接口. The SQL of the three queries lives in
 * mapper/approval/AccessApplyMainMapper.xml (written with the approval lists).
 */
@Mapper
public interface AccessApplyMainMapper extends BaseMapper<AccessApplyMain> {

    List<AccessApplyMainVO> queryList(AccessApplyMainDTO dto);

    List<AccessApplyMainVO> queryAccessFlowList(AccessApplyMainDTO dto);

    List<SimpleSqlCountVo> queryAccessCount(String userUri);
}
