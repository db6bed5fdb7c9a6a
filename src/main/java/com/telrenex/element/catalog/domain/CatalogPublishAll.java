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
 * 全部已发布目录 (table catalog_publish_all): the catalogs and organisation nodes of every unit as
 * the center hands them down (cmd catalogDept); rows keep the sender's ids. Subscriptions,
 * the overview list and the subscribed trees read from here.
 */
@Data
@TableName("catalog_publish_all")
public class CatalogPublishAll implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String name;

    private String code;

    /** ORG / CATALOG */
    private String type;

    private String nodeType;

    private String parentId;

    private String pathIdAll;

    private String pathNameAll;

    private String secLevel;

    private String shareAuthority;

    private String sort;

    private String codeSort;

    private String deptId;

    private String companyId;

    private String publishState;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date publishTime;

    /** YES: published to all units */
    private String allPublish;

    private Integer useState;

    private String dataType;

    /** 数据状态, e.g. REAL */
    private String dataBaseState;

    private String maintainName;

    private String remark;

    private String resourceKeyword;

    private Integer noteCount;

    private String approvalId;

    private String withdrawReason;

    private String createUri;

    private String createBy;

    /** the data center (transfer config) the catalog was published to */
    private String dataCenterId;

    @TableField(fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
}
