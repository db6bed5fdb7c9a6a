/*
 * Holds one grant row that links a document to a user or unit URI, with a Y/N flag for viewing.
 * Lombok supplies the accessors, and equality also compares the inherited BaseIdModel fields.
 */
package com.telrenex.element.common.domain.modle;

import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A grant on a document (知悉范围 / 阅读权限) for a user or a unit.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EleDocumentAuth extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "公文id")
    private String documentId;

    @ApiModelProperty(value = "人员/单位URI")
    private String userUri;

    @ApiModelProperty(value = "人员类型：personal个人，org单位")
    private String userType;

    @ApiModelProperty(value = "查看权限：Y有权限，N无权限")
    private String searchAuth;
}
