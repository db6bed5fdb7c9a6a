package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 获取ofd版式文件
 */
@Data
public class DeptGetOfdFileVO {

    /**
     *  公文主键
     */
    @ApiModelProperty(value = "公文主键")
    private String documentId;

    /**
     *  用户Uri
     */
    @ApiModelProperty(value = "用户Uri")
    private String userUri;

    /**
     *  文件id
     */
    @ApiModelProperty(value = "文件id")
    private String fileId;

    /**
     *  用户单位Id
     */
    @ApiModelProperty(value = "用户单位Id")
    private String userDeptId;
}
