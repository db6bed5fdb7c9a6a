package com.telrenex.element.common.modle;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Paging parameters of a list query. BaseController.startPage() reads the same names from the
 * request, so a query object extending this documents and carries them.
 */
@Data
public class PageInfoDto {

    @ApiModelProperty(value = "当前页")
    private Integer pageNum;

    @ApiModelProperty(value = "每页显示数据")
    private Integer pageSize;

    @ApiModelProperty(value = "排序列")
    private String orderByColumn;

    @ApiModelProperty(value = "排序的方向：asc / desc")
    private String isAsc;
}
