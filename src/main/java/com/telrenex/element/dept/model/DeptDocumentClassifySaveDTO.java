/*
 * Request body for saving the topic classifications of one document: a document ID and a list of
 * classification IDs. The setters return this, so calls can be chained, for example new
 * DeptDocumentClassifySaveDTO().setDocId(id).setClassifyIdList(ids). Equality and hashing compare
 * the ID and the list by value, with order and duplicates significant.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(value = "DeptDocumentClassifyDTO对象", description = "公文主题分类对象")
public class DeptDocumentClassifySaveDTO {


    @ApiModelProperty("公文ID")
    private String docId;

    @ApiModelProperty("主题分类id集合")
    private List<String> classifyIdList;

    public String getDocId() {
        return this.docId;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits through it alter this object.
     */
    public List<String> getClassifyIdList() {
        return this.classifyIdList;
    }

    public DeptDocumentClassifySaveDTO setDocId(String docId) {
        this.docId = docId;
        return this;
    }

    public DeptDocumentClassifySaveDTO setClassifyIdList(List<String> classifyIdList) {
        this.classifyIdList = classifyIdList;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DeptDocumentClassifySaveDTO)) return false;
        final DeptDocumentClassifySaveDTO other = (DeptDocumentClassifySaveDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$docId = this.getDocId();
        final Object other$docId = other.getDocId();
        if (this$docId == null ? other$docId != null : !this$docId.equals(other$docId)) return false;
        final Object this$classifyIdList = this.getClassifyIdList();
        final Object other$classifyIdList = other.getClassifyIdList();
        // Order and duplicates count: a list [a, b] differs from [b, a] and from [a, b, b].
        if (this$classifyIdList == null ? other$classifyIdList != null : !this$classifyIdList.equals(other$classifyIdList))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DeptDocumentClassifySaveDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $docId = this.getDocId();
        result = result * PRIME + ($docId == null ? 43 : $docId.hashCode());
        final Object $classifyIdList = this.getClassifyIdList();
        // A null list contributes 43 while an empty list contributes its List.hashCode of 1, so
        // the two hash differently as well as comparing unequal.
        result = result * PRIME + ($classifyIdList == null ? 43 : $classifyIdList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DeptDocumentClassifySaveDTO(docId=" + this.getDocId() + ", classifyIdList=" + this.getClassifyIdList() + ")";
    }
}
