/*
 * Presents one row of the unit mapping for listing: the dzzw_compare fields, the system company's
 * name beside its id, and both timestamps.
 */
package com.telrenex.element.dept.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * A unit mapping as listed, with the system company's name.
 */
@Data
@ApiModel(value = "DzzwCompareVO对象", description = "交换单位对照信息")
public class DzzwCompareVO {

    @ApiModelProperty(value = "id")
    private String id;

    @ApiModelProperty(value = "系统单位id")
    private String companyId;

    @ApiModelProperty(value = "系统单位名称")
    private String companyName;

    @ApiModelProperty(value = "交换单位URI")
    private String exchUri;

    @ApiModelProperty(value = "交换单位名称")
    private String exchName;

    /**
     * Written as text in the yyyy-MM-dd HH:mm:ss pattern in the GMT+8 zone, so an instant at 00:30
     * UTC shows as 08:30 on the same day.
     */
    @ApiModelProperty(value = "创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * Uses the same pattern and zone as createTime.
     */
    @ApiModelProperty(value = "更新时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
}
