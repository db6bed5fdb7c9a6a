/*
 * Declares the service for catalog property records: saving one record, listing them as a table
 * page, deleting a batch by id, listing the records in use and marking a batch as in use. Because
 * it extends IService, the generic MyBatis-Plus create, read, update and delete methods also come
 * with it.
 */
package com.telrenex.element.catalog.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.element.catalog.domain.DeptCatalogUmask;
import com.telrenex.element.catalog.model.DeptCatalogDelListDTO;
import com.telrenex.element.catalog.model.DeptCatalogUmaskDTO;
import com.telrenex.element.catalog.model.DeptCatalogUmaskVO;

import java.util.List;

/**
 * <p>
 * 内管目录属性表 服务类
 * </p>
 *
 */
public interface DeptCatalogUmaskService extends IService<DeptCatalogUmask> {




    /**
     * 目录属性新增和修改
     * @param deptCatalogUmaskDTO
     */
    void insertInfo(DeptCatalogUmaskDTO deptCatalogUmaskDTO);

    /**
     * Takes no filter arguments and returns the records wrapped as a table page.
     */
    TableDataInfo<List<DeptCatalogUmaskVO>> getDeptCatalogList();

    void delCatalogInfo(DeptCatalogDelListDTO deptCatalogDelListDTO);

    /**
     * 检索目录属性
     * @return
     */
    List<DeptCatalogUmask> getDeptCatalogListUsed();

    /**
     * Marks each listed id as in use.
     */
    void updDeptCatalogListUsed(DeptCatalogDelListDTO deptCatalogDelListDTO);
}
