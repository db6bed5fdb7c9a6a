/*
 * Holds one row that pairs a document id with a classification id, so a document in several
 * classifications has several rows. Lombok equality also compares the inherited BaseIdModel
 * fields.
 */
package com.telrenex.element.common.domain.modle;

import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Link of a document to a subject classification (主题分类).
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EleDocumentClassify extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "公文id")
    private String documentId;

    @ApiModelProperty(value = "分类id")
    private String classifyId;
}
