/*
 * Binds the filter and paging inputs for listing documents of one subscribed catalog, with
 * Lombok-generated accessors.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 已订阅目录公文查询条件
 */
@Data
@ApiModel(value = "SubCatalogDocumentDTO对象", description = "已订阅目录公文查询条件")
public class SubCatalogDocumentDTO {

    @ApiModelProperty(value = "标题")
    private String title;
    @ApiModelProperty(value = "目录id", required = true)
    private String catalogId;
    @ApiModelProperty("开始发文日期,格式yyyy-mm-dd")
    private String sendDateBegin;
    @ApiModelProperty("结束发文日期,格式yyyy-mm-dd")
    private String sendDateEnd;
    @ApiModelProperty("共享权限：无条件共享SHARE_UNCONDITIONAL，有条件共享SHARE_CONDITIONAL，不共享SHARE_NO")
    private String shareAuthority;
    /**
     * Integer rather than int, so an omitted value stays null; the documented defaults of 10 rows
     * and page 1 are not applied in this class.
     */
    @ApiModelProperty("每页行数,默认10")
    private Integer pageSize;
    @ApiModelProperty("页数，默认1")
    private Integer pageNumber;
}
