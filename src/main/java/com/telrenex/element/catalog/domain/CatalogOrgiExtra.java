/*
 * Maps one row of catalog_orgi_extra, which links one catalog to one metadata_catalog item.
 * MyBatis-Plus assigns the UUID id and fills the timestamps.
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
 * 目录扩展信息项 (table catalog_orgi_extra): a metadata item (metadata_catalog) attached to a
 * catalog.
 */
@Data
@TableName("catalog_orgi_extra")
public class CatalogOrgiExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String catalogId;

    /**
     * Id of the linked metadata_catalog row.
     */
    private String metadataId;

    /**
     * Filled only on insert; updateTime below is filled on insert and again on every update.
     */
    @TableField(fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
}
