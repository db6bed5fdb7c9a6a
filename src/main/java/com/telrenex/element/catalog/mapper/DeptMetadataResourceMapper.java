package com.telrenex.element.catalog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.catalog.domain.DeptMetadataResource;

/**
 * <p>
 * 目录和元数据资源表 Mapper 接口
 * </p>
 */
public interface DeptMetadataResourceMapper extends BaseMapper<DeptMetadataResource> {

}
