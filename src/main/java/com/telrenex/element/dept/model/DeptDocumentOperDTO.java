/*
 * Records one operation on a department document: the operator's name, the operation time, the
 * resulting state and the collecting-system flag, with Lombok @Data generating accessors, equals,
 * hashCode and toString.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@Data
@ApiModel(value = "DeptDocumentOperDTO对象", description = "部门公文操作记录")
public class DeptDocumentOperDTO {

    @ApiModelProperty("操作人name")
    private String operName;

    @ApiModelProperty("操作时间")
    private Date operTime;

    @ApiModelProperty("状态")
    private String state;

    @ApiModelProperty("采集系统标识")
    private String collectType;

}
