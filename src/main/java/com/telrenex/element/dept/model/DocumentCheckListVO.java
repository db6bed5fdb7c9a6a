/*
 * Carries one row of a document check list between layers, with each coded field mostly paired
 * with a display-name field. Lombok's @Data generates the getters, setters, equals, hashCode and
 * toString, and the Swagger annotations describe each field for the API docs. Each @DictInfo names
 * a dictionary type and, through valueField, the sibling field holding the code.
 */
package com.telrenex.element.dept.model;

import com.telrenex.common.annotation.DictInfo;
import com.telrenex.element.common.modle.DocumentAuthVO;
import com.telrenex.element.common.modle.DocumentClassifyVO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;
import java.util.List;

@ApiModel(value = "资源校验列表对象", description = "资源校验列表对象")
@Data
public class DocumentCheckListVO {

    @ApiModelProperty(value = "公文ID")
    private String id;

    @ApiModelProperty(value = "公文类型")
    private String docType;

    @ApiModelProperty(value = "数据类型")
    private String dataType;

    /**
     * valueField is a plain string that the compiler does not check, so renaming docType needs
     * this annotation updated to match.
     */
    @ApiModelProperty(value = "公文类型名称")
    @DictInfo(dictType = "SYS_TEXT_TYPE", valueField = "docType")
    private String docTypeName;

    @ApiModelProperty(value = "数据来源")
    private String dataSource;

    @ApiModelProperty(value = "数据来源名称")
    @DictInfo(dictType = "ELE_DATA_SOURCE", valueField = "dataSource")
    private String dataSourceName;

    /**
     * Documented as the archive number even though the field is called parentId; the generated
     * accessors and any bean-based serialization use the name parentId.
     */
    @ApiModelProperty(value = "档案号")
    private String parentId;

    @ApiModelProperty(value = "标题")
    private String title;

    @ApiModelProperty(value = "文件名称")
    private String fileName;

    @ApiModelProperty(value = "密级")
    private String secLevel;

    @DictInfo(dictType = "SYS_SEC_LEVEL", valueField = "secLevel")
    @ApiModelProperty(value = "密级名称")
    private String secLevelName;

    @ApiModelProperty(value = "共享权限")
    private String shareAuthority;

    @DictInfo(dictType = "SYS_SHARE_AUTHORITY", valueField = "shareAuthority")
    @ApiModelProperty(value = "共享权限名称")
    private String shareAuthorityName;

    /**
     * This list has no initializer, so it stays null until a setter fills it and readers must
     * allow for that.
     */
    @ApiModelProperty(value = "悉知范围")
    private List<DocumentAuthVO> authList;

    @ApiModelProperty("校验结果")
    private String checkResult;

    /**
     * This pairs with checkResult through the ELE_CHECK_STATUS dictionary, the same way the other
     * name fields pair with their codes.
     */
    @DictInfo(dictType = "ELE_CHECK_STATUS", valueField = "checkResult")
    @ApiModelProperty("校验结果名称")
    private String checkResultName;

    @ApiModelProperty("校验结果信息")
    private String checkResultMessage;

    /**
     * Kept apart from checkResultMessage, so a sensitive-data result can be reported on its own.
     */
    @ApiModelProperty("敏感数据校验结果信息")
    private String sensitiveCheckResultMessage;

    @ApiModelProperty("公文来源")
    private String docFrom;

    @ApiModelProperty("公文来源名称")
    @DictInfo(dictType = "ELE_DOC_FROM", valueField = "docFrom")
    private String docFromName;

    @ApiModelProperty("退回原因")
    private String returnReason;

    @ApiModelProperty("主题分类")
    private List<DocumentClassifyVO> classifyList;


    @ApiModelProperty(value = "所属单位id")
    private String companyId;

    @ApiModelProperty(value = "所属部门id")
    private String deptId;

    /**
     * java.util.Date is mutable, and the Lombok getter and setter pass the same instance through
     * without copying.
     */
    @ApiModelProperty("创建时间")
    private Date createTime;

    @ApiModelProperty(value = "OCR识别状态")
    private String ocrType;

    @ApiModelProperty(value = "OCR识别状态名称")
    @DictInfo(dictType = "OCR_TYPE", valueField = "ocrType")
    private String ocrTypeName;


    /**
     * A Boolean wrapper rather than a primitive, so it has three states: true, false, or null when
     * never set.
     */
    @ApiModelProperty("是否有附件")
    private Boolean annexFlag;

    /**
     * 发文机关编码
     */
    @ApiModelProperty(value = "发文机关编码")
    private String sendOfficeCode;

    /**
     * 发文机关主键
     */
    @ApiModelProperty(value = "发文机关主键")
    private String sendOffice;

    /**
     * 发件机关名称
     */
    @ApiModelProperty(value = "发件机关名称")
    private String sendPieceOffice;


    /**
     * 性别名称
     */
    @ApiModelProperty(value = "性别名称")
    @DictInfo(dictType = "sys_user_sex", valueField = "docType")
    private String sexName;

    /**
     * 签发人-民族
     */
    @ApiModelProperty(value = "签发人-民族")
    private String signPeople;


    /**
     * 政治面貌
     */
    @ApiModelProperty(value = "政治面貌")
    private String computerFileNature;


    /**
     * 保密期限
     */
    @ApiModelProperty(value = "保密期限")
    private String sercLimit;


    /**
     * 文件编号
     */
    @ApiModelProperty(value = "文件编号")
    private String fileNumber;

    /**
     * 发文字号
     */
    @ApiModelProperty(value = "发文字号")
    private String sendCode;
}
