/*
 * Maps one row of dept_metadata_resource, an information item with its classification, type,
 * length and format. The id is a UUID and the two timestamps are filled automatically.
 */
package com.telrenex.element.catalog.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 部门资源信息元数据 (table dept_metadata_resource): an information item a unit describes its
 * resources with.
 */
@Data
@TableName("dept_metadata_resource")
public class DeptMetadataResource implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With IdType.ASSIGN_UUID, MyBatis-Plus generates a UUID when the id is empty on insert.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /** 信息项名称 */
    private String dataName;

    /** 数据分类: HEART 核心, CHOICE 可选, EXTRA 扩展 */
    private String classify;

    /** 数据类型: 字符串、日期、复合 */
    private String dataType;

    /** 字符长度 */
    private String charLength;

    /** 数据格式 */
    private String dataFormat;

    /**
     * Free-text note about the item.
     */
    private String remark;

    /**
     * Set at insert; updateTime below is refreshed on insert and on each update.
     */
    @TableField(fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
}
