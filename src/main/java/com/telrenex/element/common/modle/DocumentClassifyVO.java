package com.telrenex.element.common.modle;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * A subject classification of a document, with its name (copied from DataClassifyVO).
 */
@Data
@ApiModel(value = "DocumentClassifyVO对象", description = "公文主题分类")
public class DocumentClassifyVO {

    @ApiModelProperty("分类id")
    private String id;

    @ApiModelProperty("分类名称")
    private String name;

    @ApiModelProperty("分类编码")
    private String code;

    @ApiModelProperty("上级分类id")
    private String parentId;
}
