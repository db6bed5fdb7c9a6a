/*
 * Request body for saving a document's awareness scope: the document ID plus its list of
 * DeptDocumentAuthDTO entries. Equality and hashing combine the ID with List.equals and
 * List.hashCode, so they depend on element order and on each entry's field-by-field equality.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 告知范围
 */
@ApiModel(value = "DeptDocumentAuthSaveDTO对象", description = "悉知范围保存信息")
public class DeptDocumentAuthSaveDTO {

	@ApiModelProperty("公文id")
	private String docId;

	@ApiModelProperty("知悉范围")
	private List<DeptDocumentAuthDTO> authList;

	public String getDocId() {
		return docId;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this object and its hash
	 * code.
	 */
	public List<DeptDocumentAuthDTO> getAuthList() {
		return authList;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public void setAuthList(List<DeptDocumentAuthDTO> authList) {
		this.authList = authList;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof DeptDocumentAuthSaveDTO)) return false;
		final DeptDocumentAuthSaveDTO other = (DeptDocumentAuthSaveDTO) o;
		if (!other.canEqual((Object) this)) return false;
		final Object this$docId = this.getDocId();
		final Object other$docId = other.getDocId();
		if (this$docId == null ? other$docId != null : !this$docId.equals(other$docId)) return false;
		final Object this$authList = this.getAuthList();
		final Object other$authList = other.getAuthList();
		// Two lists holding the same entries in a different order are unequal, and a null list
		// equals only a null list, not an empty one.
		if (this$authList == null ? other$authList != null : !this$authList.equals(other$authList)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof DeptDocumentAuthSaveDTO;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $docId = this.getDocId();
		result = result * PRIME + ($docId == null ? 43 : $docId.hashCode());
		final Object $authList = this.getAuthList();
		result = result * PRIME + ($authList == null ? 43 : $authList.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "DeptDocumentAuthSaveDTO(docId=" + this.getDocId() + ", authList=" + this.getAuthList() + ")";
	}
}
