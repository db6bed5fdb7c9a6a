package com.telrenex.element.catalog.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.telrenex.common.core.domain.BaseIdModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * 部门目录 (table dept_catalog_info): one node of this node's catalog tree. ORG rows mirror the
 * organisation units (dzzw_exchange, same id); CATALOG rows are the catalogs authored under them.
 * pathIdAll / pathNameAll hold the ancestors root first, "/"-separated, without the node itself.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("dept_catalog_info")
public class DeptCatalogInfo extends BaseIdModel {

    private static final long serialVersionUID = 1L;

    /** 目录名称 */
    private String name;

    /** 分类代码 */
    private String code;

    /** 节点类型: ORG 组织机构, CATALOG 目录 */
    private String type;

    /** 组织机构节点的类型 (dzzw_exchange.node_type: company / dept) */
    private String nodeType;

    /** 上级节点id */
    private String parentId;

    /** 上级节点id路径 */
    private String pathIdAll;

    /** 上级节点名称路径 */
    private String pathNameAll;

    /** 密级 (SYS_SEC_LEVEL) */
    private String secLevel;

    /** 共享权限 (SYS_SHARE_AUTHORITY) */
    private String shareAuthority;

    /** 排序 (text holding a number) */
    private String sort;

    /** 分类代码/排序 */
    private String codeSort;

    /** 来源部门 (the ORG node the catalog belongs to) */
    private String deptId;

    /** 所属单位 */
    private String companyId;

    /** 发布状态 (ELE_CATALOG_PUBLISH_STATES) */
    private String publishState;

    /** 发布(审批)时间 */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date publishTime;

    /** 发布范围是否全部: YES / NO */
    private String allPublish;

    /** 使用数 (documents hung on the catalog); &gt; 0 means in use */
    private Integer useState;

    /** 目录类型 (ELE_DATA_TYPE) */
    private String dataType;

    /** 资源分类 (ELE_CATALOG_RESOURCE) */
    private String resourceClassify;

    /** 维护单位名称 */
    private String maintainName;

    /** 目录摘要 */
    private String remark;

    /** 资源关键字 */
    private String resourceKeyword;

    /** 创建人 user name */
    private String createUri;

    /** 创建人 user id */
    private String createBy;

    /** 审批人 user id */
    private String approvalId;

    /** 撤回原因 */
    private String withdrawReason;

    /** 子节点数 */
    private Integer noteCount;
}
