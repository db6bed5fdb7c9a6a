/*
 * Keeps the extra items of a catalog as rows linking the catalog to metadata ids. Saving replaces
 * the set: the old rows are deleted and the new ones inserted in one transaction, and reading
 * returns them by create time.
 */
package com.telrenex.element.catalog.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.catalog.domain.CatalogOrgiExtra;
import com.telrenex.element.catalog.mapper.CatalogOrgiExtraMapper;
import com.telrenex.element.catalog.service.CatalogOrgiExtraService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 目录扩展信息项 服务实现类
 */
@Service
public class CatalogOrgiExtraServiceImpl extends ServiceImpl<CatalogOrgiExtraMapper, CatalogOrgiExtra> implements CatalogOrgiExtraService {

    @Override
    public void deleteCatalogExtraByCatId(String catalogId) {
        if (StringUtils.isBlank(catalogId)) {
            return;
        }
        remove(Wrappers.lambdaQuery(CatalogOrgiExtra.class).eq(CatalogOrgiExtra::getCatalogId, catalogId));
    }

    @Override
    public List<CatalogOrgiExtra> getCatalogOrgiExtraCatId(String catalogId) {
        if (StringUtils.isBlank(catalogId)) {
            return new ArrayList<>();
        }
        return list(Wrappers.lambdaQuery(CatalogOrgiExtra.class)
                .eq(CatalogOrgiExtra::getCatalogId, catalogId)
                .orderByAsc(CatalogOrgiExtra::getCreateTime));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveCatalogExtra(String catalogId, List<String> metadataIds) {
        // A null list returns before the delete, whereas an empty list reaches it and ends with no
        // rows.
        if (StringUtils.isBlank(catalogId) || metadataIds == null) {
            return;
        }
        deleteCatalogExtraByCatId(catalogId);
        // Trimmed, first-seen order, duplicates dropped: [" m1", "m1", "", "m2"] becomes m1, m2.
        Set<String> ids = new LinkedHashSet<>();
        for (String metadataId : metadataIds) {
            if (StringUtils.isNotBlank(metadataId)) {
                ids.add(metadataId.trim());
            }
        }
        List<CatalogOrgiExtra> extras = new ArrayList<>();
        for (String metadataId : ids) {
            CatalogOrgiExtra extra = new CatalogOrgiExtra();
            extra.setCatalogId(catalogId);
            extra.setMetadataId(metadataId);
            extras.add(extra);
        }
        // saveBatch is skipped when nothing is left to insert.
        if (!extras.isEmpty()) {
            saveBatch(extras);
        }
    }
}
