package com.telrenex.element.catalog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.catalog.domain.CatalogPublishAll;

/**
 * 全部已发布目录 (catalog_publish_all) 持久层
 */
public interface CatalogPublishAllMapper extends BaseMapper<CatalogPublishAll> {

}
