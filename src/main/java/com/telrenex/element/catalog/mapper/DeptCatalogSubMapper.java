package com.telrenex.element.catalog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.catalog.domain.DeptCatalogSub;
import com.telrenex.element.catalog.model.CatalogListDTO;
import com.telrenex.element.catalog.model.CatalogListVO;
import com.telrenex.element.catalog.model.DeptSubCatalogListVO;
import com.telrenex.element.catalog.model.DeptSubCatalogQueryDTO;
import com.telrenex.element.catalog.model.DeptSubInfolVO;

import java.util.List;

/**
 * <p>
 *  元数据-发布范围表持久层
 * </p>
 */
public interface DeptCatalogSubMapper extends BaseMapper<DeptCatalogSub> {

    /**
     * 获取切换公司的发布范围
     *
     * @param param 入参
     * @return 返回发布范围集合
     */
    List<DeptSubCatalogListVO> getSubCatalogList(DeptSubCatalogQueryDTO param);

    /**
     * 获取未发布的目录list
     *
     * @param deptCatalogUnPublishParam 入参
     * @return 未发布的目录list
     */
    List<CatalogListVO> getAllSubCatalogList(CatalogListDTO deptCatalogUnPublishParam);

    /**
     * 获取发布范围详情信息
     */
    DeptSubInfolVO getDeptSubInfo(String id);
}
