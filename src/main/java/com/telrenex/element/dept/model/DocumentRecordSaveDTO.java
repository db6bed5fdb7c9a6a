/*
 * Holds the data of one save request for a document or dossier record. Fields are written through
 * setters and read back through getters, and every field feeds value equality, hashing and a
 * one-line text dump. No method here checks, converts or links one field to another, so required
 * flags and dual meanings in the annotations only document the API model; any enforcement happens
 * in the code that consumes the object. equals and hashCode read the same fields through the
 * getters with the same null handling, so objects that compare equal always hash alike. The object
 * is mutable and unsynchronized, so its hash stays stable only while no field changes.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

/**
 * Registers the class as a named Swagger model so generated API docs show the field labels below;
 * the annotations add no checks at runtime.
 */
@ApiModel(value = "DocumentRecordSaveDTO对象", description = "公文档案信息保存对象")
public class DocumentRecordSaveDTO {

    /**
     * Marked required only in the API documentation. The setter accepts null or any string, so the
     * two listed values are not enforced here, and callers that branch on this field must also
     * handle other values and null.
     */
    @ApiModelProperty(value = "数据类型：个人档案PERSON_DOSSIER，档案DOSSIER", required = true)
    private String dataType;

    /**
     * Labelled as mandatory for one data type only. This class never looks at dataType, so a
     * missing value passes through unnoticed until consuming code checks it.
     */
    @ApiModelProperty(value = "资源目录id-人事档案必传")
    private String directoryId;

    /**
     * Carries the same conditional requirement as directoryId and is likewise unchecked here.
     */
    @ApiModelProperty(value = "组织树节点Id-人事档案必传")
    private String orgId;

    /**
     * Takes part in equals and hashCode like every other field, so two requests with the same id
     * still count as different when any other field differs.
     */
    @ApiModelProperty(value = "公文id")
    private String id;

    @ApiModelProperty(value = "公文标识")
    private String publishNature;

    /**
     * The label gives two meanings joined by a hyphen, as do the labels of title, createFileDate,
     * sendCode and signPeople. Nothing in this class chooses between them, so which reading
     * applies depends on the code handling the record.
     */
    @ApiModelProperty(value = "文种-性别")
    private String docType;

    /**
     * secLevel and fileSecLevel are stored, compared and hashed independently; nothing here
     * relates one to the other or restricts their values.
     */
    @ApiModelProperty(value = "密级")
    private String secLevel;

    @ApiModelProperty(value = "文件密级")
    private String fileSecLevel;

    @ApiModelProperty(value = "标题-姓名")
    private String title;

    /**
     * Kept apart from createFileDateStr: setting one never updates the other, so the two can
     * disagree and equals treats them as separate values. Date equality compares millisecond
     * instants, so two dates one millisecond apart make objects unequal.
     */
    @ApiModelProperty(value = "成文日期-出生日期")
    private Date createFileDate;

    @ApiModelProperty(value = "发文机关")
    private String sendOffice;

    @ApiModelProperty(value = "发文机关标志")
    private String sendOfficeCode;

    @ApiModelProperty(value = "主送机关")
    private String mainSendOffice;

    @ApiModelProperty(value = "抄送机关")
    private String copyOffice;

    @ApiModelProperty(value = "印发机关")
    private String printOffice;

    @ApiModelProperty(value = "发文字号-公民身份证号码")
    private String sendCode;

    @ApiModelProperty(value = "签发人-民族")
    private String signPeople;

    /**
     * Held by reference like createFileDate. If a caller later calls setTime on the same Date
     * object, this object's equality, hash and printed form change with it.
     */
    @ApiModelProperty(value = "印发日期")
    private Date printDate;

    @ApiModelProperty(value = "附件说明")
    private String description;

    @ApiModelProperty(value = "附注")
    private String remark;

    @ApiModelProperty(value = "发布层次")
    private String publishLevel;

    @ApiModelProperty(value = "紧急程度")
    private String instAncy;

    @ApiModelProperty(value = "文件的Id")
    private String fileId;

    @ApiModelProperty(value = "文件名称")
    private String fileName;

    @ApiModelProperty(value = "共享权限")
    private String shareAuthority;

    /**
     * Stored and returned by reference without copying. Elements added or removed through the list
     * after it is set show up in this object, in its hash and in its printed form.
     */
    @ApiModelProperty(value = "知悉范围")
    private List<DeptDocumentAuthDTO> authList;

    /**
     * Lists here are equal only when they have the same size and pairwise equal elements in the
     * same order, judged by the element type's own equals. The same items in another order
     * therefore make two objects unequal.
     */
    @ApiModelProperty(value = "主题分类id集合")
    private List<String> classifyIdList;

