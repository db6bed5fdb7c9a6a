package com.telrenex.element.common.domain.modle;

import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A file linked to a document. fileId points at the stored file (dzzw_file); fileType tells its
 * role: ORGI original, DOUBlE_DECK double-layer OFD, MAINTXT text, ANNEX_ORGI / ANNEX attachments.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EleDocumentFile extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "公文id")
    private String documentId;

    @ApiModelProperty(value = "文件id（dzzw_file）")
    private String fileId;

    @ApiModelProperty(value = "文件名称")
    private String fileName;

    @ApiModelProperty(value = "文件类型：ORGI、DOUBlE_DECK、MAINTXT、ANNEX_ORGI、ANNEX")
    private String fileType;

    @ApiModelProperty(value = "文件大小（字节）")
    private String fileSize;

    @ApiModelProperty(value = "文件密级（SYS_SEC_LEVEL）")
    private String secret;

    @ApiModelProperty(value = "稿本（MANUSCRIPT_TYPE）")
    private Integer manuscript;

    @ApiModelProperty(value = "数字对象标识")
    private String digitalObjectId;
}
