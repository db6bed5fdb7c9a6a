/*
 * Carries a list of catalog node ids and is the single argument of
 * DeptCatalogInfoMapper.selectCatalogCountByDocument, which returns a Long count.
 */
package com.telrenex.element.catalog.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * <p>
 * 目录Ids请求实体
 * </p>
 */
@Data
@Accessors(chain = true)
@ApiModel(value = "CatalogCountListDTO对象", description = "目录Ids")
public class CatalogCountListDTO {
    /**
     * Lombok generates getter and chained setter.
     */
    @ApiModelProperty(value = "目录idList")
    private List<String> nodeIds;

}
