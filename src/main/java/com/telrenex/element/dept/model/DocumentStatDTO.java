/*
 * Carries document-count statistics for a user and company on a given date, with department and
 * per-user totals overall and for that day; all counts are held as strings.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.Date;

@Data
@Accessors(chain = true)
@ApiModel(value = "DocumentStat", description = "统计发文数量")
public class DocumentStatDTO {

    @ApiModelProperty(value = "用户")
    private String userId;

    @ApiModelProperty(value = "单位")
    private String companyId;

    @ApiModelProperty(value = "当前日期")
    private Date todayDate;

    @ApiModelProperty(value = "部门公文入库总量")
    private String deptSum;

    @ApiModelProperty(value = "今日收发文总量")
    private String deptTodaySum;

    @ApiModelProperty(value = "我的公文入库总量")
    private String userSum;

    @ApiModelProperty(value = "今日收发文总量")
    private String userTodaySum;

}
