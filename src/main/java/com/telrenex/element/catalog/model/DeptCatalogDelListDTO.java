/*
 * Request body holding a list of catalog ids together with a publish scope and reject and withdraw
 * reason texts; Lombok's chained setters return this object, so several fields can be set in one
 * expression.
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
@ApiModel(value = "DeptCatalogDelListDTO对象", description = "目录Ids")
public class DeptCatalogDelListDTO {

    @ApiModelProperty(value = "目录idList")
    private List<String> idList;

    @ApiModelProperty(value = "发布范围List")
    private List<String> orgIdList;

    /**
     * Documented values are the strings YES and NO; the class itself does no check on the value.
     */
    @ApiModelProperty(value = "发布范围是否全部：YES 是，NO 否")
    private String allFlag;

    @ApiModelProperty(value = "驳回原因")
    private String revokeReason;

    @ApiModelProperty(value = "撤回原因")
    private String withdrawReason;

}
