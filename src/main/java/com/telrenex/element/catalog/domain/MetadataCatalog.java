/*
 * Maps one row of metadata_catalog. parentId links items into a tree, and sort orders them.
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
 * 元数据 (table metadata_catalog): the metadata items the center defines and hands down
 * (cmd catalogDept, metaList); rows keep the sender's ids.
 */
@Data
@TableName("metadata_catalog")
public class MetadataCatalog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ASSIGN_UUID generates an id only when it is empty, so rows inserted with the sender's id
     * keep that id.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /**
     * Id of the parent metadata_catalog item.
     */
    private String parentId;

    private String name;

    private String code;

    private String type;

    /**
     * Sort order, held as text.
     */
    private String sort;

    private String remark;

    /**
     * Filled on insert; updateTime below on insert and update.
     */
    @TableField(fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
}
