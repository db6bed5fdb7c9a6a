package com.telrenex.element.catalog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.catalog.domain.CatalogAuth;

/**
 * 目录授权 (catalog_auth) 持久层
 */
public interface CatalogAuthMapper extends BaseMapper<CatalogAuth> {

}
