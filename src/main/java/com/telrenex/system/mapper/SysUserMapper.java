package com.telrenex.system.mapper;

import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.system.domain.dto.UserRoleDTO;
import com.telrenex.system.domain.dto.UserRolePermsDTO;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * Users (SQL in mapper/system/SysUserMapper.xml). Lookups return users not deleted
 * (del_flag '0'); the role and permission lookups only enabled users, roles and menus.
 */
@Mapper
public interface SysUserMapper {

    SysUser selectUserByUserName(String userName);

    List<String> selectRoleKeysByUserId(String userId);

    List<String> selectPermsByUserId(String userId);

    SysUser selectUserById(String userId);

    /** Enabled users holding the enabled role, in any department. */
    List<SysUser> selectUserListByRoleKey(String roleKey);

    /** Enabled users of the department holding the enabled role. */
    List<SysUser> selectUserListByRoleKeyAndDeptId(@Param("roleKey") String roleKey, @Param("deptId") String deptId);

    /** Enabled users of the departments holding the enabled role. */
    List<SysUser> selectRoleUserByDeptId(UserRoleDTO dto);

    /** Enabled users holding any of the permissions (or all permissions, *:*:*). */
    List<SysUser> selectUserByPerms(UserRolePermsDTO dto);

    int insertUser(SysUser user);

    /** Updates the non-null fields of the user with that userId. */
    int updateUser(SysUser user);

    /** Marks the user deleted (del_flag '2'). */
    int deleteUserById(String userId);
}
