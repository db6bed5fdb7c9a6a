package com.telrenex.element.catalog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.catalog.domain.MetadataCatalog;

/**
 * 元数据 (metadata_catalog) 持久层
 */
public interface MetadataCatalogMapper extends BaseMapper<MetadataCatalog> {

}
