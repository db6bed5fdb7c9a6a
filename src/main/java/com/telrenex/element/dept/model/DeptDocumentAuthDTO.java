/*
 * Carries one entry of a document's awareness scope: the person or unit (URI, name, type) and
 * whether that entry may view, download or print. State is six strings filled through getters and
 * setters. Equality and hashing cover all six fields, so entries for the same person with
 * different permission flags are distinct.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 告知范围
 */
@ApiModel(value = "DeptDocumentAuthDTO对象", description = "悉知范围修改信息")
public class DeptDocumentAuthDTO {

	@ApiModelProperty("悉知人员URI")
	private String userUri;

	@ApiModelProperty("悉知人员姓名")
	private String userName;

	/**
	 * The annotation documents personal for an individual and org for a unit; the setter does not
	 * check the value, so any string or null is stored.
	 */
	@ApiModelProperty("人员类型：personal个人，org单位")
	private String userType;

	/**
	 * hidden=true keeps this field out of the published API model, yet it still takes part in
	 * equals, hashCode and toString; the documented values are Y for allowed and N for not
	 * allowed.
	 */
	@ApiModelProperty(value="查看权限：Y有权限，N无权限" , hidden=true)
	private String searchAuth;

	/**
	 * Follows the same Y/N convention and hidden status as searchAuth.
	 */
	@ApiModelProperty(value="下载权限：Y有权限，N无权限" , hidden=true)
	private String downloadAuth;

	@ApiModelProperty(value="打印权限：Y有权限，N无权限" , hidden=true)
	private String printAuth;


	public String getUserUri() {
		return userUri;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserType() {
		return userType;
	}

	public String getSearchAuth() {
		return searchAuth;
	}

	public String getDownloadAuth() {
		return downloadAuth;
	}

	public String getPrintAuth() {
		return printAuth;
	}

	public void setUserUri(String userUri) {
		this.userUri = userUri;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setSearchAuth(String searchAuth) {
		this.searchAuth = searchAuth;
	}

	public void setDownloadAuth(String downloadAuth) {
		this.downloadAuth = downloadAuth;
	}

	public void setPrintAuth(String printAuth) {
		this.printAuth = printAuth;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof DeptDocumentAuthDTO)) return false;
		final DeptDocumentAuthDTO other = (DeptDocumentAuthDTO) o;
		// Asking the other object's canEqual as well keeps equality symmetric: a subclass that
		// overrides canEqual to reject this type makes both a.equals(b) and b.equals(a) false.
		if (!other.canEqual((Object) this)) return false;
		final Object this$userUri = this.getUserUri();
		final Object other$userUri = other.getUserUri();
		// A null field matches only a null field on the other side; otherwise String.equals
		// decides, so the comparison is case-sensitive.
		if (this$userUri == null ? other$userUri != null : !this$userUri.equals(other$userUri)) return false;
		final Object this$userName = this.getUserName();
		final Object other$userName = other.getUserName();
		if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
		final Object this$userType = this.getUserType();
		final Object other$userType = other.getUserType();
		if (this$userType == null ? other$userType != null : !this$userType.equals(other$userType)) return false;
		final Object this$searchAuth = this.getSearchAuth();
		final Object other$searchAuth = other.getSearchAuth();
		if (this$searchAuth == null ? other$searchAuth != null : !this$searchAuth.equals(other$searchAuth))
			return false;
		final Object this$downloadAuth = this.getDownloadAuth();
		final Object other$downloadAuth = other.getDownloadAuth();
		if (this$downloadAuth == null ? other$downloadAuth != null : !this$downloadAuth.equals(other$downloadAuth))
			return false;
		final Object this$printAuth = this.getPrintAuth();
		final Object other$printAuth = other.getPrintAuth();
		if (this$printAuth == null ? other$printAuth != null : !this$printAuth.equals(other$printAuth)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof DeptDocumentAuthDTO;
	}

	@Override
	public int hashCode() {
		// Each field folds in as result*59 plus its hash, with 43 used for null; with a null
		// userUri and userName the value goes 1, then 1*59+43=102, then 102*59+43=6061, and int
		// overflow wraps without error.
		final int PRIME = 59;
		int result = 1;
		final Object $userUri = this.getUserUri();
		result = result * PRIME + ($userUri == null ? 43 : $userUri.hashCode());
		final Object $userName = this.getUserName();
		result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
		final Object $userType = this.getUserType();
		result = result * PRIME + ($userType == null ? 43 : $userType.hashCode());
		final Object $searchAuth = this.getSearchAuth();
		result = result * PRIME + ($searchAuth == null ? 43 : $searchAuth.hashCode());
		final Object $downloadAuth = this.getDownloadAuth();
		result = result * PRIME + ($downloadAuth == null ? 43 : $downloadAuth.hashCode());
		final Object $printAuth = this.getPrintAuth();
		result = result * PRIME + ($printAuth == null ? 43 : $printAuth.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Prints every field, including the permission flags, with a null field shown as the text
		// null.
		return "DeptDocumentAuthDTO(userUri=" + this.getUserUri() + ", userName=" + this.getUserName() + ", userType=" + this.getUserType() + ", searchAuth=" + this.getSearchAuth() + ", downloadAuth=" + this.getDownloadAuth() + ", printAuth=" + this.getPrintAuth() + ")";
	}
}
