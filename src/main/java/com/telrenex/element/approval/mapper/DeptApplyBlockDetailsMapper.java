package com.telrenex.element.approval.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.approval.domain.DeptApplyBlockDetails;

import org.apache.ibatis.annotations.Mapper;

/**
 * 用户申请文件遮挡详情表 DAO 接口
 *
 */
@Mapper
public interface DeptApplyBlockDetailsMapper extends BaseMapper<DeptApplyBlockDetails> {
}
