package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * One row of a document statistic (by classification or by user): a name and its count.
 */
@Data
@ApiModel(value = "DocumentStatVO对象", description = "公文统计结果")
public class DocumentStatVO {

    @ApiModelProperty("统计项id")
    private String id;

    @ApiModelProperty("统计项名称")
    private String name;

    @ApiModelProperty("数量")
    private Integer count;
}
