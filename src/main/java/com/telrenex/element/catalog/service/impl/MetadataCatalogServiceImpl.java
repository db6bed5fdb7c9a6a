package com.telrenex.element.catalog.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.element.catalog.domain.MetadataCatalog;
import com.telrenex.element.catalog.mapper.MetadataCatalogMapper;
import com.telrenex.element.catalog.service.MetadataCatalogService;

import org.springframework.stereotype.Service;

/**
 * 元数据 服务实现类
 */
@Service
public class MetadataCatalogServiceImpl extends ServiceImpl<MetadataCatalogMapper, MetadataCatalog> implements MetadataCatalogService {

}
