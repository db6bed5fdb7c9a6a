/*
 * Maps MyBatis-Plus rows of DEPT_APPLY_BLOCK_DETAILS, where each row ties an original file, an
 * access application, a user and a document to the path of that file's blocked copy. The separate
 * DeptApplyBlockDetailsMapper reads and writes it through BaseMapper's generic CRUD. The class
 * carries no logic: its accessors read and write the fields directly.
 */
package com.telrenex.element.approval.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.common.core.domain.BaseIdModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@TableName("DEPT_APPLY_BLOCK_DETAILS")
@ApiModel(value = "DeptApplyBlockDetails对象", description = "用户申请文件遮挡详情表")
public class DeptApplyBlockDetails extends BaseIdModel {

    /**
     * Pins the serialization version so a stored or sent form keeps matching after field changes.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("原文主键")
    private String dzzwFileId;

    @ApiModelProperty("访问申请表主键")
    private String applyMainId;

    @ApiModelProperty("用户uri")
    private String userUri;

    @ApiModelProperty("遮挡后文件路径")
    private String blockFilePath;

    @ApiModelProperty("公文主键")
    private String documentId;

    public String getDzzwFileId() {
        return dzzwFileId;
    }

    public String getApplyMainId() {
        return applyMainId;
    }

    public String getUserUri() {
        return userUri;
    }

    public String getBlockFilePath() {
        return blockFilePath;
    }

    public String getDocumentId() {
        return documentId;
    }

    /**
     * Setters store values unchanged, with no null, blank or format check.
     */
    public void setDzzwFileId(String dzzwFileId) {
        this.dzzwFileId = dzzwFileId;
    }

    public void setApplyMainId(String applyMainId) {
        this.applyMainId = applyMainId;
    }

    public void setUserUri(String userUri) {
        this.userUri = userUri;
    }

    public void setBlockFilePath(String blockFilePath) {
        this.blockFilePath = blockFilePath;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }
}
