package com.telrenex.element.trans.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.telrenex.element.trans.data.ITranSystemConfig;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A node this node exchanges transfer packages with (table trans_system_config). nodeRelation
 * "parent" marks the parent (center) node, "child" a node below; enabled "1" a usable row.
 */
@Data
@TableName("trans_system_config")
public class TransSystemConfig implements ITranSystemConfig, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String RELATION_PARENT = "parent";

    public static final String RELATION_CHILD = "child";

    public static final String ENABLED = "1";

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /** 节点名称 */
    private String name;

    /** 对方节点在交换平台上的地址 */
    private String sysUri;

    /** 本节点在交换平台上的地址 */
    private String fromSysUri;

    /** 对方节点的接口访问地址 */
    private String sysAddress;

    /** parent / child */
    private String nodeRelation;

    /** 1 启用, 0 停用 */
    private String enabled;

    private Integer sort;

    private String remark;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;
}
