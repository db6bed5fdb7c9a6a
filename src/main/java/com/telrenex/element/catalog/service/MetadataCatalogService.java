package com.telrenex.element.catalog.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.catalog.domain.MetadataCatalog;

/**
 * 元数据 服务类
 */
public interface MetadataCatalogService extends IService<MetadataCatalog> {

}
