/*
 * Maps the dept_document_oper table through MyBatis-Plus with just the columns of EleDocumentOper;
 * Lombok's equals and hashCode compare those inherited fields.
 */
package com.telrenex.element.dept.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.element.common.domain.modle.EleDocumentOper;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One flow step of a department document.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("dept_document_oper")
@ApiModel(value = "DeptDocumentOper对象", description = "部门公文流转记录表")
public class DeptDocumentOper extends EleDocumentOper {

    private static final long serialVersionUID = 1L;
}
