package com.telrenex.element.common.domain.modle;

import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * Extended attributes of a document, one row per document: its id is the document's id.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EleDocumentExtra extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "印发日期")
    private Date printDate;
}
