/*
 * Maps a system company id to an exchange unit's URI and name under its own id; Lombok generates
 * accessors, equals, hashCode and toString.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "DzzwCompareDTO对象", description = "系统对比表")
public class DzzwCompareDTO {

    @ApiModelProperty(value = "id")
    private String id;

    @ApiModelProperty(value = "系统单位id")
    private String companyId;

    @ApiModelProperty(value = "交换单位URI")
    private String exchUri;

    @ApiModelProperty(value = "交换单位名称")
    private String exchName;


}
