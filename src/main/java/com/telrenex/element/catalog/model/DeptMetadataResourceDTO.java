/*
 * Holds one metadata information item of a department resource, with every attribute kept as a
 * String; Lombok adds accessors, and without Accessors its setters return void.
 */
package com.telrenex.element.catalog.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * <p>描述：部门资源信息元数据表</p >
 */
@ApiModel(value = "DeptMetadataResourceDTO对象",description = "部门资源信息元数据表")
@Data
public class DeptMetadataResourceDTO {

    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("信息项名称")
    private String dataName;

    /**
     * Stored as free text, so nothing here limits it to HEART, CHOICE or EXTRA.
     */
    @ApiModelProperty("数据分类：HEART核心、CHOICE可选、EXTRA扩展")
    private String classify;

    @ApiModelProperty("数据类型：字符串、日期、复合")
    private String dataType;

    /**
     * A length such as 255 arrives as the string "255".
     */
    @ApiModelProperty("字符长度")
    private String charLength;

    @ApiModelProperty("数据格式")
    private String dataFormat;

    @ApiModelProperty("备注")
    private String remark;

}
