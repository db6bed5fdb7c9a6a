/*
 * Carries one reviewer's decision on an access application as a JSON-bound bean, covering the
 * approve or reject verdict, the rights granted and optional limits on dates, printing and reading
 * time. Jackson builds it through the no-argument constructor and setters, reading both dates as
 * yyyy-MM-dd days in UTC+8. The service interfaces take lists of it, so one call can carry several
 * decisions. Equals, hashCode and toString all cover every field.
 */
package com.telrenex.element.approval.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

/**
 * No check in this class enforces the rules written in the annotation texts, such as status being
 * required or printNumber accompanying AUTH_PRINT, so a bean with any field null is accepted and
 * held as is.
 */
@ApiModel(value = "AccessApplyNoteSaveDTO对象", description = "资源访问审核参数")
public class DeptAccessApplyNoteSaveDTO {

    /**
     * Id of the application main record being decided; null is not rejected here.
     */
    @ApiModelProperty(value = "申请主表id")
    private String applyId;

    /**
     * Held as plain strings rather than an enum, so an unknown code passes through untouched. List
     * order counts in equals and hashCode, so the same rights in another order make two beans
     * unequal.
     */
    @ApiModelProperty(value = "用户申请权限：AUTH_SEARCH 查看权限，AUTH_DOWNLOAD 下载权限， AUTH_PRINT 打印权限")
    private List<String> authList;

    /**
     * Boxed so an absent value stays null rather than 0; the annotation ties it to requests whose
     * authList contains AUTH_PRINT.
     */
    @ApiModelProperty(value = "打印份数，申请权限为打印权限时需传此参数")
    private Integer printNumber;

    /**
     * Compared as a string, so only the exact codes YES and NO carry meaning, and nothing here
     * normalizes case.
     */
    @ApiModelProperty(value = "审批意见：YES 通过，NO 驳回", required = true)
    private String status;

    @ApiModelProperty(value = "审核原因")
    private String reason;

    @ApiModelProperty(value = "遮挡的文件url")
    private String blockFileUrl;

    /**
     * With this pattern and zone a day string is read as 00:00 of that day at UTC+8, which is
     * 16:00 UTC of the previous day, so code comparing it in another zone sees a shifted day
     * boundary; null leaves this side of the window open.
     */
    @ApiModelProperty(value = "公文时限开始日期，格式为yyyy-MM-dd，审核同意可传，不传则无期限")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date docBeginLimit;

    /**
     * Parsed like docBeginLimit, so it marks 00:00 UTC+8 of the given day, not the day's end, and
     * nothing here keeps it after docBeginLimit.
     */
    @ApiModelProperty(value = "公文时限截止日期，格式为yyyy-MM-dd，审核同意可传，不传则无期限")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date docEndLimit;

    /**
     * Counts units of durationUnit, for example 3 with UNIT_HOUR means three hours; boxed so null
     * means no duration was sent.
     */
    @ApiModelProperty(value = "阅读时长")
    private Integer readDuration;

    @ApiModelProperty(value = "时长单位:DURATION_UNIT 分钟：UNIT_MIN  小时：UNIT_HOUR 天：UNIT_DAY")
    private String durationUnit;

    /**
     * Defaults to true, so a request that omits the property keeps the check on. An explicit JSON
     * null still reaches the setter and leaves it null, which equals and hashCode treat as a value
     * distinct from true or false.
     */
    @ApiModelProperty(value = "是否校验当前人密级")
    private Boolean checkUserSecLevel = Boolean.TRUE;

    @ApiModelProperty(value = "公文预览:ACCESS_DOCUMENT 档案借阅：ACCESS_ARCHIVE")
    private String accessType;

    /**
     * Jackson needs this no-argument constructor to create the bean before calling the setters.
     */
    public DeptAccessApplyNoteSaveDTO() {
    }

    public String getApplyId() {
        return this.applyId;
    }

