package com.telrenex.system.domain.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * Query: the users holding any of the permissions, optionally narrowed to a user name, to
 * departments (null: any department; empty: none) and to security levels.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserRolePermsDTO {

    /** 用户名 */
    private String userName;

    /** 部门id集合 */
    private List<String> deptId;

    /** 权限标识集合 */
    private List<String> permsList;

    /** 用户密级集合 */
    private List<String> securityLevelList;
}
