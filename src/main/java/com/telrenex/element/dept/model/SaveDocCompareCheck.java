/*
 * Repeats the six request fields of SaveDocCheck and adds the comparison difference rate and
 * report address, and its chained Lombok setters build one compare-check request.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ApiModel(value = "SaveDocCompareCheck对象", description = "Fy对接模型")
public class SaveDocCompareCheck {
    @ApiModelProperty(value = "文书唯一标识", required = true)
    private String wsid;
    @ApiModelProperty(value = "文件字节流", required = true)
    private String file;
    @ApiModelProperty(value = "操作人编码", required = true)
    private String czrbm;
    @ApiModelProperty(value = "操作人名称", required = true)
    private String czrbmmc;
    @ApiModelProperty(value = "单位编码", required = true)
    private String dwbm;
    @ApiModelProperty(value = "单位名称", required = true)
    private String dwmc;
    /**
     * Kept as a String, so the rate is passed through as text with no numeric range check here.
     */
    @ApiModelProperty(value = "差异率（对比差异率）", required = true)
    private String comparenum;
    @ApiModelProperty(value = "比对报告地址", required = true)
    private String compareurl;

    public SaveDocCompareCheck() {
    }
}
