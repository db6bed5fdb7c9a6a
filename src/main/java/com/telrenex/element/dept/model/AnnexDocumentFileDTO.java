package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * An annex of a document as edited on the check page: the file row it updates (id) and its
 * secret level. Copied by name onto DeptDocumentFile.
 */
@Data
@ApiModel(value = "AnnexDocumentFileDTO对象", description = "公文附件修改信息")
public class AnnexDocumentFileDTO {

    @ApiModelProperty("公文文件id")
    private String id;

    @ApiModelProperty("公文id")
    private String documentId;

    @ApiModelProperty("文件id")
    private String fileId;

    @ApiModelProperty("文件名称")
    private String fileName;

    @ApiModelProperty("文件类型")
    private String fileType;

    @ApiModelProperty("附件密级")
    private String secret;
}
