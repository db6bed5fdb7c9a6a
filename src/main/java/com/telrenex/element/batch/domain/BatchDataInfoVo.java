/*
 * Display form of one batch data row, reusing BatchDataInfo's field names; its code is shown as
 * the archive number and its name as the title.
 */
package com.telrenex.element.batch.domain;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class BatchDataInfoVo {

    @ApiModelProperty(value = "id")
    private String id;

    @ApiModelProperty(value = "批量数据编码,显示成档号")
    private String dataInfoCode;

    @ApiModelProperty(value = "批量数据名称，显示成题名")
    private String dataInfoName;

    @ApiModelProperty(value = "执行状态:0:待执行,1:成功,2 错误,3 执行中")
    private String runStatus;

    @ApiModelProperty(value = "执行错误")
    private String runMsg;
}
