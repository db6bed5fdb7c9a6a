/*
 * Batch request over catalogs: a list of primary keys and a single rejection reason held once for
 * the whole list, with Lombok chained setters.
 */
package com.telrenex.element.catalog.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * <p>描述：批量订阅目录</p >
 */
@ApiModel(value = "DeptCatalogSubListDTO对象",description = "批量订阅目录")
@Data
@Accessors(chain = true)
public class DeptCatalogSubListDTO {

    @ApiModelProperty("主键List")
    private List<String> idList;

    @ApiModelProperty("驳回理由")
    private String revokeReason;
}
