/*
 * Carries the filter criteria of a document list query as a mutable bean: free-text, time-range,
 * level, source, sharing, type, department, directory and region fields, plus user and document
 * values and two ID lists. Callers fill it through the no-arg constructor and setters and read it
 * back through getters, and nothing here validates, parses or defaults any field. The Swagger
 * annotations only describe fields in generated API docs, and fields marked hidden are left out of
 * those docs. equals, hashCode and toString each walk all nineteen fields in declaration order, so
 * two instances are equal exactly when every field matches.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

/**
 * Swagger model metadata for the API docs; it does not change how the class behaves at runtime.
 */
@ApiModel(value = "DeptDocumentListDTO\u5bf9\u8c61", description = "\u8d44\u6e90\u91c7\u96c6\u5217\u8868\u7ec4\u5408\u67e5\u8be2\u53c2\u6570\u5bf9\u8c61")
public class DeptDocumentListDTO {

    /**
     * 关键字
     */
    @ApiModelProperty(value = "\u5173\u952e\u5b57\u68c0\u7d22")
    private String keyword;

    /**
     * 开始时间
     */
    @ApiModelProperty(value = "\u67e5\u8be2\u5f00\u59cb\u65f6\u95f4")
    private String beginTime;

    /**
     * 结束时间
     */
    @ApiModelProperty(value = "\u67e5\u8be2\u622a\u81f3\u65f6\u95f4")
    private String endTime;

    /**
     * 密级
     */
    @ApiModelProperty(value = "\u5bc6\u7ea7")
    private String secLevel;

    /**
     * 文件来源
     */
    @ApiModelProperty(value = "\u6587\u4ef6\u6765\u6e90")
    private String dataSource;

    /**
     * 共享权限
     */
    @ApiModelProperty(value = "\u5171\u4eab\u6743\u9650")
    private String shareAuthority;

    /**
     * 查询列表类型（1-8）
     */
    @ApiModelProperty(value = "\u67e5\u8be2\u5217\u8868\u7c7b\u578b\uff1a1\u8d44\u6e90\u7ba1\u7406-\u5df2\u7533\u8bf7\uff0c2\u8d44\u6e90\u7ba1\u7406-\u5df2\u5ba1\u6838\uff0c3\u8d44\u6e90\u7ba1\u7406-\u56de\u6536\u7ad9\uff0c" +
            "4\u90e8\u95e8\u5ba1\u6838-\u5df2\u5ba1\u6838\uff0c5\u90e8\u95e8\u5ba1\u6838-\u5df2\u9000\u56de\uff0c6\u90e8\u95e8\u5ba1\u6838-\u5f85\u5ba1\u6838\uff0c7\u90e8\u95e8\u5ba1\u6838-\u5df2\u64a4\u56de,8\u4e2d\u5fc3\u5df2\u5ba1\u6838", required = true)
    private String type;

    /**
     * 部门id
     */
    @ApiModelProperty(value = "\u8d44\u6e90\u76ee\u5f55\u6240\u5c5e\u90e8\u95e8id")
    private String deptId;

    /**
     * 目录ID
     */
    @ApiModelProperty(value = "\u8d44\u6e90\u76ee\u5f55id")
    private String directoryId;

    /**
     * 区域码
     */
    @ApiModelProperty(value = "\u533a\u57df\u7801")
    private String regionCode;

    /**
     * 登录用户
     */
    @ApiModelProperty(value = "\u767b\u5f55\u7528\u6237URI", hidden = true)
    private String userUri;

    /**
     * 登录人 -----密级
     */
    @ApiModelProperty(value = "\u5217\u8868\u67e5\u8be2\u4eba\u5458\u5bc6\u7ea7", hidden = true)
    private String userSecLevel;

    /**
     * 资源ID
     */
    @ApiModelProperty(value = "\u516c\u6587id", hidden = true)
    private String docId;

    /**
     * 文件标题
     */
    @ApiModelProperty(value = "\u6587\u4ef6\u6807\u9898", hidden = true)
    private String title;

    /**
     * 印发日期
     */
    @ApiModelProperty(value = "\u5370\u53d1\u65e5\u671f", hidden = true)
    private Date printDate;