    @ApiModelProperty(value = "发件机关")
    private String sendPieceOffice;

    @ApiModelProperty(value = "公文标志")
    private String officeFlag;

    /**
     * Independent of yearStr; the two are neither derived from nor checked against each other in
     * this class.
     */
    @ApiModelProperty(value = "年份")
    private String year;

    @ApiModelProperty(value = "保密期限")
    private String sercLimit;

    @ApiModelProperty(value = "摘要")
    private String summaryText;

    /**
     * Like the other list fields, kept by reference, so the caller and this object share one list.
     */
    @ApiModelProperty(value = "审批人信息")
    private List<DeptDocumentAccessUserDTO> accessUserList;

    /**
     * Starts as false rather than null, so a freshly built object already hashes and prints a
     * non-null value here. setIsAgain(null) removes that default, and a caller that unboxes the
     * getter's result would then get a NullPointerException.
     */
    @ApiModelProperty(value = "公文是否允许重复上传")
    private Boolean isAgain = false;

    /**
     * Held as a free string; values other than Y and N, and null, are accepted unchanged.
     */
    @ApiModelProperty(value = "是否本人可见 Y：是； N：否")
    private String selfLook;

    @ApiModelProperty(value = "流转信息")
    private List<DeptDocumentOperDTO> operList;

    @ApiModelProperty(value = "工作单位及职务")
    private String computerFileFormat;

    @ApiModelProperty(value = "干部类别")
    private String computerFileName;

    @ApiModelProperty(value = "政治面貌")
    private String computerFileNature;

    @ApiModelProperty(value = "档案号")
    private String parentId;

    @ApiModelProperty(value = "公文附件修改信息")
    private List<AnnexDocumentFileDTO> annexFileList;

    /**
     * Compared as text in equals, so the same date written in two formats makes objects unequal
     * even when createFileDate matches.
     */
    @ApiModelProperty(value = "成文日期字符串")
    private String createFileDateStr;

    @ApiModelProperty(value = "机构或问题")
    private String organIssue;

    /**
     * These archive number and code fields are plain strings, so leading zeros and separators
     * survive unchanged; no length or format check is applied to any of them.
     */
    @ApiModelProperty(value = "件号")
    private String partStr;

    @ApiModelProperty(value = "档号")
    private String archStr;

    @ApiModelProperty(value = "责任者")
    private String dutyName;

    @ApiModelProperty(value = "年度")
    private String yearStr;

    @ApiModelProperty(value = "机构问题代码")
    private String organIssueCode;

    @ApiModelProperty(value = "保管期限代码")
    private String saveTermCode;

    @ApiModelProperty(value = "全宗号")
    private String genArchCode;

    @ApiModelProperty(value = "类别号")
    private String classCode;

    /**
     * Getters return fields directly. equals, hashCode and toString call the getters rather than
     * reading the fields, so a subclass that overrides a getter also changes what those methods
     * compare, hash and print.
     */
    public String getDataType() {
        return this.dataType;
    }

