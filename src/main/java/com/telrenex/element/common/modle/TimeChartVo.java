package com.telrenex.element.common.modle;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * A time line chart: the time labels of the x axis and, per series, one value per label.
 */
@Data
@ApiModel(value = "TimeChartVo对象", description = "时间统计图")
public class TimeChartVo {

    @ApiModelProperty("统计粒度：hour、day、month")
    private String unit;

    @ApiModelProperty("横轴时间")
    private List<String> times = new ArrayList<>();

    @ApiModelProperty("序列名称")
    private List<String> names = new ArrayList<>();

    @ApiModelProperty("序列数据，与横轴时间一一对应")
    private List<Series> series = new ArrayList<>();

    @Data
    public static class Series {

        @ApiModelProperty("序列名称")
        private String name;

        @ApiModelProperty("各时间点数量")
        private List<Long> data = new ArrayList<>();

        @ApiModelProperty("合计")
        private Long total = 0L;
    }
}
