package com.telrenex.element.approval.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.approval.domain.AccessApplyNote;

import org.apache.ibatis.annotations.Mapper;

/**
 * 公文访问申请审批记录表 Mapper 接口
 */
@Mapper
public interface AccessApplyNoteMapper extends BaseMapper<AccessApplyNote> {
}
