package com.telrenex.system.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * An organisation unit (table dzzw_exchange): a company (companyId = its own id, parentId its
 * parent unit) or one of its departments (companyId = the company, deptId = its own id).
 */
@Data
@TableName("dzzw_exchange")
public class DzzwExchange implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.INPUT)
    private String id;

    private String name;

    private String parentId;

    private String companyId;

    private String deptId;

    private String deptName;

    /** 节点类型: company or dept */
    private String nodeType;

    private String regionId;

    private String sort;

    private String phoneNumber;

    /** 交换平台地址 */
    private String exchUri;

    private String serial;

    private String delFlag;
}
