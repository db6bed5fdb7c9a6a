package com.telrenex.element.catalog.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.catalog.domain.CatalogOrgiExtra;

import java.util.List;

/**
 * 目录扩展信息项 服务类
 */
public interface CatalogOrgiExtraService extends IService<CatalogOrgiExtra> {

    /**
     * Removes the catalog's extra items.
     */
    void deleteCatalogExtraByCatId(String catalogId);

    /**
     * The catalog's extra items, in the order they were attached.
     */
    List<CatalogOrgiExtra> getCatalogOrgiExtraCatId(String catalogId);

    /**
     * Makes the catalog's extra items exactly the given metadata ids (blank and repeated ids
     * dropped; an empty list removes them all). A null list leaves them as they are.
     */
    void saveCatalogExtra(String catalogId, List<String> metadataIds);
}
