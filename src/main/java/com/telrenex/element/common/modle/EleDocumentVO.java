/*
 * Holds the main descriptive fields of a document for other modules. These are its title and file
 * name, document and data type, security level and share authority, issuing number, office and
 * date, the resource directory it sits in, and the owning unit and department with both ids and
 * names. It has no behavior beyond the Lombok accessors.
 */
package com.telrenex.element.common.modle;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * The main fields of a document, as returned to other modules (copied from the document row).
 */
@Data
@ApiModel(value = "EleDocumentVO对象", description = "公文基本信息")
public class EleDocumentVO {

    @ApiModelProperty("公文id")
    private String id;

    @ApiModelProperty("主文件id")
    private String parentId;

    @ApiModelProperty("文件名称")
    private String fileName;

    @ApiModelProperty("标题")
    private String title;

    @ApiModelProperty("数据类型")
    private String dataType;

    @ApiModelProperty("文种")
    private String docType;

    @ApiModelProperty("密级")
    private String secLevel;

    @ApiModelProperty("共享权限")
    private String shareAuthority;

    @ApiModelProperty("发文字号")
    private String sendCode;

    @ApiModelProperty("发文机关")
    private String sendOffice;

    @ApiModelProperty("成文日期")
    private Date createFileDate;

    @ApiModelProperty("资源目录id")
    private String directoryId;

    @ApiModelProperty("所属单位id")
    private String companyId;

    @ApiModelProperty("所属单位名称")
    private String companyName;

    @ApiModelProperty("所属部门id")
    private String deptId;

    @ApiModelProperty("所属部门名称")
    private String deptName;

    @ApiModelProperty("创建时间")
    private Date createTime;
}