    public List<String> getAuthList() {
        return this.authList;
    }

    public Integer getPrintNumber() {
        return this.printNumber;
    }

    public String getStatus() {
        return this.status;
    }

    public String getReason() {
        return this.reason;
    }

    public String getBlockFileUrl() {
        return this.blockFileUrl;
    }

    public Date getDocBeginLimit() {
        return this.docBeginLimit;
    }

    public Date getDocEndLimit() {
        return this.docEndLimit;
    }

    public Integer getReadDuration() {
        return this.readDuration;
    }

    public String getDurationUnit() {
        return this.durationUnit;
    }

    public Boolean getCheckUserSecLevel() {
        return this.checkUserSecLevel;
    }

    public String getAccessType() {
        return this.accessType;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setAuthList(List<String> authList) {
        this.authList = authList;
    }

    public void setPrintNumber(Integer printNumber) {
        this.printNumber = printNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setBlockFileUrl(String blockFileUrl) {
        this.blockFileUrl = blockFileUrl;
    }

    /**
     * Repeats the field's pattern and zone on the setter so the value is parsed the same way
     * whichever place Jackson reads the annotation from; change both together.
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    public void setDocBeginLimit(Date docBeginLimit) {
        this.docBeginLimit = docBeginLimit;
    }

    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    public void setDocEndLimit(Date docEndLimit) {
        this.docEndLimit = docEndLimit;
    }

    public void setReadDuration(Integer readDuration) {
        this.readDuration = readDuration;
    }

    public void setDurationUnit(String durationUnit) {
        this.durationUnit = durationUnit;
    }

    public void setCheckUserSecLevel(Boolean checkUserSecLevel) {
        this.checkUserSecLevel = checkUserSecLevel;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    /**
     * Null-safe field-by-field comparison over all twelve properties that stops at the first
     * mismatch; Date values compare by millisecond instant and the List by elements in order.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DeptAccessApplyNoteSaveDTO)) return false;
        final DeptAccessApplyNoteSaveDTO other = (DeptAccessApplyNoteSaveDTO) o;
        // canEqual lets a subclass that overrides it refuse equality with this base type, which
        // keeps the comparison symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$printNumber = this.getPrintNumber();
        final Object other$printNumber = other.getPrintNumber();
        if (this$printNumber == null ? other$printNumber != null : !this$printNumber.equals(other$printNumber))
            return false;
        final Object this$readDuration = this.getReadDuration();
        final Object other$readDuration = other.getReadDuration();
        if (this$readDuration == null ? other$readDuration != null : !this$readDuration.equals(other$readDuration))
            return false;
        final Object this$checkUserSecLevel = this.getCheckUserSecLevel();
        final Object other$checkUserSecLevel = other.getCheckUserSecLevel();
        if (this$checkUserSecLevel == null ? other$checkUserSecLevel != null : !this$checkUserSecLevel.equals(other$checkUserSecLevel))
            return false;
        final Object this$applyId = this.getApplyId();
        final Object other$applyId = other.getApplyId();
        if (this$applyId == null ? other$applyId != null : !this$applyId.equals(other$applyId)) return false;
        final Object this$authList = this.getAuthList();
        final Object other$authList = other.getAuthList();
        if (this$authList == null ? other$authList != null : !this$authList.equals(other$authList)) return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$reason = this.getReason();
        final Object other$reason = other.getReason();
        if (this$reason == null ? other$reason != null : !this$reason.equals(other$reason)) return false;
        final Object this$blockFileUrl = this.getBlockFileUrl();
        final Object other$blockFileUrl = other.getBlockFileUrl();
        if (this$blockFileUrl == null ? other$blockFileUrl != null : !this$blockFileUrl.equals(other$blockFileUrl))
            return false;
        final Object this$docBeginLimit = this.getDocBeginLimit();
        final Object other$docBeginLimit = other.getDocBeginLimit();
        if (this$docBeginLimit == null ? other$docBeginLimit != null : !this$docBeginLimit.equals(other$docBeginLimit))
            return false;
        final Object this$docEndLimit = this.getDocEndLimit();
        final Object other$docEndLimit = other.getDocEndLimit();
        if (this$docEndLimit == null ? other$docEndLimit != null : !this$docEndLimit.equals(other$docEndLimit))
            return false;
        final Object this$durationUnit = this.getDurationUnit();
        final Object other$durationUnit = other.getDurationUnit();
        if (this$durationUnit == null ? other$durationUnit != null : !this$durationUnit.equals(other$durationUnit))
            return false;
        final Object this$accessType = this.getAccessType();
        final Object other$accessType = other.getAccessType();
        if (this$accessType == null ? other$accessType != null : !this$accessType.equals(other$accessType))
            return false;
        return true;
    }

    /**
     * A subclass that adds state needs to override this to require its own type; otherwise a base
     * instance and a subclass instance can compare equal.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DeptAccessApplyNoteSaveDTO;
    }

    /**
     * Mixes the same fields in the same order as equals, so equal beans hash alike. Each step is
     * result times 59 plus the field's hash, or 43 for null, and int overflow wraps silently.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Worked start: with printNumber null, result becomes 1*59+43 = 102; with readDuration
        // also null, 102*59+43 = 6061.
        int result = 1;
        final Object $printNumber = this.getPrintNumber();
        result = result * PRIME + ($printNumber == null ? 43 : $printNumber.hashCode());
        final Object $readDuration = this.getReadDuration();
        result = result * PRIME + ($readDuration == null ? 43 : $readDuration.hashCode());
        final Object $checkUserSecLevel = this.getCheckUserSecLevel();
        result = result * PRIME + ($checkUserSecLevel == null ? 43 : $checkUserSecLevel.hashCode());
        final Object $applyId = this.getApplyId();
        result = result * PRIME + ($applyId == null ? 43 : $applyId.hashCode());
        final Object $authList = this.getAuthList();
        result = result * PRIME + ($authList == null ? 43 : $authList.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $reason = this.getReason();
        result = result * PRIME + ($reason == null ? 43 : $reason.hashCode());
        final Object $blockFileUrl = this.getBlockFileUrl();
        result = result * PRIME + ($blockFileUrl == null ? 43 : $blockFileUrl.hashCode());
        final Object $docBeginLimit = this.getDocBeginLimit();
        result = result * PRIME + ($docBeginLimit == null ? 43 : $docBeginLimit.hashCode());
        final Object $docEndLimit = this.getDocEndLimit();
        result = result * PRIME + ($docEndLimit == null ? 43 : $docEndLimit.hashCode());
        final Object $durationUnit = this.getDurationUnit();
        result = result * PRIME + ($durationUnit == null ? 43 : $durationUnit.hashCode());
        final Object $accessType = this.getAccessType();
        result = result * PRIME + ($accessType == null ? 43 : $accessType.hashCode());
        return result;
    }

    /**
     * Dates print through Date.toString in the JVM default zone, not in the yyyy-MM-dd pattern,
     * and reason and blockFileUrl print in full.
     */
    public String toString() {
        return "DeptAccessApplyNoteSaveDTO(applyId=" + this.getApplyId() + ", authList=" + this.getAuthList() + ", printNumber=" + this.getPrintNumber() + ", status=" + this.getStatus() + ", reason=" + this.getReason() + ", blockFileUrl=" + this.getBlockFileUrl() + ", docBeginLimit=" + this.getDocBeginLimit() + ", docEndLimit=" + this.getDocEndLimit() + ", readDuration=" + this.getReadDuration() + ", durationUnit=" + this.getDurationUnit() + ", checkUserSecLevel=" + this.getCheckUserSecLevel() + ", accessType=" + this.getAccessType() + ")";
    }
}
