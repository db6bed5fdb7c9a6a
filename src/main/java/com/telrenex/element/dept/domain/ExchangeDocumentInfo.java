/*
 * Maps the 公文信息 element of an exchange document to a Java object through XStream aliases, with
 * each field's alias naming its XML element. Both dates arrive as strings, and each has an
 * unannotated Date companion that a caller has to fill separately. The entries under 文件信息 are
 * ExchangeDocumentFileInfo objects, and a separate String-keyed map can hold the same kind of
 * object for lookup. Nothing in this class converts between the string and Date forms or builds
 * the map from the list. Equality, hashing and toString use every field, both forms of each date
 * and both collections included.
 */
package com.telrenex.element.dept.domain;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Date;
import java.util.List;
import java.util.Map;

@XStreamAlias("公文信息")
public class ExchangeDocumentInfo {

    /**
     * 文种
     */
    @XStreamAlias("文种")
    private String docType;

    /**
     * 发文字号
     */
    @XStreamAlias("发文字号")
    private String sendCode;

    /**
     * 发文机关
     */
    @XStreamAlias("发文机关")
    private String sendOffice;

    /**
     * 主送单位
     */
    @XStreamAlias("主送单位")
    private String mainSendOffice;

    /**
     * 保密期限
     */
    @XStreamAlias("保密期限")
    private String sercLimit;

    /**
     * 成文日期
     */
    @XStreamAlias("成文日期")
    private String createFileDateStr;

    /**
     * Has no alias and is not derived from createFileDateStr here, so it stays null until a caller
     * sets it.
     */
    private Date createFileDate;

    /**
     * 印发日期
     */
    @XStreamAlias("印发日期")
    private String printDateStr;

    /**
     * Companion of printDateStr, in the same way createFileDate goes with createFileDateStr:
     * unannotated and filled only through its setter.
     */
    private Date printDate;

    /**
     * 抄送单位
     */
    @XStreamAlias("抄送单位")
    private String copyOffice;

    /**
     * 文件信息
     */
    @XStreamAlias("文件信息")
    private List<ExchangeDocumentFileInfo> fileInfo;

    /**
     * Has no alias and nothing here fills it from fileInfo. Any keys are chosen by the caller, and
     * a repeated key keeps only the last entry put.
     */
    private Map<String, ExchangeDocumentFileInfo> fileInfoMap;

    public String getDocType() {
        return docType;
    }

    public String getSendCode() {
        return sendCode;
    }

    public String getSendOffice() {
        return sendOffice;
    }

    public String getMainSendOffice() {
        return mainSendOffice;
    }

    public String getSercLimit() {
        return sercLimit;
    }

    public String getCreateFileDateStr() {
        return createFileDateStr;
    }

    public Date getCreateFileDate() {
        return createFileDate;
    }

    public String getPrintDateStr() {
        return printDateStr;
    }

    public Date getPrintDate() {
        return printDate;
    }

    public String getCopyOffice() {
        return copyOffice;
    }

    public List<ExchangeDocumentFileInfo> getFileInfo() {
        return fileInfo;
    }

