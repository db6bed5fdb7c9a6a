package com.telrenex.element.catalog.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.element.catalog.domain.DeptCatalogSub;
import com.telrenex.element.catalog.model.CatalogListDTO;
import com.telrenex.element.catalog.model.CatalogListVO;
import com.telrenex.element.catalog.model.CatalogTreeVO;
import com.telrenex.element.catalog.model.DeptCatalogDelListDTO;
import com.telrenex.element.catalog.model.DeptCatalogSubDTO;
import com.telrenex.element.catalog.model.DeptSubCatalogListVO;
import com.telrenex.element.catalog.model.DeptSubCatalogQueryDTO;
import com.telrenex.element.catalog.model.DeptSubInfolVO;

import java.util.List;

/**
 * <p>
 * 内管目录表 服务类
 * </p>
 *
 */
public interface DeptCatalogSubService extends IService<DeptCatalogSub> {


    /**
     * Returns a plain CatalogListVO list for a CatalogListDTO, the same query shape that
     * getAllList takes in DeptCatalogInfoService.
     */
    List<CatalogListVO> getSubList(CatalogListDTO catalogListDTO);

    /**
     * 目录订阅查询
     * @param deptSubCatalogQueryDTO
     * @return
     */
    TableDataInfo<List<DeptSubCatalogListVO>> getDeptSubCatalogList(DeptSubCatalogQueryDTO deptSubCatalogQueryDTO);

    /**
     * 目录批量取消或撤回
     * @param operation
     * @param deptCatalogDelListDTO
     */
    void batchSubCatalog(String operation, DeptCatalogDelListDTO deptCatalogDelListDTO);

    /**
     * Returns every subscription row linked to one catalog id. It is a list because one catalog
     * can have several subscriptions.
     */
    List<DeptCatalogSub> getsubinfoByCatalogId(String id);


    /**
     * 申请目录订阅
     * @param deptCatalogSubDTO
     */
    void applySubCatalog(DeptCatalogSubDTO deptCatalogSubDTO);

    /**
     * 目录订阅查看详情
     * @param id
     * @return
     */
    DeptSubInfolVO getDeptSubInfo(String id);


    /**
     * 获取订阅目录树
     * @param deptId
     * @param userId
     * @param catalogName
     * @return
     */
    List<CatalogTreeVO> getDeptSubCatalogTree(String deptId, String userId, String catalogName);

    /**
     * REVOKE and CANCEL, declared below, are the operation codes this interface defines for the
     * first argument, operator; the second argument is the catalog id.
     */
    void subCancelOrRevoke(String operator, String catalogId);

    String REVOKE = "revoke";


    String CANCEL = "cancel";
}
