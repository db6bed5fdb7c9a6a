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
 * 目录授权 (table catalog_auth): a unit (useId) may use a catalog. catalogFrom says how it came:
 * OWN (the owner itself), PUBLISHED (named in the publication scope), WANT (an approved
 * subscription, from startTime to endTime), SYNC (handed down by the center).
 */
@Data
@TableName("catalog_auth")
public class CatalogAuth implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String catalogId;

    /** OWN / PUBLISHED / WANT / SYNC */
    private String catalogFrom;

    /** WANT */
    private String authType;

    /** org */
    private String userType;

    /** YES / NO: the auth covers the child catalogs too */
    private String cascade;

    /** the authorised unit's id */
    private String useId;

    private String useName;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date startTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date endTime;

    /** who granted it (user id or unit id) */
    private String operUri;

    private String operName;

    @TableField(fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
}