    public String getDirectoryId() {
        return this.directoryId;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public String getId() {
        return this.id;
    }

    public String getPublishNature() {
        return this.publishNature;
    }

    public String getDocType() {
        return this.docType;
    }

    public String getSecLevel() {
        return this.secLevel;
    }

    public String getFileSecLevel() {
        return this.fileSecLevel;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the stored Date itself, so mutating the returned object mutates this record too.
     */
    public Date getCreateFileDate() {
        return this.createFileDate;
    }

    public String getSendOffice() {
        return this.sendOffice;
    }

    public String getSendOfficeCode() {
        return this.sendOfficeCode;
    }

    public String getMainSendOffice() {
        return this.mainSendOffice;
    }

    public String getCopyOffice() {
        return this.copyOffice;
    }

    public String getPrintOffice() {
        return this.printOffice;
    }

    public String getSendCode() {
        return this.sendCode;
    }

    public String getSignPeople() {
        return this.signPeople;
    }

    public Date getPrintDate() {
        return this.printDate;
    }

    public String getDescription() {
        return this.description;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getPublishLevel() {
        return this.publishLevel;
    }

    public String getInstAncy() {
        return this.instAncy;
    }

    public String getFileId() {
        return this.fileId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getShareAuthority() {
        return this.shareAuthority;
    }

    /**
     * Returns the same list instance that was set, not a copy; editing it changes this object's
     * equality and hash.
     */
    public List<DeptDocumentAuthDTO> getAuthList() {
        return this.authList;
    }

    public List<String> getClassifyIdList() {
        return this.classifyIdList;
    }

    public String getSendPieceOffice() {
        return this.sendPieceOffice;
    }

    public String getOfficeFlag() {
        return this.officeFlag;
    }

    public String getYear() {
        return this.year;
    }

    public String getSercLimit() {
        return this.sercLimit;
    }

    public String getSummaryText() {
        return this.summaryText;
    }

    public List<DeptDocumentAccessUserDTO> getAccessUserList() {
        return this.accessUserList;
    }

    /**
     * Named getIsAgain with a Boolean wrapper return, so JavaBeans introspection exposes the
     * property as isAgain. The shorter is-prefix accessor form is recognized only for primitive
     * boolean.
     */
    public Boolean getIsAgain() {
        return this.isAgain;
    }

    public String getSelfLook() {
        return this.selfLook;
    }

    public List<DeptDocumentOperDTO> getOperList() {
        return this.operList;
    }

    public String getComputerFileFormat() {
        return this.computerFileFormat;
    }

    public String getComputerFileName() {
        return this.computerFileName;
    }

    public String getComputerFileNature() {
        return this.computerFileNature;
    }

    public String getParentId() {
        return this.parentId;
    }

    public List<AnnexDocumentFileDTO> getAnnexFileList() {
        return this.annexFileList;
    }

    public String getCreateFileDateStr() {
        return this.createFileDateStr;
    }

    public String getOrganIssue() {
        return this.organIssue;
    }

    public String getPartStr() {
        return this.partStr;
    }

    public String getArchStr() {
        return this.archStr;
    }

    public String getDutyName() {
        return this.dutyName;
    }

    public String getYearStr() {
        return this.yearStr;
    }

    public String getOrganIssueCode() {
        return this.organIssueCode;
    }

    public String getSaveTermCode() {
        return this.saveTermCode;
    }

    public String getGenArchCode() {
        return this.genArchCode;
    }

    public String getClassCode() {
        return this.classCode;
    }

    /**
     * Setters assign without validation or copying. Passing null clears a field, including the
     * ones marked required and the false default of isAgain.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDirectoryId(String directoryId) {
        this.directoryId = directoryId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPublishNature(String publishNature) {
        this.publishNature = publishNature;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setSecLevel(String secLevel) {
        this.secLevel = secLevel;
    }

    public void setFileSecLevel(String fileSecLevel) {
        this.fileSecLevel = fileSecLevel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreateFileDate(Date createFileDate) {
        this.createFileDate = createFileDate;
    }

    public void setSendOffice(String sendOffice) {
        this.sendOffice = sendOffice;
    }

    public void setSendOfficeCode(String sendOfficeCode) {
        this.sendOfficeCode = sendOfficeCode;
    }

    public void setMainSendOffice(String mainSendOffice) {
        this.mainSendOffice = mainSendOffice;
    }

    public void setCopyOffice(String copyOffice) {
        this.copyOffice = copyOffice;
    }

    public void setPrintOffice(String printOffice) {
        this.printOffice = printOffice;
    }

    public void setSendCode(String sendCode) {
        this.sendCode = sendCode;
    }

    public void setSignPeople(String signPeople) {
        this.signPeople = signPeople;
    }

    public void setPrintDate(Date printDate) {
        this.printDate = printDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPublishLevel(String publishLevel) {
        this.publishLevel = publishLevel;
    }

    public void setInstAncy(String instAncy) {
        this.instAncy = instAncy;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setShareAuthority(String shareAuthority) {
        this.shareAuthority = shareAuthority;
    }

    public void setAuthList(List<DeptDocumentAuthDTO> authList) {
        this.authList = authList;
    }

    public void setClassifyIdList(List<String> classifyIdList) {
        this.classifyIdList = classifyIdList;
    }

    public void setSendPieceOffice(String sendPieceOffice) {
        this.sendPieceOffice = sendPieceOffice;
    }

    public void setOfficeFlag(String officeFlag) {
        this.officeFlag = officeFlag;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setSercLimit(String sercLimit) {
        this.sercLimit = sercLimit;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public void setAccessUserList(List<DeptDocumentAccessUserDTO> accessUserList) {
        this.accessUserList = accessUserList;
    }

    public void setIsAgain(Boolean isAgain) {
        this.isAgain = isAgain;
    }

    public void setSelfLook(String selfLook) {
        this.selfLook = selfLook;
    }

    public void setOperList(List<DeptDocumentOperDTO> operList) {
        this.operList = operList;
    }

    public void setComputerFileFormat(String computerFileFormat) {
        this.computerFileFormat = computerFileFormat;
    }

    public void setComputerFileName(String computerFileName) {
        this.computerFileName = computerFileName;
    }

    public void setComputerFileNature(String computerFileNature) {
        this.computerFileNature = computerFileNature;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setAnnexFileList(List<AnnexDocumentFileDTO> annexFileList) {
        this.annexFileList = annexFileList;
    }

    public void setCreateFileDateStr(String createFileDateStr) {
        this.createFileDateStr = createFileDateStr;
    }

    public void setOrganIssue(String organIssue) {
        this.organIssue = organIssue;
    }

    public void setPartStr(String partStr) {
        this.partStr = partStr;
    }

    public void setArchStr(String archStr) {
        this.archStr = archStr;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setYearStr(String yearStr) {
        this.yearStr = yearStr;
    }

    public void setOrganIssueCode(String organIssueCode) {
        this.organIssueCode = organIssueCode;
    }

    public void setSaveTermCode(String saveTermCode) {
        this.saveTermCode = saveTermCode;
    }

    public void setGenArchCode(String genArchCode) {
        this.genArchCode = genArchCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    /**
     * Compares every field by value in a fixed order and returns at the first difference. Each
     * step treats two nulls as equal and null against a value as unequal: dataType null on both
     * sides passes, while null against DOSSIER returns false.
     */
    public boolean equals(final Object o) {
        // The same-reference shortcut skips walking every field.
        if (o == this) return true;
        // instanceof rejects null and unrelated types before the cast below could throw.
        if (!(o instanceof DocumentRecordSaveDTO)) return false;
        final DocumentRecordSaveDTO other = (DocumentRecordSaveDTO) o;
        // Asking the other object's canEqual keeps equality symmetric with subclasses. A subclass
        // that overrides canEqual to demand its own type makes both a.equals(b) and b.equals(a)
        // false, instead of only one of them.
        if (!other.canEqual((Object) this)) return false;
        // isAgain is checked first; the order of the checks only changes how soon a mismatch
        // returns, never the result.
        final Object this$isAgain = this.getIsAgain();
        final Object other$isAgain = other.getIsAgain();
        if (this$isAgain == null ? other$isAgain != null : !this$isAgain.equals(other$isAgain)) return false;
        final Object this$dataType = this.getDataType();
        final Object other$dataType = other.getDataType();
        if (this$dataType == null ? other$dataType != null : !this$dataType.equals(other$dataType)) return false;
        final Object this$directoryId = this.getDirectoryId();
        final Object other$directoryId = other.getDirectoryId();
        if (this$directoryId == null ? other$directoryId != null : !this$directoryId.equals(other$directoryId))
            return false;
        final Object this$orgId = this.getOrgId();
        final Object other$orgId = other.getOrgId();
        if (this$orgId == null ? other$orgId != null : !this$orgId.equals(other$orgId)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$publishNature = this.getPublishNature();
        final Object other$publishNature = other.getPublishNature();
        if (this$publishNature == null ? other$publishNature != null : !this$publishNature.equals(other$publishNature))
            return false;
        final Object this$docType = this.getDocType();
        final Object other$docType = other.getDocType();
        if (this$docType == null ? other$docType != null : !this$docType.equals(other$docType)) return false;
        final Object this$secLevel = this.getSecLevel();
        final Object other$secLevel = other.getSecLevel();
        if (this$secLevel == null ? other$secLevel != null : !this$secLevel.equals(other$secLevel)) return false;
        final Object this$fileSecLevel = this.getFileSecLevel();
        final Object other$fileSecLevel = other.getFileSecLevel();
        if (this$fileSecLevel == null ? other$fileSecLevel != null : !this$fileSecLevel.equals(other$fileSecLevel))
            return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        // Date.equals compares getTime values, so two distinct Date objects for the same instant
        // match.
        final Object this$createFileDate = this.getCreateFileDate();
        final Object other$createFileDate = other.getCreateFileDate();
        if (this$createFileDate == null ? other$createFileDate != null : !this$createFileDate.equals(other$createFileDate))
            return false;
        final Object this$sendOffice = this.getSendOffice();
        final Object other$sendOffice = other.getSendOffice();
        if (this$sendOffice == null ? other$sendOffice != null : !this$sendOffice.equals(other$sendOffice))
            return false;
        final Object this$sendOfficeCode = this.getSendOfficeCode();
        final Object other$sendOfficeCode = other.getSendOfficeCode();
        if (this$sendOfficeCode == null ? other$sendOfficeCode != null : !this$sendOfficeCode.equals(other$sendOfficeCode))
            return false;
        final Object this$mainSendOffice = this.getMainSendOffice();
        final Object other$mainSendOffice = other.getMainSendOffice();
        if (this$mainSendOffice == null ? other$mainSendOffice != null : !this$mainSendOffice.equals(other$mainSendOffice))
            return false;
        final Object this$copyOffice = this.getCopyOffice();
        final Object other$copyOffice = other.getCopyOffice();
        if (this$copyOffice == null ? other$copyOffice != null : !this$copyOffice.equals(other$copyOffice))
            return false;
        final Object this$printOffice = this.getPrintOffice();
        final Object other$printOffice = other.getPrintOffice();
        if (this$printOffice == null ? other$printOffice != null : !this$printOffice.equals(other$printOffice))
            return false;
        final Object this$sendCode = this.getSendCode();
        final Object other$sendCode = other.getSendCode();
        if (this$sendCode == null ? other$sendCode != null : !this$sendCode.equals(other$sendCode)) return false;
        final Object this$signPeople = this.getSignPeople();
        final Object other$signPeople = other.getSignPeople();
        if (this$signPeople == null ? other$signPeople != null : !this$signPeople.equals(other$signPeople))
            return false;
        final Object this$printDate = this.getPrintDate();
        final Object other$printDate = other.getPrintDate();
        if (this$printDate == null ? other$printDate != null : !this$printDate.equals(other$printDate)) return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
        final Object this$publishLevel = this.getPublishLevel();
        final Object other$publishLevel = other.getPublishLevel();
        if (this$publishLevel == null ? other$publishLevel != null : !this$publishLevel.equals(other$publishLevel))
            return false;
        final Object this$instAncy = this.getInstAncy();
        final Object other$instAncy = other.getInstAncy();
        if (this$instAncy == null ? other$instAncy != null : !this$instAncy.equals(other$instAncy)) return false;
        final Object this$fileId = this.getFileId();
        final Object other$fileId = other.getFileId();
        if (this$fileId == null ? other$fileId != null : !this$fileId.equals(other$fileId)) return false;
        final Object this$fileName = this.getFileName();
        final Object other$fileName = other.getFileName();
        if (this$fileName == null ? other$fileName != null : !this$fileName.equals(other$fileName)) return false;
        final Object this$shareAuthority = this.getShareAuthority();
        final Object other$shareAuthority = other.getShareAuthority();
        if (this$shareAuthority == null ? other$shareAuthority != null : !this$shareAuthority.equals(other$shareAuthority))
            return false;
        // List comparison goes element by element through the element types' equals, so its result
        // depends on how those classes define equality.
        final Object this$authList = this.getAuthList();
        final Object other$authList = other.getAuthList();
        if (this$authList == null ? other$authList != null : !this$authList.equals(other$authList)) return false;
        final Object this$classifyIdList = this.getClassifyIdList();
        final Object other$classifyIdList = other.getClassifyIdList();
        if (this$classifyIdList == null ? other$classifyIdList != null : !this$classifyIdList.equals(other$classifyIdList))
            return false;
        final Object this$sendPieceOffice = this.getSendPieceOffice();
        final Object other$sendPieceOffice = other.getSendPieceOffice();
        if (this$sendPieceOffice == null ? other$sendPieceOffice != null : !this$sendPieceOffice.equals(other$sendPieceOffice))
            return false;
        final Object this$officeFlag = this.getOfficeFlag();
        final Object other$officeFlag = other.getOfficeFlag();
        if (this$officeFlag == null ? other$officeFlag != null : !this$officeFlag.equals(other$officeFlag))
            return false;
        final Object this$year = this.getYear();
        final Object other$year = other.getYear();
        if (this$year == null ? other$year != null : !this$year.equals(other$year)) return false;
        final Object this$sercLimit = this.getSercLimit();
        final Object other$sercLimit = other.getSercLimit();
        if (this$sercLimit == null ? other$sercLimit != null : !this$sercLimit.equals(other$sercLimit)) return false;
        final Object this$summaryText = this.getSummaryText();
        final Object other$summaryText = other.getSummaryText();
        if (this$summaryText == null ? other$summaryText != null : !this$summaryText.equals(other$summaryText))
            return false;
        final Object this$accessUserList = this.getAccessUserList();
        final Object other$accessUserList = other.getAccessUserList();
        if (this$accessUserList == null ? other$accessUserList != null : !this$accessUserList.equals(other$accessUserList))
            return false;
        final Object this$selfLook = this.getSelfLook();
        final Object other$selfLook = other.getSelfLook();
        if (this$selfLook == null ? other$selfLook != null : !this$selfLook.equals(other$selfLook)) return false;
        final Object this$operList = this.getOperList();
        final Object other$operList = other.getOperList();
        if (this$operList == null ? other$operList != null : !this$operList.equals(other$operList)) return false;
        final Object this$computerFileFormat = this.getComputerFileFormat();
        final Object other$computerFileFormat = other.getComputerFileFormat();
        if (this$computerFileFormat == null ? other$computerFileFormat != null : !this$computerFileFormat.equals(other$computerFileFormat))
            return false;
        final Object this$computerFileName = this.getComputerFileName();
        final Object other$computerFileName = other.getComputerFileName();
        if (this$computerFileName == null ? other$computerFileName != null : !this$computerFileName.equals(other$computerFileName))
            return false;
        final Object this$computerFileNature = this.getComputerFileNature();
        final Object other$computerFileNature = other.getComputerFileNature();
        if (this$computerFileNature == null ? other$computerFileNature != null : !this$computerFileNature.equals(other$computerFileNature))
            return false;
        final Object this$parentId = this.getParentId();
        final Object other$parentId = other.getParentId();
        if (this$parentId == null ? other$parentId != null : !this$parentId.equals(other$parentId)) return false;
        final Object this$annexFileList = this.getAnnexFileList();
        final Object other$annexFileList = other.getAnnexFileList();
        if (this$annexFileList == null ? other$annexFileList != null : !this$annexFileList.equals(other$annexFileList))
            return false;
        final Object this$createFileDateStr = this.getCreateFileDateStr();
        final Object other$createFileDateStr = other.getCreateFileDateStr();
        if (this$createFileDateStr == null ? other$createFileDateStr != null : !this$createFileDateStr.equals(other$createFileDateStr))
            return false;
        final Object this$organIssue = this.getOrganIssue();
        final Object other$organIssue = other.getOrganIssue();
        if (this$organIssue == null ? other$organIssue != null : !this$organIssue.equals(other$organIssue))
            return false;
        final Object this$partStr = this.getPartStr();
        final Object other$partStr = other.getPartStr();
        if (this$partStr == null ? other$partStr != null : !this$partStr.equals(other$partStr)) return false;
        final Object this$archStr = this.getArchStr();
        final Object other$archStr = other.getArchStr();
        if (this$archStr == null ? other$archStr != null : !this$archStr.equals(other$archStr)) return false;
        final Object this$dutyName = this.getDutyName();
        final Object other$dutyName = other.getDutyName();
        if (this$dutyName == null ? other$dutyName != null : !this$dutyName.equals(other$dutyName)) return false;
        final Object this$yearStr = this.getYearStr();
        final Object other$yearStr = other.getYearStr();
        if (this$yearStr == null ? other$yearStr != null : !this$yearStr.equals(other$yearStr)) return false;
        final Object this$organIssueCode = this.getOrganIssueCode();
        final Object other$organIssueCode = other.getOrganIssueCode();
        if (this$organIssueCode == null ? other$organIssueCode != null : !this$organIssueCode.equals(other$organIssueCode))
            return false;
        final Object this$saveTermCode = this.getSaveTermCode();
        final Object other$saveTermCode = other.getSaveTermCode();
        if (this$saveTermCode == null ? other$saveTermCode != null : !this$saveTermCode.equals(other$saveTermCode))
            return false;
        final Object this$genArchCode = this.getGenArchCode();
        final Object other$genArchCode = other.getGenArchCode();
        if (this$genArchCode == null ? other$genArchCode != null : !this$genArchCode.equals(other$genArchCode))
            return false;
        final Object this$classCode = this.getClassCode();
        final Object other$classCode = other.getClassCode();
        if (this$classCode == null ? other$classCode != null : !this$classCode.equals(other$classCode)) return false;
        // Reached only when every field has matched.
        return true;
    }

    /**
     * Reports whether the given object may be equal to this type. A subclass that adds fields can
     * override it so that equals in this class refuses instances of that subclass.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DocumentRecordSaveDTO;
    }

    /**
     * Folds the fields into one int in the same order equals checks them. result starts at 1, and
     * for each field it is multiplied by 59 and then that field's hash is added, or 43 for null.
     * With the default isAgain false (Boolean hash 1237), the first step gives 1 * 59 + 1237 =
     * 1296, and a null dataType then gives 1296 * 59 + 43 = 76507. Integer overflow wraps
     * silently, which does no harm to a hash.
     */
    public int hashCode() {
        // An odd multiplier spreads the field hashes, so swapping the values of two fields usually
        // changes the result.
        final int PRIME = 59;
        int result = 1;
        final Object $isAgain = this.getIsAgain();
        // A null field adds the fixed value 43, so null still shifts the result and is told apart
        // from absence of the step.
        result = result * PRIME + ($isAgain == null ? 43 : $isAgain.hashCode());
        final Object $dataType = this.getDataType();
        result = result * PRIME + ($dataType == null ? 43 : $dataType.hashCode());
        final Object $directoryId = this.getDirectoryId();
        result = result * PRIME + ($directoryId == null ? 43 : $directoryId.hashCode());
        final Object $orgId = this.getOrgId();
        result = result * PRIME + ($orgId == null ? 43 : $orgId.hashCode());
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $publishNature = this.getPublishNature();
        result = result * PRIME + ($publishNature == null ? 43 : $publishNature.hashCode());
        final Object $docType = this.getDocType();
        result = result * PRIME + ($docType == null ? 43 : $docType.hashCode());
        final Object $secLevel = this.getSecLevel();
        result = result * PRIME + ($secLevel == null ? 43 : $secLevel.hashCode());
        final Object $fileSecLevel = this.getFileSecLevel();
        result = result * PRIME + ($fileSecLevel == null ? 43 : $fileSecLevel.hashCode());
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $createFileDate = this.getCreateFileDate();
        result = result * PRIME + ($createFileDate == null ? 43 : $createFileDate.hashCode());
        final Object $sendOffice = this.getSendOffice();
        result = result * PRIME + ($sendOffice == null ? 43 : $sendOffice.hashCode());
        final Object $sendOfficeCode = this.getSendOfficeCode();
        result = result * PRIME + ($sendOfficeCode == null ? 43 : $sendOfficeCode.hashCode());
        final Object $mainSendOffice = this.getMainSendOffice();
        result = result * PRIME + ($mainSendOffice == null ? 43 : $mainSendOffice.hashCode());
        final Object $copyOffice = this.getCopyOffice();
        result = result * PRIME + ($copyOffice == null ? 43 : $copyOffice.hashCode());
        final Object $printOffice = this.getPrintOffice();
        result = result * PRIME + ($printOffice == null ? 43 : $printOffice.hashCode());
        final Object $sendCode = this.getSendCode();
        result = result * PRIME + ($sendCode == null ? 43 : $sendCode.hashCode());
        final Object $signPeople = this.getSignPeople();
        result = result * PRIME + ($signPeople == null ? 43 : $signPeople.hashCode());
        final Object $printDate = this.getPrintDate();
        result = result * PRIME + ($printDate == null ? 43 : $printDate.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        final Object $publishLevel = this.getPublishLevel();
        result = result * PRIME + ($publishLevel == null ? 43 : $publishLevel.hashCode());
        final Object $instAncy = this.getInstAncy();
        result = result * PRIME + ($instAncy == null ? 43 : $instAncy.hashCode());
        final Object $fileId = this.getFileId();
        result = result * PRIME + ($fileId == null ? 43 : $fileId.hashCode());
        final Object $fileName = this.getFileName();
        result = result * PRIME + ($fileName == null ? 43 : $fileName.hashCode());
        final Object $shareAuthority = this.getShareAuthority();
        result = result * PRIME + ($shareAuthority == null ? 43 : $shareAuthority.hashCode());
        final Object $authList = this.getAuthList();
        // List hashes come from List.hashCode, computed from the current elements. Editing a list
        // held by this object therefore changes this hash, so an object used as a HashMap key or
        // HashSet element must not change while stored, or lookups will miss it.
        result = result * PRIME + ($authList == null ? 43 : $authList.hashCode());
        final Object $classifyIdList = this.getClassifyIdList();
        result = result * PRIME + ($classifyIdList == null ? 43 : $classifyIdList.hashCode());
        final Object $sendPieceOffice = this.getSendPieceOffice();
        result = result * PRIME + ($sendPieceOffice == null ? 43 : $sendPieceOffice.hashCode());
        final Object $officeFlag = this.getOfficeFlag();
        result = result * PRIME + ($officeFlag == null ? 43 : $officeFlag.hashCode());
        final Object $year = this.getYear();
        result = result * PRIME + ($year == null ? 43 : $year.hashCode());
        final Object $sercLimit = this.getSercLimit();
        result = result * PRIME + ($sercLimit == null ? 43 : $sercLimit.hashCode());
        final Object $summaryText = this.getSummaryText();
        result = result * PRIME + ($summaryText == null ? 43 : $summaryText.hashCode());
        final Object $accessUserList = this.getAccessUserList();
        result = result * PRIME + ($accessUserList == null ? 43 : $accessUserList.hashCode());
        final Object $selfLook = this.getSelfLook();
        result = result * PRIME + ($selfLook == null ? 43 : $selfLook.hashCode());
        final Object $operList = this.getOperList();
        result = result * PRIME + ($operList == null ? 43 : $operList.hashCode());
        final Object $computerFileFormat = this.getComputerFileFormat();
        result = result * PRIME + ($computerFileFormat == null ? 43 : $computerFileFormat.hashCode());
        final Object $computerFileName = this.getComputerFileName();
        result = result * PRIME + ($computerFileName == null ? 43 : $computerFileName.hashCode());
        final Object $computerFileNature = this.getComputerFileNature();
        result = result * PRIME + ($computerFileNature == null ? 43 : $computerFileNature.hashCode());
        final Object $parentId = this.getParentId();
        result = result * PRIME + ($parentId == null ? 43 : $parentId.hashCode());
        final Object $annexFileList = this.getAnnexFileList();
        result = result * PRIME + ($annexFileList == null ? 43 : $annexFileList.hashCode());
        final Object $createFileDateStr = this.getCreateFileDateStr();
        result = result * PRIME + ($createFileDateStr == null ? 43 : $createFileDateStr.hashCode());
        final Object $organIssue = this.getOrganIssue();
        result = result * PRIME + ($organIssue == null ? 43 : $organIssue.hashCode());
        final Object $partStr = this.getPartStr();
        result = result * PRIME + ($partStr == null ? 43 : $partStr.hashCode());
        final Object $archStr = this.getArchStr();
        result = result * PRIME + ($archStr == null ? 43 : $archStr.hashCode());
        final Object $dutyName = this.getDutyName();
        result = result * PRIME + ($dutyName == null ? 43 : $dutyName.hashCode());
        final Object $yearStr = this.getYearStr();
        result = result * PRIME + ($yearStr == null ? 43 : $yearStr.hashCode());
        final Object $organIssueCode = this.getOrganIssueCode();
        result = result * PRIME + ($organIssueCode == null ? 43 : $organIssueCode.hashCode());
        final Object $saveTermCode = this.getSaveTermCode();
        result = result * PRIME + ($saveTermCode == null ? 43 : $saveTermCode.hashCode());
        final Object $genArchCode = this.getGenArchCode();
        result = result * PRIME + ($genArchCode == null ? 43 : $genArchCode.hashCode());
        final Object $classCode = this.getClassCode();
        result = result * PRIME + ($classCode == null ? 43 : $classCode.hashCode());
        // Equal objects always produce the same value here; unequal objects may still collide.
        return result;
    }

    /**
     * Builds one line naming every field in declaration order. Nulls print as null, lists print
     * through their own toString, and Dates print through Date.toString in the JVM default time
     * zone. Every value appears wherever the object is logged, including the fields whose labels
     * name personal details.
     */
    public String toString() {
        return "DocumentRecordSaveDTO(dataType=" + this.getDataType() + ", directoryId=" + this.getDirectoryId() + ", orgId=" + this.getOrgId() + ", id=" + this.getId() + ", publishNature=" + this.getPublishNature() + ", docType=" + this.getDocType() + ", secLevel=" + this.getSecLevel() + ", fileSecLevel=" + this.getFileSecLevel() + ", title=" + this.getTitle() + ", createFileDate=" + this.getCreateFileDate() + ", sendOffice=" + this.getSendOffice() + ", sendOfficeCode=" + this.getSendOfficeCode() + ", mainSendOffice=" + this.getMainSendOffice() + ", copyOffice=" + this.getCopyOffice() + ", printOffice=" + this.getPrintOffice() + ", sendCode=" + this.getSendCode() + ", signPeople=" + this.getSignPeople() + ", printDate=" + this.getPrintDate() + ", description=" + this.getDescription() + ", remark=" + this.getRemark() + ", publishLevel=" + this.getPublishLevel() + ", instAncy=" + this.getInstAncy() + ", fileId=" + this.getFileId() + ", fileName=" + this.getFileName() + ", shareAuthority=" + this.getShareAuthority() + ", authList=" + this.getAuthList() + ", classifyIdList=" + this.getClassifyIdList() + ", sendPieceOffice=" + this.getSendPieceOffice() + ", officeFlag=" + this.getOfficeFlag() + ", year=" + this.getYear() + ", sercLimit=" + this.getSercLimit() + ", summaryText=" + this.getSummaryText() + ", accessUserList=" + this.getAccessUserList() + ", isAgain=" + this.getIsAgain() + ", selfLook=" + this.getSelfLook() + ", operList=" + this.getOperList() + ", computerFileFormat=" + this.getComputerFileFormat() + ", computerFileName=" + this.getComputerFileName() + ", computerFileNature=" + this.getComputerFileNature() + ", parentId=" + this.getParentId() + ", annexFileList=" + this.getAnnexFileList() + ", createFileDateStr=" + this.getCreateFileDateStr() + ", organIssue=" + this.getOrganIssue() + ", partStr=" + this.getPartStr() + ", archStr=" + this.getArchStr() + ", dutyName=" + this.getDutyName() + ", yearStr=" + this.getYearStr() + ", organIssueCode=" + this.getOrganIssueCode() + ", saveTermCode=" + this.getSaveTermCode() + ", genArchCode=" + this.getGenArchCode() + ", classCode=" + this.getClassCode() + ")";
    }
}
