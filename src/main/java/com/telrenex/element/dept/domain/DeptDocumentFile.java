/*
 * Maps dept_document_file rows through MyBatis-Plus, reusing EleDocumentFile's columns and adding
 * a single md5 column.
 */
package com.telrenex.element.dept.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.element.common.domain.modle.EleDocumentFile;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A file of a department document (original, double-layer OFD, text, annexes).
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("dept_document_file")
@ApiModel(value = "DeptDocumentFile对象", description = "部门公文文件表")
public class DeptDocumentFile extends EleDocumentFile {

    private static final long serialVersionUID = 1L;

    /**
     * Only stored here; nothing in this class computes the digest or checks it against the file's
     * bytes.
     */
    @ApiModelProperty(value = "文件摘要（md5）")
    private String md5;
}
