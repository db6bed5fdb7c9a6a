/*
 * Carries the data a client submits to save a department document: classification and issuing
 * details, archive and quality-check data, and nested lists for the knowledge range, approvers,
 * circulation records and attachment changes. Lombok's @Data generates the getters, setters,
 * equals, hashCode and toString. The Swagger annotations only describe each field in the generated
 * API docs. The class holds no logic and enforces no rules.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * @Description DeptDocumentSaveDTO对象
 */
@Data
@ApiModel(value = "DeptDocumentSaveDTO对象", description = "部门公文信息保存对象")
public class DeptDocumentSaveDTO {

    @ApiModelProperty("公文id")
    private String id;
    @ApiModelProperty("共享权限")
    private String shareAuthority;
    /**
     * No list field has an initializer, so authList and the other lists stay null until set, and
     * callers must handle null as well as empty.
     */
    @ApiModelProperty("知悉范围")
    private List<DeptDocumentAuthDTO> authList;
    @ApiModelProperty("密级")
    private String secLevel;
    @ApiModelProperty("公文类型")
    private String docType;
    @ApiModelProperty("主题分类id集合")
    private List<String> classifyIdList;
    @ApiModelProperty("发文机关主键")
    private String sendOfficeCode;
    @ApiModelProperty("发文机关")
    private String sendOffice;
    @ApiModelProperty("发件机关")
    private String sendPieceOffice;
    @ApiModelProperty("公文标志")
    private String officeFlag;
    @ApiModelProperty("发文字号")
    private String sendCode;
    @ApiModelProperty("年份")
    private String year;
    @ApiModelProperty("保密期限")
    private String sercLimit;
    @ApiModelProperty("紧急程度")
    private String instAncy;
    @ApiModelProperty("签发人")
    private String signPeople;
    @ApiModelProperty("标题")
    private String title;
    @ApiModelProperty("主送机关")
    private String mainSendOffice;
    @ApiModelProperty("成文日期")
    private Date createFileDate;
    @ApiModelProperty("抄送机关")
    private String copyOffice;
    @ApiModelProperty("印发机关")
    private String printOffice;
    @ApiModelProperty("印发日期")
    private Date printDate;
    @ApiModelProperty("文件名称")
    private String fileName;
    @ApiModelProperty("摘要")
    private String summaryText;
    @ApiModelProperty("审批人信息")
    private List<DeptDocumentAccessUserDTO> accessUserList;
    /**
     * This is the only field with a default, so a new instance starts with false. Because the type
     * is the wrapper Boolean, Lombok names the accessors getIsAgain and setIsAgain, and a caller
     * can still set it to null.
     */
    @ApiModelProperty("公文是否允许重复上传")
    private Boolean isAgain = false;
    @ApiModelProperty("流转信息")
    private List<DeptDocumentOperDTO> operList;
    @ApiModelProperty("文件的Id")
    private String fileId;
    @ApiModelProperty("遮挡文件的Url")
    private String blockUrl;
    /**
     * Its description gives the values as the strings Y or N, but nothing here checks them, so any
     * other string passes through unchanged.
     */
    @ApiModelProperty("是否本人可见 Y：是； N：否")
    private String selfLook;
    @ApiModelProperty("是否开启sm打印 Y：是； N：否")
    private String smPrint;
    @ApiModelProperty("公文附件修改信息")
    private List<AnnexDocumentFileDTO> annexFileList;
    @ApiModelProperty("颁布日期-法律法规/签章时间")
    private Date signTime;
    /**
     * Its description says values come from the LAWS_FILE_STATUS dictionary, but this class does
     * not check them against it.
     */
    @ApiModelProperty("文件状态-法律法规/发布层次，dictType = LAWS_FILE_STATUS")
    private String publishLevel;
    @ApiModelProperty("数据类型")
    private String dataType;
    /**
     * Kept alongside createFileDate as a separate string, and nothing here keeps the two in step,
     * so they can disagree.
     */
    @ApiModelProperty("成文日期字符串")
    private String createFileDateStr;
    @ApiModelProperty("机构或问题")
    private String organIssue;
    @ApiModelProperty("件号")
    private String partStr;
    @ApiModelProperty("档号")
    private String archStr;
    @ApiModelProperty("责任者")
    private String dutyName;
    @ApiModelProperty("机构问题代码")
    private String organIssueCode;
    @ApiModelProperty("保管期限代码")
    private String saveTermCode;
    @ApiModelProperty("文件密级")
    private String fileSecLevel;
    @ApiModelProperty("全宗号")
    private String genArchCode;
    @ApiModelProperty("类别号")
    private String classCode;
    @ApiModelProperty("公文来源")
    private String docSourceFrom;
    @ApiModelProperty("主办部门名称")
    private String mainDeptName;
    @ApiModelProperty("行政区划代码")
    private String regionCode;
    @ApiModelProperty("附注")
    private String remark;
    /**
     * The page count and the dates below are plain strings, so no number or date format is checked
     * at this level.
     */
    @ApiModelProperty("页数")
    private String pageNumber;
    @ApiModelProperty("文件编号")
    private String fileNumber;
    @ApiModelProperty("盒号")
    private String boxNumber;
    @ApiModelProperty("质检员")
    private String inspector;
    @ApiModelProperty("质检日期")
    private String inspectDate;
    @ApiModelProperty("录入人")
    private String enterBy;
    @ApiModelProperty("录入日期")
    private String enterDate;
}
