package com.telrenex.element.dept.model;

import com.telrenex.element.common.enums.DateRangeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * Time-chart query: the caller gives a date range (day7 by default); the service works out
 * startDate, endDate and the grouping dateType, and sets the company from the signed-in user.
 */
@Data
@ApiModel(value = "ModelQueryDTO对象", description = "统计图查询对象")
public class ModelQueryDTO {

    @ApiModelProperty("时间范围：day0、day7、day30、month12")
    private DateRangeEnum dateRange;

    @ApiModelProperty(value = "开始时间", hidden = true)
    private Date startDate;

    @ApiModelProperty(value = "结束时间", hidden = true)
    private Date endDate;

    @ApiModelProperty(value = "统计粒度", hidden = true)
    private String dateType;

    @ApiModelProperty(value = "单位id", hidden = true)
    private String companyId;
}
