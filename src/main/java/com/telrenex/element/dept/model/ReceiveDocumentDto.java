package com.telrenex.element.dept.model;

import com.telrenex.system.domain.DzzwFile;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

import java.util.List;

/**
 * A document pushed by a third-party OA system (multipart form): the main file, its annexes and
 * the document's attributes. The service fills in the unit names and the stored annex files.
 */
@Data
@ApiModel(value = "ReceiveDocumentDto对象", description = "第三方推送公文对象")
public class ReceiveDocumentDto {

    @ApiModelProperty("系统标识")
    private String systemId;

    @ApiModelProperty("标题")
    private String title;

    @ApiModelProperty("文件名称")
    private String fileName;

    @ApiModelProperty("部门id")
    private String deptId;

    @ApiModelProperty("部门名称")
    private String deptName;

    @ApiModelProperty("单位id")
    private String companyId;

    @ApiModelProperty("单位名称")
    private String companyName;

    @ApiModelProperty("资源目录id")
    private String directoryId;

    @ApiModelProperty("密级")
    private String secLevel;

    @ApiModelProperty("紧急程度")
    private String instAncy;

    @ApiModelProperty("数据来源")
    private String dataSource;

    @ApiModelProperty("文件是否加密")
    private Boolean encodeFlag = false;

    @ApiModelProperty("是否OCR解析")
    private Boolean extractFlag;

    @ApiModelProperty("流转信息（JSON数组）")
    private String flowData;

    @ApiModelProperty("公文文件")
    private MultipartFile file;

    @ApiModelProperty("附件文件")
    private List<MultipartFile> annexMultipart;

    @ApiModelProperty(value = "附件存储文件", hidden = true)
    private List<DzzwFile> annexFiles;
}
