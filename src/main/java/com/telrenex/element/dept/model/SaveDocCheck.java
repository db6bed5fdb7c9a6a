/*
 * Holds the request fields for submitting one document check: the wsid identifier, the file
 * content as a string, and operator and unit codes with their names.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Chained setters return this, so new SaveDocCheck().setWsid(a).setFile(b) builds a request in one
 * expression.
 */
@Data
@Accessors(chain = true)
@ApiModel(value = "saveDocCheck对象", description = "Fy对接模型")
public class SaveDocCheck {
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

    public SaveDocCheck() {
    }
}
