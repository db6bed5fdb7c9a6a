/*
 * Parameters for converting an OFD layout file to PNG: the file's URL and name, two integer flags,
 * and paging values; Lombok generates accessors, equals and toString.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * ofd版式文件转png
 */
@Data
public class DeptOfdToPngVO {

    /**
     * ofdUrl
     */
    @ApiModelProperty(value = "ofdUrl")
    private String ofdUrl;

    /**
     *  ofdUrlName
     */
    @ApiModelProperty(value = "ofdUrlName")
    private String ofdUrlName;

    /**
     * Unlike pageNum (default 1) and pageSize (default 10), backType and encodeFlag have no
     * default, so they stay null unless the caller sets them.
     */
    @ApiModelProperty(value = "backType")
    private Integer backType;

    /**
     *  encodeFlag
     */
    @ApiModelProperty(value = "encodeFlag")
    private Integer encodeFlag;

    /**
     *  页码
     */
    @ApiModelProperty(value = "页码")
    private Integer pageNum = 1;

    /**
     *  每页数量
     */
    @ApiModelProperty(value = "每页数量")
    private Integer pageSize = 10;

}