    /**
     * Returns the stored map itself, so a caller that changes it also changes this object and its
     * hash code.
     */
    public Map<String, ExchangeDocumentFileInfo> getFileInfoMap() {
        return fileInfoMap;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setSendCode(String sendCode) {
        this.sendCode = sendCode;
    }

    public void setSendOffice(String sendOffice) {
        this.sendOffice = sendOffice;
    }

    public void setMainSendOffice(String mainSendOffice) {
        this.mainSendOffice = mainSendOffice;
    }

    public void setSercLimit(String sercLimit) {
        this.sercLimit = sercLimit;
    }

    public void setCreateFileDateStr(String createFileDateStr) {
        this.createFileDateStr = createFileDateStr;
    }

    public void setCreateFileDate(Date createFileDate) {
        this.createFileDate = createFileDate;
    }

    public void setPrintDateStr(String printDateStr) {
        this.printDateStr = printDateStr;
    }

    public void setPrintDate(Date printDate) {
        this.printDate = printDate;
    }

    public void setCopyOffice(String copyOffice) {
        this.copyOffice = copyOffice;
    }

    public void setFileInfo(List<ExchangeDocumentFileInfo> fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setFileInfoMap(Map<String, ExchangeDocumentFileInfo> fileInfoMap) {
        this.fileInfoMap = fileInfoMap;
    }

    /**
     * The date strings and the Date fields are compared separately, so two objects with the same
     * date text differ if only one of them has its Date set.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ExchangeDocumentInfo)) return false;
        final ExchangeDocumentInfo other = (ExchangeDocumentInfo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$docType = this.getDocType();
        final Object other$docType = other.getDocType();
        if (this$docType == null ? other$docType != null : !this$docType.equals(other$docType)) return false;
        final Object this$sendCode = this.getSendCode();
        final Object other$sendCode = other.getSendCode();
        if (this$sendCode == null ? other$sendCode != null : !this$sendCode.equals(other$sendCode)) return false;
        final Object this$sendOffice = this.getSendOffice();
        final Object other$sendOffice = other.getSendOffice();
        if (this$sendOffice == null ? other$sendOffice != null : !this$sendOffice.equals(other$sendOffice))
            return false;
        final Object this$mainSendOffice = this.getMainSendOffice();
        final Object other$mainSendOffice = other.getMainSendOffice();
        if (this$mainSendOffice == null ? other$mainSendOffice != null : !this$mainSendOffice.equals(other$mainSendOffice))
            return false;
        final Object this$sercLimit = this.getSercLimit();
        final Object other$sercLimit = other.getSercLimit();
        if (this$sercLimit == null ? other$sercLimit != null : !this$sercLimit.equals(other$sercLimit)) return false;
        final Object this$createFileDateStr = this.getCreateFileDateStr();
        final Object other$createFileDateStr = other.getCreateFileDateStr();
        if (this$createFileDateStr == null ? other$createFileDateStr != null : !this$createFileDateStr.equals(other$createFileDateStr))
            return false;
        final Object this$createFileDate = this.getCreateFileDate();
        final Object other$createFileDate = other.getCreateFileDate();
        if (this$createFileDate == null ? other$createFileDate != null : !this$createFileDate.equals(other$createFileDate))
            return false;
        final Object this$printDateStr = this.getPrintDateStr();
        final Object other$printDateStr = other.getPrintDateStr();
        if (this$printDateStr == null ? other$printDateStr != null : !this$printDateStr.equals(other$printDateStr))
            return false;
        final Object this$printDate = this.getPrintDate();
        final Object other$printDate = other.getPrintDate();
        if (this$printDate == null ? other$printDate != null : !this$printDate.equals(other$printDate)) return false;
        final Object this$copyOffice = this.getCopyOffice();
        final Object other$copyOffice = other.getCopyOffice();
        if (this$copyOffice == null ? other$copyOffice != null : !this$copyOffice.equals(other$copyOffice))
            return false;
        final Object this$fileInfo = this.getFileInfo();
        final Object other$fileInfo = other.getFileInfo();
        // List equality is ordered and element-wise, so the same files in another order make the
        // documents unequal.
        if (this$fileInfo == null ? other$fileInfo != null : !this$fileInfo.equals(other$fileInfo)) return false;
        final Object this$fileInfoMap = this.getFileInfoMap();
        final Object other$fileInfoMap = other.getFileInfoMap();
        // Map equality compares the key sets and each key's ExchangeDocumentFileInfo through that
        // class's equals.
        if (this$fileInfoMap == null ? other$fileInfoMap != null : !this$fileInfoMap.equals(other$fileInfoMap))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ExchangeDocumentInfo;
    }

    /**
     * Uses the same 59 and 43 scheme as ExchangeDocumentFileInfo over twelve fields; the int
     * product overflows and wraps, which is fine because only consistency with equals matters. The
     * result depends on mutable fields and nested collections, so changing any of them while the
     * object is a HashMap key or HashSet member makes it unfindable.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $docType = this.getDocType();
        result = result * PRIME + ($docType == null ? 43 : $docType.hashCode());
        final Object $sendCode = this.getSendCode();
        result = result * PRIME + ($sendCode == null ? 43 : $sendCode.hashCode());
        final Object $sendOffice = this.getSendOffice();
        result = result * PRIME + ($sendOffice == null ? 43 : $sendOffice.hashCode());
        final Object $mainSendOffice = this.getMainSendOffice();
        result = result * PRIME + ($mainSendOffice == null ? 43 : $mainSendOffice.hashCode());
        final Object $sercLimit = this.getSercLimit();
        result = result * PRIME + ($sercLimit == null ? 43 : $sercLimit.hashCode());
        final Object $createFileDateStr = this.getCreateFileDateStr();
        result = result * PRIME + ($createFileDateStr == null ? 43 : $createFileDateStr.hashCode());
        final Object $createFileDate = this.getCreateFileDate();
        result = result * PRIME + ($createFileDate == null ? 43 : $createFileDate.hashCode());
        final Object $printDateStr = this.getPrintDateStr();
        result = result * PRIME + ($printDateStr == null ? 43 : $printDateStr.hashCode());
        final Object $printDate = this.getPrintDate();
        result = result * PRIME + ($printDate == null ? 43 : $printDate.hashCode());
        final Object $copyOffice = this.getCopyOffice();
        result = result * PRIME + ($copyOffice == null ? 43 : $copyOffice.hashCode());
        final Object $fileInfo = this.getFileInfo();
        result = result * PRIME + ($fileInfo == null ? 43 : $fileInfo.hashCode());
        final Object $fileInfoMap = this.getFileInfoMap();
        result = result * PRIME + ($fileInfoMap == null ? 43 : $fileInfoMap.hashCode());
        return result;
    }

    /**
     * Nests the list's and map's own toString, which in turn print each ExchangeDocumentFileInfo,
     * so output grows with the number of files.
     */
    public String toString() {
        return "ExchangeDocumentInfo(docType=" + this.getDocType() + ", sendCode=" + this.getSendCode() + ", sendOffice=" + this.getSendOffice() + ", mainSendOffice=" + this.getMainSendOffice() + ", sercLimit=" + this.getSercLimit() + ", createFileDateStr=" + this.getCreateFileDateStr() + ", createFileDate=" + this.getCreateFileDate() + ", printDateStr=" + this.getPrintDateStr() + ", printDate=" + this.getPrintDate() + ", copyOffice=" + this.getCopyOffice() + ", fileInfo=" + this.getFileInfo() + ", fileInfoMap=" + this.getFileInfoMap() + ")";
    }
}
