/*
 * Persistence entity for the file_manage table through MyBatis-Plus, carrying the metadata of one
 * stored file together with the details of the official document it belongs to. It inherits from
 * BaseIdModel, and Swagger annotations describe each field for API documentation. Two display
 * fields, securityLevelName and docType, are tagged with DictInfo, which pairs each with a code
 * field and a dictionary type. The class itself only stores values: it has no logic, conversion or
 * validation, and it defines no equals, hashCode or toString.
 */
package com.telrenex.element.dept.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.common.annotation.DictInfo;
import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@TableName("file_manage")
@ApiModel(value = "FileManage对象", description = "文件管理")
public class FileManage extends BaseIdModel {
    /**
     * Pins the serialization version so that instances written earlier still read back as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "信息包文件名称")
    private String fileName;

    @ApiModelProperty(value = "稿本")
    private Integer manuscript;

    @ApiModelProperty(value = "文件来源")
    private String fileSource;

    @ApiModelProperty(value = "密级")
    private String securityLevel;

    /**
     * The DictInfo tag names securityLevel as its value field and SYS_SEC_LEVEL as its dictionary
     * type. Nothing in this class fills it, so it holds only what a caller sets.
     */
    @ApiModelProperty(value = "密级名称")
    @DictInfo(dictType = "SYS_SEC_LEVEL", valueField = "securityLevel")
    private String securityLevelName;

    @ApiModelProperty(value = "文件类型")
    private String fileType;

    /**
     * Stored as a boxed Integer, so it can be null and cannot hold a value above 2147483647.
     */
    @ApiModelProperty(value = "文件大小")
    private Integer fileSize;

    @ApiModelProperty(value = "排序")
    private Integer sort;

    @ApiModelProperty(value = "档案id")
    private String archId;

    @ApiModelProperty(value = "文件ID")
    private String fileId;

    @ApiModelProperty(value = "公文标识")
    private String docId;

    /**
     * Paired through DictInfo with docTypeCode and the SYS_TEXT_TYPE dictionary, in the same way
     * securityLevelName is paired with securityLevel, so the code stays in docTypeCode and this
     * field holds its label.
     */
    @ApiModelProperty(value = "文种")
    @DictInfo(dictType = "SYS_TEXT_TYPE", valueField = "docTypeCode")
    private String docType;

    @ApiModelProperty(value = "文种代码")
    private String docTypeCode;

    @ApiModelProperty(value = "份号")
    private String partNumber;

    @ApiModelProperty(value = "保密期限")
    private String confidentialityPeriod;

    /**
     * Mapped explicitly to the upper-case column IL, while the other fields use MyBatis-Plus's
     * default column naming.
     */
    @ApiModelProperty(value = "紧急程度")
    @TableField(value = "IL")
    private String il;

    @ApiModelProperty(value = "发文机关")
    private String issuedDept;

    @ApiModelProperty(value = "发文字号")
    private String issuedCode;

    @ApiModelProperty(value = "签发人")
    private String signer;

    @ApiModelProperty(value = "主送机关")
    private String mainSendDept;

    @ApiModelProperty(value = "附件说明")
    private String attachExplain;

    /**
     * A java.util.Date, unlike ExchangeDocumentInfo, which keeps dates both as text and as Date,
     * so any text from the exchange format has to be parsed before it is stored here.
     */
    @ApiModelProperty(value = "成文日期")
    private Date writeDate;

    @ApiModelProperty(value = "附注")
    private String notions;

    @ApiModelProperty(value = "抄送机关")
    private String copySendDept;

    @ApiModelProperty(value = "印发机关")
    private String printDept;

    @ApiModelProperty(value = "印发日期")
    private Date printDate;

    @ApiModelProperty(value = "发布层次")
    private String publishLevel;

    @ApiModelProperty(value = "机构或问题")
    private String problem;

    /**
     * Boxed like manuscript and sort, so an absent value is null rather than 0.
     */
    @ApiModelProperty(value = "件号")
    private Integer docNumber;

    @ApiModelProperty(value = "数字对象标识")
    private String digitalObjectId;

