package com.telrenex.system.domain.dto;

import lombok.Data;

import java.util.List;

/**
 * Query: the users of these departments that hold the role.
 */
@Data
public class UserRoleDTO {

    /** 部门id集合 */
    private List<String> deptId;

    /** 角色标识 */
    private String roleKey;
}
