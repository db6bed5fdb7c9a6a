package com.telrenex.element.catalog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.catalog.domain.DeptCatalogUmask;

/**
 * <p>
 *  元数据掩码发布范围表 持久层
 * </p>
 */
public interface DeptCatalogUmaskMapper extends BaseMapper<DeptCatalogUmask> {

}
