/*
 * Describes one file of a listed document with the fields of DeptDocumentFileVO except md5 and
 * createTime, so list rows carry neither the digest nor the upload time.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * A file of a document in the list view (DeptDocumentListVO.files).
 */
@Data
@ApiModel(value = "DocumentFileVO对象", description = "公文文件信息")
public class DocumentFileVO {

    @ApiModelProperty("公文文件id")
    private String id;

    @ApiModelProperty("公文id")
    private String documentId;

    @ApiModelProperty("文件id（dzzw_file）")
    private String fileId;

    @ApiModelProperty("文件名称")
    private String fileName;

    /**
     * Plain text; the ORGI- and ANNEX-style codes are not enforced here.
     */
    @ApiModelProperty("文件类型")
    private String fileType;

    @ApiModelProperty("文件大小")
    private String fileSize;

    @ApiModelProperty("文件密级")
    private String secret;
}
