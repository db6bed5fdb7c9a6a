package com.telrenex.common.core.domain.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * A role (table sys_role); roleKey names it in flows and checks.
 */
@Data
public class SysRole implements Serializable {

    private static final long serialVersionUID = 1L;

    private String roleId;

    private String roleName;

    private String roleKey;

    private Integer roleSort;

    /** 角色状态（0正常 1停用） */
    private String status;

    private String delFlag;
}
