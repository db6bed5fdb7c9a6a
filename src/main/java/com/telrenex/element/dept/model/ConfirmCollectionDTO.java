/*
 * Request body for batch actions on documents: a required list of document IDs plus an operation
 * code.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@ApiModel(value = "ConfirmCollectionDTO对象", description = "确认采集参数")
@Data
public class ConfirmCollectionDTO {

    @ApiModelProperty(value = "公文ID数组" , required = true)
    private List<String> idList;

    /**
     * Hidden from the Swagger docs; the annotation lists the codes 1 batch delete, 2 batch ignore
     * and 3 confirm collection.
     */
    @ApiModelProperty(value = "操作类型：1批量删除，2批量忽略，3确认采集",hidden = true)
    private String operatorType;

}
