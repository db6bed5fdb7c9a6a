package com.telrenex.element.system.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 采集配置部门 (table data_collect_config_dept): a department whose users and documents this node
 * collects; the users synced from the parent (cmd syncSysUser) are kept when they belong to one.
 */
@Data
@TableName("data_collect_config_dept")
public class DataCollectConfigDept implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /** 采集配置id */
    private String configId;

    /** 部门id (dzzw_exchange.id) */
    private String deptId;

    /** 部门名称 */
    private String deptName;
}
