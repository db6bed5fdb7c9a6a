/*
 * Returns a document file to the page with the same fields as DeptDocumentFileDTO plus createTime;
 * Lombok supplies the accessors that JSON output uses.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * A document file as returned to the page (annexHandle, mainFileHandle) and by
 * DeptDocumentFileService.getListByCondition.
 */
@Data
@ApiModel(value = "DeptDocumentFileVO对象", description = "部门公文文件返回对象")
public class DeptDocumentFileVO {

    @ApiModelProperty("公文文件id")
    private String id;

    @ApiModelProperty("公文id")
    private String documentId;

    @ApiModelProperty("文件id（dzzw_file）")
    private String fileId;

    @ApiModelProperty("文件名称")
    private String fileName;

    @ApiModelProperty("文件类型")
    private String fileType;

    @ApiModelProperty("文件大小")
    private String fileSize;

    @ApiModelProperty("文件密级")
    private String secret;

    @ApiModelProperty("文件摘要")
    private String md5;

    @ApiModelProperty("创建时间")
    private Date createTime;
}
