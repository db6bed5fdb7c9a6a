package com.telrenex.element.catalog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.model.CatalogCountListDTO;

/**
 * <p>
 *  目录信息持久层
 * </p>
 */
public interface DeptCatalogInfoMapper extends BaseMapper<DeptCatalogInfo> {

    /**
     * 根据父目录id查询未发布数量
     * @param deptCatalogUnPublishParam 查询数量参数
     * @return 未发布的目录数量
     */
    Long selectCatalogCountByDocument(CatalogCountListDTO deptCatalogUnPublishParam);
}
