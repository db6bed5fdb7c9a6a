/*
 * Holds one file entry of an exchange document so XStream can map it to and from an XML element
 * aliased 文件, with each annotated field bound to the child element named in its alias.
 * ExchangeDocumentInfo keeps a list of these under 文件信息 and can also index them in a String-keyed
 * map. The manuscript is kept twice: as the raw string read from XML and as an Integer that
 * nothing in this class derives. Equality, hashing and toString cover all five fields.
 */
package com.telrenex.element.dept.domain;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("文件")
public class ExchangeDocumentFileInfo {

    /** 名称 */
    @XStreamAlias("名称")
    private String fileName;

    /** 密级 */
    @XStreamAlias("密级")
    private String secLevel;

    /** 稿本 */
    @XStreamAlias("稿本")
    private String manuscriptStr;

    /**
     * Has no alias, unlike manuscriptStr, and no code here fills it from manuscriptStr or the
     * reverse, so the two can disagree until a caller sets both.
     */
    private Integer manuscript;

    /**
     * 数字对象标识
     */
    @XStreamAlias("数字对象标识")
    private String digitalObjectId;

    public String getFileName() {
        return fileName;
    }

    public String getSecLevel() {
        return secLevel;
    }

    public String getManuscriptStr() {
        return manuscriptStr;
    }

    public Integer getManuscript() {
        return manuscript;
    }

    public String getDigitalObjectId() {
        return digitalObjectId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSecLevel(String secLevel) {
        this.secLevel = secLevel;
    }

    public void setManuscriptStr(String manuscriptStr) {
        this.manuscriptStr = manuscriptStr;
    }

    public void setManuscript(Integer manuscript) {
        this.manuscript = manuscript;
    }

    public void setDigitalObjectId(String digitalObjectId) {
        this.digitalObjectId = digitalObjectId;
    }

    /**
     * Two entries are equal only when all five fields match, the Integer manuscript included, and
     * a field counts as matching when both sides are null.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ExchangeDocumentFileInfo)) return false;
        final ExchangeDocumentFileInfo other = (ExchangeDocumentFileInfo) o;
        // Asks the other object whether it accepts this class, so a subclass that overrides
        // canEqual can refuse equality and keep equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$manuscript = this.getManuscript();
        final Object other$manuscript = other.getManuscript();
        if (this$manuscript == null ? other$manuscript != null : !this$manuscript.equals(other$manuscript))
            return false;
        final Object this$fileName = this.getFileName();
        final Object other$fileName = other.getFileName();
        if (this$fileName == null ? other$fileName != null : !this$fileName.equals(other$fileName)) return false;
        final Object this$secLevel = this.getSecLevel();
        final Object other$secLevel = other.getSecLevel();
        if (this$secLevel == null ? other$secLevel != null : !this$secLevel.equals(other$secLevel)) return false;
        final Object this$manuscriptStr = this.getManuscriptStr();
        final Object other$manuscriptStr = other.getManuscriptStr();
        if (this$manuscriptStr == null ? other$manuscriptStr != null : !this$manuscriptStr.equals(other$manuscriptStr))
            return false;
        final Object this$digitalObjectId = this.getDigitalObjectId();
        final Object other$digitalObjectId = other.getDigitalObjectId();
        if (this$digitalObjectId == null ? other$digitalObjectId != null : !this$digitalObjectId.equals(other$digitalObjectId))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ExchangeDocumentFileInfo;
    }

    /**
     * Folds each field into a running total, multiplying by 59 and adding the field's hash or 43
     * for null; with all five fields null this gives 102, 6061, 357642, 21100921 and finally
     * 1244954382.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $manuscript = this.getManuscript();
        result = result * PRIME + ($manuscript == null ? 43 : $manuscript.hashCode());
        final Object $fileName = this.getFileName();
        result = result * PRIME + ($fileName == null ? 43 : $fileName.hashCode());
        final Object $secLevel = this.getSecLevel();
        result = result * PRIME + ($secLevel == null ? 43 : $secLevel.hashCode());
        final Object $manuscriptStr = this.getManuscriptStr();
        result = result * PRIME + ($manuscriptStr == null ? 43 : $manuscriptStr.hashCode());
        final Object $digitalObjectId = this.getDigitalObjectId();
        result = result * PRIME + ($digitalObjectId == null ? 43 : $digitalObjectId.hashCode());
        return result;
    }

    /**
     * Prints the fields in declaration order rather than in the order equals checks them, and null
     * fields print as the text null.
     */
    public String toString() {
        return "ExchangeDocumentFileInfo(fileName=" + this.getFileName() + ", secLevel=" + this.getSecLevel() + ", manuscriptStr=" + this.getManuscriptStr() + ", manuscript=" + this.getManuscript() + ", digitalObjectId=" + this.getDigitalObjectId() + ")";
    }
}
