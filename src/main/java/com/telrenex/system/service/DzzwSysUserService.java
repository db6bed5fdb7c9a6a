package com.telrenex.system.service;

import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.system.domain.dto.UserRoleDTO;
import com.telrenex.system.domain.dto.UserRolePermsDTO;

import java.util.List;

/**
 * User lookups for messages and flows: by name, by role in departments, by permission.
 */
public interface DzzwSysUserService {

    /** The user (not deleted) with that user name; null when there is none. */
    SysUser selectUserByUserName(String userName);

    /**
     * Enabled users holding any of dto.permsList (a holder of *:*:* holds them all), narrowed by
     * dto.userName, dto.deptId (null: any department, empty: none) and dto.securityLevelList.
     */
    List<SysUser> selectUserByPerms(UserRolePermsDTO dto);

    /** Enabled users of the departments dto.deptId holding the enabled role dto.roleKey. */
    List<SysUser> selectRoleUserByDeptId(UserRoleDTO dto);
}
