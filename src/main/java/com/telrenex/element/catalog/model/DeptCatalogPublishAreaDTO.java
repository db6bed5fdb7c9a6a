/*
 * Request body for a catalog's publish scope: a list of organisation ids plus a Boolean all flag,
 * which stays null when absent; Lombok adds chained accessors.
 */
package com.telrenex.element.catalog.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * <p>描述：发布范围</p >
 */
@ApiModel(value = "DeptCatalogPublishAreaDTO对象",description = "发布范围")
@Data
@Accessors(chain = true)
public class DeptCatalogPublishAreaDTO {

    @ApiModelProperty("发布范围List")
    private List<String> orgIdList;

    @ApiModelProperty("发布范围是否可全部")
    private Boolean allFlag;

}