    @ApiModelProperty(value = "软件环境")
    private String software;

    @ApiModelProperty(value = "硬件环境")
    private String handware;

    @ApiModelProperty(value = "标题")
    private String archName;

    @ApiModelProperty(value = "文件关联id")
    private String associationId;

    public String getFileName() {
        return fileName;
    }

    public Integer getManuscript() {
        return manuscript;
    }

    public String getFileSource() {
        return fileSource;
    }

    public String getSecurityLevel() {
        return securityLevel;
    }

    public String getSecurityLevelName() {
        return securityLevelName;
    }

    public String getFileType() {
        return fileType;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public Integer getSort() {
        return sort;
    }

    public String getArchId() {
        return archId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocType() {
        return docType;
    }

    public String getDocTypeCode() {
        return docTypeCode;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getConfidentialityPeriod() {
        return confidentialityPeriod;
    }

    public String getIl() {
        return il;
    }

    public String getIssuedDept() {
        return issuedDept;
    }

    public String getIssuedCode() {
        return issuedCode;
    }

    public String getSigner() {
        return signer;
    }

    public String getMainSendDept() {
        return mainSendDept;
    }

    public String getAttachExplain() {
        return attachExplain;
    }

    public Date getWriteDate() {
        return writeDate;
    }

    public String getNotions() {
        return notions;
    }

    public String getCopySendDept() {
        return copySendDept;
    }

    public String getPrintDept() {
        return printDept;
    }

    public Date getPrintDate() {
        return printDate;
    }

    public String getPublishLevel() {
        return publishLevel;
    }

    public String getProblem() {
        return problem;
    }

    public Integer getDocNumber() {
        return docNumber;
    }

    public String getDigitalObjectId() {
        return digitalObjectId;
    }

    public String getSoftware() {
        return software;
    }

    public String getHandware() {
        return handware;
    }

    public String getArchName() {
        return archName;
    }

    public String getAssociationId() {
        return associationId;
    }

    /**
     * Each setter only stores its argument: nothing is validated or converted, and setting
     * securityLevel leaves securityLevelName unchanged.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setManuscript(Integer manuscript) {
        this.manuscript = manuscript;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setSecurityLevelName(String securityLevelName) {
        this.securityLevelName = securityLevelName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setArchId(String archId) {
        this.archId = archId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    /**
     * Changing the code leaves docType as it was; the two are linked only by the DictInfo tag on
     * docType.
     */
    public void setDocTypeCode(String docTypeCode) {
        this.docTypeCode = docTypeCode;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public void setConfidentialityPeriod(String confidentialityPeriod) {
        this.confidentialityPeriod = confidentialityPeriod;
    }

    public void setIl(String il) {
        this.il = il;
    }

    public void setIssuedDept(String issuedDept) {
        this.issuedDept = issuedDept;
    }

    public void setIssuedCode(String issuedCode) {
        this.issuedCode = issuedCode;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public void setMainSendDept(String mainSendDept) {
        this.mainSendDept = mainSendDept;
    }

    public void setAttachExplain(String attachExplain) {
        this.attachExplain = attachExplain;
    }

    public void setWriteDate(Date writeDate) {
        this.writeDate = writeDate;
    }

    public void setNotions(String notions) {
        this.notions = notions;
    }

    public void setCopySendDept(String copySendDept) {
        this.copySendDept = copySendDept;
    }

    public void setPrintDept(String printDept) {
        this.printDept = printDept;
    }

    public void setPrintDate(Date printDate) {
        this.printDate = printDate;
    }

    public void setPublishLevel(String publishLevel) {
        this.publishLevel = publishLevel;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setDocNumber(Integer docNumber) {
        this.docNumber = docNumber;
    }

    public void setDigitalObjectId(String digitalObjectId) {
        this.digitalObjectId = digitalObjectId;
    }

    public void setSoftware(String software) {
        this.software = software;
    }

    public void setHandware(String handware) {
        this.handware = handware;
    }

    public void setArchName(String archName) {
        this.archName = archName;
    }

    public void setAssociationId(String associationId) {
        this.associationId = associationId;
    }
}
