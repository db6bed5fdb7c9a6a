package com.telrenex.element.catalog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.catalog.domain.CatalogOrgiExtra;

/**
 * 目录扩展信息项 (catalog_orgi_extra) 持久层
 */
public interface CatalogOrgiExtraMapper extends BaseMapper<CatalogOrgiExtra> {

}
