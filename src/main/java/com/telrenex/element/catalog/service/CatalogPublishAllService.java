package com.telrenex.element.catalog.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.catalog.domain.CatalogPublishAll;
import com.telrenex.element.catalog.model.CatalogDetailVO;
import com.telrenex.element.catalog.model.CatalogListDTO;
import com.telrenex.element.catalog.model.CatalogListVO;

import java.util.List;

/**
 * 全部已发布目录 服务类
 */
public interface CatalogPublishAllService extends IService<CatalogPublishAll> {

    /**
     * The catalog with its labels and the names of its parent and company; null when there is no
     * such catalog.
     */
    CatalogDetailVO getDetailById(String id);

    /**
     * The catalogs of the query (one query: a PageHelper page started before applies), sorted.
     */
    List<CatalogListVO> getList(CatalogListDTO listDTO);
}
