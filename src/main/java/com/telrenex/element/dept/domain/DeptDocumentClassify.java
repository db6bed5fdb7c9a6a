/*
 * Maps the dept_document_classify table through MyBatis-Plus using only the columns of
 * EleDocumentClassify, adding no field of its own; Lombok's equals and hashCode also compare the
 * inherited fields.
 */
package com.telrenex.element.dept.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.element.common.domain.modle.EleDocumentClassify;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Link of a department document to a subject classification (data_classify).
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("dept_document_classify")
@ApiModel(value = "DeptDocumentClassify对象", description = "部门公文主题分类表")
public class DeptDocumentClassify extends EleDocumentClassify {

    private static final long serialVersionUID = 1L;
}
