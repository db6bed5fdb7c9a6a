/*
 * Response body for one catalog entry: its parent, its providing company, two dictionary-coded
 * classifications and a path, each held as a plain string with Lombok getters and chained setters.
 */
package com.telrenex.element.catalog.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * <p>
 * 目录信息列表响应体
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ApiModel(value = "DeptCatalogInfoBaseVO对象", description = "目录信息表")
public class DeptCatalogInfoBaseVO {
    /**
     * Paired with parentName below, as createCompanyId is with createCompanyName; the class does
     * not keep id and name consistent.
     */
    @ApiModelProperty(value = "父Id")
    private String parentId;

    @ApiModelProperty(value = "父name")
    private String parentName;

    @ApiModelProperty(value = "资源提供方Id")
    private String createCompanyId;

    @ApiModelProperty(value = "资源提供方name")
    private String createCompanyName;

    /**
     * Holds a code from the ELE_CATALOG_RESOURCE dictionary type, just as dataType holds one from
     * ELE_DATA_TYPE.
     */
    @ApiModelProperty(value = "资源分类（dictType:ELE_CATALOG_RESOURCE）")
    private String resourceClassify;

    @ApiModelProperty(value = "目录类型（字典：ELE_DATA_TYPE）")
    private String dataType;

    @ApiModelProperty(value = "目录分类")
    private String path;

}
