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
 * 目录样本 (table dept_catalog_umask): a catalog template. Every new organisation unit gets one
 * catalog per template under its node. useState: USE_YES usable (the column default), else not.
 */
@Data
@TableName("dept_catalog_umask")
public class DeptCatalogUmask implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /** 目录名称 */
    private String name;

    /** 资源分类 (ELE_CATALOG_RESOURCE) */
    private String resourceClassify;

    /** 目录类型 (ELE_DATA_TYPE) */
    private String dataType;

    /** 目录摘要 */
    private String remark;

    private String secLevel;

    private String shareAuthority;

    private String resourceKeyword;

    private String maintainName;

    /** USE_YES / USE_NO */
    private String useState;

    @TableField(fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
}