    /**
     * 资源目录id及其所有后代id集合
     */
    @ApiModelProperty(value = "type = 8\u65f6\uff0c\u67e5\u8be2\u8d44\u6e90\u76ee\u5f55id\u4e0b\u7684\u5b50\u76ee\u5f55Ids\uff08\u5305\u542b\u5f53\u524d\uff09", hidden = true)
    private List<String> directoryIds;

    /**
     * 数据类型
     */
    @ApiModelProperty(value = "\u6570\u636e\u7c7b\u578b\uff1a\u4e2a\u4eba\u6863\u6848\u548c\u6863\u6848DOSSIER\uff0c\u4e0d\u4f20\u9ed8\u8ba4\u5c55\u793a\u9664\u4e2a\u4eba\u6863\u6848\u548c\u6863\u6848\u4ee5\u5916\u7684\u6240\u6709\u7c7b\u578b\u6570\u636e")
    private String dataType;

    /**
     * 登录人所属单位下的部门id集合
     */
    @ApiModelProperty(value = "\u767b\u5f55\u4eba\u6240\u5c5e\u5355\u4f4d\u4e0b\u7684\u90e8\u95e8id\u96c6\u5408", hidden = true)
    private List<String> deptIdList;

    /**
     * 登录用户部门id
     */
    @ApiModelProperty(value = "\u767b\u5f55\u4eba\u6240\u5c5e\u90e8\u95e8id", hidden = true)
    private String userDeptId;

    /**
     * Leaves every field null, including type, whose annotation flags it as required; that flag
     * only shapes the docs, and nothing in this class enforces it.
     */
    public DeptDocumentListDTO() {
    }

    public String getKeyword() {
        return this.keyword;
    }

