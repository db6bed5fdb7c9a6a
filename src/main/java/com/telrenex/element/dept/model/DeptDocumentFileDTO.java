package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * A document file row to insert or update, and the filter of DeptDocumentFileMapper.getListByCondition
 * (every non-empty field is an equality condition).
 */
@Data
@ApiModel(value = "DeptDocumentFileDTO对象", description = "部门公文文件对象")
public class DeptDocumentFileDTO {

    @ApiModelProperty("公文文件id")
    private String id;

    @ApiModelProperty("公文id")
    private String documentId;

    @ApiModelProperty("文件id（dzzw_file）")
    private String fileId;

    @ApiModelProperty("文件名称")
    private String fileName;

    @ApiModelProperty("文件类型：ORGI、DOUBlE_DECK、MAINTXT、ANNEX_ORGI、ANNEX")
    private String fileType;

    @ApiModelProperty("文件大小")
    private String fileSize;

    @ApiModelProperty("文件密级")
    private String secret;

    @ApiModelProperty("文件摘要")
    private String md5;
}
