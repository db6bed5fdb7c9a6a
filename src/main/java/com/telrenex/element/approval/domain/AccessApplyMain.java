/*
 * Maps one row of access_apply_main: a request by createUri to read a document, with the rights
 * asked for (search, download, print with a copy count), the reading window or duration, and the
 * approval state. Its approval steps are AccessApplyNote rows whose applyId is this id, and the
 * list queries of AccessApplyMainMapper return such applications as AccessApplyMainVO rows.
 */
package com.telrenex.element.approval.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * An application to read (search / download / print) a document. state is WAITING while it is
 * being approved, then YES or NO (FLOW_APPLY_STATUS).
 */
@Data
@TableName("access_apply_main")
@ApiModel(value = "AccessApplyMain对象", description = "公文访问申请表")
public class AccessApplyMain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * MyBatis-Plus assigns a UUID here on insert when the id is null, so callers need not set it.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    @ApiModelProperty("公文id")
    private String documentId;

    @ApiModelProperty("公文所属单位id")
    private String documentCompanyId;

    @ApiModelProperty("公文标题")
    private String title;

    @ApiModelProperty("文件名称")
    private String fileName;

    @ApiModelProperty("公文密级")
    private String secLevel;

    @ApiModelProperty("申请类型")
    private String accessType;

    @ApiModelProperty("申请状态：WAITING审批中，YES通过，NO不通过")
    private String state;

    @ApiModelProperty("申请人账号")
    private String createUri;

    @ApiModelProperty("申请人")
    private String createName;

    /**
     * docBeginLimit and docEndLimit bound when the document may be read, while readDuration below
     * is a count in the unit named by durationUnit.
     */
    @ApiModelProperty("阅读开始时间")
    private Date docBeginLimit;

    @ApiModelProperty("阅读截止时间")
    private Date docEndLimit;

    @ApiModelProperty("查看权限：Y/N")
    private String searchAuth;

    @ApiModelProperty("下载权限：Y/N")
    private String downloadAuth;

    @ApiModelProperty("打印权限：Y/N")
    private String printAuth;

    @ApiModelProperty("打印次数")
    private Integer printNumber;

    @ApiModelProperty("阅读时长")
    private Integer readDuration;

    @ApiModelProperty("时长单位（DURATION_UNIT）")
    private String durationUnit;

    @ApiModelProperty("申请时间")
    private Date accessTime;

    /**
     * Both timestamps are marked for MyBatis-Plus auto-fill: createTime on insert only, updateTime
     * on insert and on each update.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;
}