    /**
     * Times are kept as raw strings with no parsing or format check, so a malformed value, or a
     * beginTime after endTime, passes through unchanged.
     */
    public String getBeginTime() {
        return this.beginTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getSecLevel() {
        return this.secLevel;
    }

    public String getDataSource() {
        return this.dataSource;
    }

    public String getShareAuthority() {
        return this.shareAuthority;
    }

    /**
     * Returns the list type exactly as it was set, with no range check; any string, including one
     * outside the documented choices, is held and returned as is.
     */
    public String getType() {
        return this.type;
    }

    public String getDeptId() {
        return this.deptId;
    }

    public String getDirectoryId() {
        return this.directoryId;
    }

    public String getRegionCode() {
        return this.regionCode;
    }

    public String getUserUri() {
        return this.userUri;
    }

    public String getUserSecLevel() {
        return this.userSecLevel;
    }

    public String getDocId() {
        return this.docId;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Hands back the stored Date itself rather than a copy, so a caller that mutates it changes
     * this object's state and its hashCode.
     */
    public Date getPrintDate() {
        return this.printDate;
    }

    /**
     * Returns the stored list reference, not a copy; edits made through it are seen by equals,
     * hashCode and toString.
     */
    public List<String> getDirectoryIds() {
        return this.directoryIds;
    }

    public String getDataType() {
        return this.dataType;
    }

    /**
     * Follows the same shared-reference rule as getDirectoryIds: the returned list is the one held
     * in the field, and it stays null until it is set.
     */
    public List<String> getDeptIdList() {
        return this.deptIdList;
    }

    public String getUserDeptId() {
        return this.userDeptId;
    }

    /**
     * Stores the keyword untrimmed; empty or whitespace-only input is kept as is and compared
     * exactly in equals.
     */
    public void setKeyword(final String keyword) {
        this.keyword = keyword;
    }

    public void setBeginTime(final String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }

    public void setSecLevel(final String secLevel) {
        this.secLevel = secLevel;
    }

    public void setDataSource(final String dataSource) {
        this.dataSource = dataSource;
    }

    public void setShareAuthority(final String shareAuthority) {
        this.shareAuthority = shareAuthority;
    }

    /**
     * Stores the value as given; an empty string and null are distinct values here, and equals
     * treats them as different.
     */
    public void setType(final String type) {
        this.type = type;
    }

    public void setDeptId(final String deptId) {
        this.deptId = deptId;
    }

    public void setDirectoryId(final String directoryId) {
        this.directoryId = directoryId;
    }

    public void setRegionCode(final String regionCode) {
        this.regionCode = regionCode;
    }

    public void setUserUri(final String userUri) {
        this.userUri = userUri;
    }

    public void setUserSecLevel(final String userSecLevel) {
        this.userSecLevel = userSecLevel;
    }

    public void setDocId(final String docId) {
        this.docId = docId;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that Date show up in
     * this object.
     */
    public void setPrintDate(final Date printDate) {
        this.printDate = printDate;
    }

    /**
     * Keeps the caller's list rather than copying it, so adding to that list afterwards changes
     * this object's equality and hash.
     */
    public void setDirectoryIds(final List<String> directoryIds) {
        this.directoryIds = directoryIds;
    }

    public void setDataType(final String dataType) {
        this.dataType = dataType;
    }

    /**
     * Like setDirectoryIds, this stores the caller's list reference as is; passing null clears the
     * field.
     */
    public void setDeptIdList(final List<String> deptIdList) {
        this.deptIdList = deptIdList;
    }

    public void setUserDeptId(final String userDeptId) {
        this.userDeptId = userDeptId;
    }

    /**
     * Compares fields in declaration order and returns false at the first mismatch. Two nulls
     * count as equal, and null against a non-null value counts as unequal. For example, two
     * instances that differ only in userDeptId pass all eighteen earlier checks and fail at the
     * last one.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof DeptDocumentListDTO)) {
            return false;
        } else {
            DeptDocumentListDTO other = (DeptDocumentListDTO) o;
            // The reverse canEqual call keeps the result symmetric when a subclass overrides
            // canEqual to refuse plain instances of this class.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // Inside each labeled block, break skips the trailing return false. The break runs
                // when both values are null or when equals holds, so reaching the return means the
                // field differs.
                keywordCheck:
                {
                    Object this$keyword = this.getKeyword();
                    Object other$keyword = other.getKeyword();
                    if (this$keyword == null) {
                        if (other$keyword == null) {
                            break keywordCheck;
                        }
                    } else if (this$keyword.equals(other$keyword)) {
                        break keywordCheck;
                    }

                    return false;
                }

                // Uses the unlabeled form of the same null-safe test, which returns false directly
                // instead of breaking out of a block.
                Object this$beginTime = this.getBeginTime();
                Object other$beginTime = other.getBeginTime();
                if (this$beginTime == null) {
                    if (other$beginTime != null) {
                        return false;
                    }
                } else if (!this$beginTime.equals(other$beginTime)) {
                    return false;
                }

                Object this$endTime = this.getEndTime();
                Object other$endTime = other.getEndTime();
                if (this$endTime == null) {
                    if (other$endTime != null) {
                        return false;
                    }
                } else if (!this$endTime.equals(other$endTime)) {
                    return false;
                }

                secLevelCheck:
                {
                    // String.equals is case-sensitive, so two values that differ only in letter
                    // case do not match.
                    Object this$secLevel = this.getSecLevel();
                    Object other$secLevel = other.getSecLevel();
                    if (this$secLevel == null) {
                        if (other$secLevel == null) {
                            break secLevelCheck;
                        }
                    } else if (this$secLevel.equals(other$secLevel)) {
                        break secLevelCheck;
                    }

                    return false;
                }

                Object this$dataSource = this.getDataSource();
                Object other$dataSource = other.getDataSource();
                if (this$dataSource == null) {
                    if (other$dataSource != null) {
                        return false;
                    }
                } else if (!this$dataSource.equals(other$dataSource)) {
                    return false;
                }

                shareAuthorityCheck:
                {
                    Object this$shareAuthority = this.getShareAuthority();
                    Object other$shareAuthority = other.getShareAuthority();
                    if (this$shareAuthority == null) {
                        if (other$shareAuthority == null) {
                            break shareAuthorityCheck;
                        }
                    } else if (this$shareAuthority.equals(other$shareAuthority)) {
                        break shareAuthorityCheck;
                    }

                    return false;
                }

                typeCheck:
                {
                    Object this$type = this.getType();
                    Object other$type = other.getType();
                    if (this$type == null) {
                        if (other$type == null) {
                            break typeCheck;
                        }
                    } else if (this$type.equals(other$type)) {
                        break typeCheck;
                    }

                    return false;
                }

                Object this$deptId = this.getDeptId();
                Object other$deptId = other.getDeptId();
                if (this$deptId == null) {
                    if (other$deptId != null) {
                        return false;
                    }
                } else if (!this$deptId.equals(other$deptId)) {
                    return false;
                }

                Object this$directoryId = this.getDirectoryId();
                Object other$directoryId = other.getDirectoryId();
                if (this$directoryId == null) {
                    if (other$directoryId != null) {
                        return false;
                    }
                } else if (!this$directoryId.equals(other$directoryId)) {
                    return false;
                }

                regionCodeCheck:
                {
                    Object this$regionCode = this.getRegionCode();
                    Object other$regionCode = other.getRegionCode();
                    if (this$regionCode == null) {
                        if (other$regionCode == null) {
                            break regionCodeCheck;
                        }
                    } else if (this$regionCode.equals(other$regionCode)) {
                        break regionCodeCheck;
                    }

                    return false;
                }

                Object this$userUri = this.getUserUri();
                Object other$userUri = other.getUserUri();
                if (this$userUri == null) {
                    if (other$userUri != null) {
                        return false;
                    }
                } else if (!this$userUri.equals(other$userUri)) {
                    return false;
                }

                userSecLevelCheck:
                {
                    Object this$userSecLevel = this.getUserSecLevel();
                    Object other$userSecLevel = other.getUserSecLevel();
                    if (this$userSecLevel == null) {
                        if (other$userSecLevel == null) {
                            break userSecLevelCheck;
                        }
                    } else if (this$userSecLevel.equals(other$userSecLevel)) {
                        break userSecLevelCheck;
                    }

                    return false;
                }

                docIdCheck:
                {
                    Object this$docId = this.getDocId();
                    Object other$docId = other.getDocId();
                    if (this$docId == null) {
                        if (other$docId == null) {
                            break docIdCheck;
                        }
                    } else if (this$docId.equals(other$docId)) {
                        break docIdCheck;
                    }

                    return false;
                }

                Object this$title = this.getTitle();
                Object other$title = other.getTitle();
                if (this$title == null) {
                    if (other$title != null) {
                        return false;
                    }
                } else if (!this$title.equals(other$title)) {
                    return false;
                }

                // Date.equals compares the millisecond instants, so two distinct Date objects for
                // the same moment match.
                printDateCheck:
                {
                    Object this$printDate = this.getPrintDate();
                    Object other$printDate = other.getPrintDate();
                    if (this$printDate == null) {
                        if (other$printDate == null) {
                            break printDateCheck;
                        }
                    } else if (this$printDate.equals(other$printDate)) {
                        break printDateCheck;
                    }

                    return false;
                }

                // List.equals needs the same elements in the same order, so the same IDs in a
                // different order make the instances unequal.
                directoryIdsCheck:
                {
                    Object this$directoryIds = this.getDirectoryIds();
                    Object other$directoryIds = other.getDirectoryIds();
                    if (this$directoryIds == null) {
                        if (other$directoryIds == null) {
                            break directoryIdsCheck;
                        }
                    } else if (this$directoryIds.equals(other$directoryIds)) {
                        break directoryIdsCheck;
                    }

                    return false;
                }

                Object this$dataType = this.getDataType();
                Object other$dataType = other.getDataType();
                if (this$dataType == null) {
                    if (other$dataType != null) {
                        return false;
                    }
                } else if (!this$dataType.equals(other$dataType)) {
                    return false;
                }

                // Order matters here too, and an empty list does not equal null.
                Object this$deptIdList = this.getDeptIdList();
                Object other$deptIdList = other.getDeptIdList();
                if (this$deptIdList == null) {
                    if (other$deptIdList != null) {
                        return false;
                    }
                } else if (!this$deptIdList.equals(other$deptIdList)) {
                    return false;
                }

                Object this$userDeptId = this.getUserDeptId();
                Object other$userDeptId = other.getUserDeptId();
                if (this$userDeptId == null) {
                    if (other$userDeptId != null) {
                        return false;
                    }
                } else if (!this$userDeptId.equals(other$userDeptId)) {
                    return false;
                }

                // Reached only when all nineteen fields matched.
                return true;
            }
        }
    }

    /**
     * Lets a subclass narrow which objects it will compare with; equals calls this method on the
     * other object.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DeptDocumentListDTO;
    }

    /**
     * Folds each field into result by multiplying by 59 and adding the field's hash, or 43 when
     * the field is null. It uses the same fields in the same order that equals checks, so equal
     * objects always hash alike. With every field null, the first step gives 1*59+43 = 102 and the
     * second gives 102*59+43 = 6061. Later steps overflow int and wrap silently, and the result is
     * still a valid hash.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $keyword = this.getKeyword();
        // A null field adds the constant 43 instead of calling hashCode, so an unset field never
        // throws here.
        result = result * 59 + ($keyword == null ? 43 : $keyword.hashCode());
        Object $beginTime = this.getBeginTime();
        result = result * 59 + ($beginTime == null ? 43 : $beginTime.hashCode());
        Object $endTime = this.getEndTime();
        result = result * 59 + ($endTime == null ? 43 : $endTime.hashCode());
        Object $secLevel = this.getSecLevel();
        result = result * 59 + ($secLevel == null ? 43 : $secLevel.hashCode());
        Object $dataSource = this.getDataSource();
        result = result * 59 + ($dataSource == null ? 43 : $dataSource.hashCode());
        Object $shareAuthority = this.getShareAuthority();
        result = result * 59 + ($shareAuthority == null ? 43 : $shareAuthority.hashCode());
        Object $type = this.getType();
        result = result * 59 + ($type == null ? 43 : $type.hashCode());
        Object $deptId = this.getDeptId();
        result = result * 59 + ($deptId == null ? 43 : $deptId.hashCode());
        Object $directoryId = this.getDirectoryId();
        result = result * 59 + ($directoryId == null ? 43 : $directoryId.hashCode());
        Object $regionCode = this.getRegionCode();
        result = result * 59 + ($regionCode == null ? 43 : $regionCode.hashCode());
        Object $userUri = this.getUserUri();
        result = result * 59 + ($userUri == null ? 43 : $userUri.hashCode());
        Object $userSecLevel = this.getUserSecLevel();
        result = result * 59 + ($userSecLevel == null ? 43 : $userSecLevel.hashCode());
        Object $docId = this.getDocId();
        result = result * 59 + ($docId == null ? 43 : $docId.hashCode());
        Object $title = this.getTitle();
        result = result * 59 + ($title == null ? 43 : $title.hashCode());
        Object $printDate = this.getPrintDate();
        result = result * 59 + ($printDate == null ? 43 : $printDate.hashCode());
        // The list's hash depends on its elements and their order. If a stored list is mutated
        // after this object goes into a hash-based set or map, the object stays filed under its
        // old hash.
        Object $directoryIds = this.getDirectoryIds();
        result = result * 59 + ($directoryIds == null ? 43 : $directoryIds.hashCode());
        Object $dataType = this.getDataType();
        result = result * 59 + ($dataType == null ? 43 : $dataType.hashCode());
        Object $deptIdList = this.getDeptIdList();
        result = result * 59 + ($deptIdList == null ? 43 : $deptIdList.hashCode());
        Object $userDeptId = this.getUserDeptId();
        result = result * 59 + ($userDeptId == null ? 43 : $userDeptId.hashCode());
        return result;
    }

    /**
     * Concatenates every field in declaration order. Null fields print as the text null, lists
     * print through their own toString, and printDate prints through Date.toString.
     */
    public String toString() {
        return "DeptDocumentListDTO(keyword=" + this.getKeyword() + ", beginTime=" + this.getBeginTime() + ", endTime=" + this.getEndTime() + ", secLevel=" + this.getSecLevel() + ", dataSource=" + this.getDataSource() + ", shareAuthority=" + this.getShareAuthority() + ", type=" + this.getType() + ", deptId=" + this.getDeptId() + ", directoryId=" + this.getDirectoryId() + ", regionCode=" + this.getRegionCode() + ", userUri=" + this.getUserUri() + ", userSecLevel=" + this.getUserSecLevel() + ", docId=" + this.getDocId() + ", title=" + this.getTitle() + ", printDate=" + this.getPrintDate() + ", directoryIds=" + this.getDirectoryIds() + ", dataType=" + this.getDataType() + ", deptIdList=" + this.getDeptIdList() + ", userDeptId=" + this.getUserDeptId() + ")";
    }
}
