package com.telrenex.element.dept.model;

import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentAccessUser;
import com.telrenex.element.dept.domain.DeptDocumentAuth;
import com.telrenex.element.dept.domain.DeptDocumentClassify;
import com.telrenex.element.dept.domain.DeptDocumentExtra;
import com.telrenex.element.dept.domain.DeptDocumentFile;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * DocumentSaveDTO对象
 *
 */
@Data
@ApiModel(value = "DocumentSaveDTO对象", description = "部门公文信息保存对象")
public class DocumentSaveDTO {


    /**
     * 正文是否需要OCR解析
     */
    @ApiModelProperty("正文是否需要OCR解析")
    private Boolean isOcr;

    /**
     * 文件是否需要转版
     */
    @ApiModelProperty("文件是否需要转版")
    private Boolean isConvert;


    /**
     * 是否需要公文校验
     */
    @ApiModelProperty("是否需要公文校验")
    private Boolean isCheck;

    /**
     * 公文信息
     */
    @ApiModelProperty("公文信息")
    private DeptDocument deptDocument;

    /**
     * 公文审核人信息
     */
    @ApiModelProperty("公文审核人信息")
    private List<DeptDocumentAccessUser> accessUserList;

    /**
     * 公文扩展信息
     */
    @ApiModelProperty("公文扩展信息")
    private DeptDocumentExtra documentExtra;

    /**
     * 文件信息
     */
    @ApiModelProperty("文件信息")
    private List<DeptDocumentFile> documentFileList;


    /**
     * 知悉范围
     */
    @ApiModelProperty("知悉范围")
    private List<DeptDocumentAuth> documentAuthList;

    /**
     * 公文分类
     */
    @ApiModelProperty("公文分类")
    private List<DeptDocumentClassify> documentClassifyList;

}
