package com.telrenex.system.mapper;

import com.telrenex.common.core.domain.entity.SysRole;
import org.apache.ibatis.annotations.Mapper;

/**
 * Roles (SQL in mapper/system/SysRoleMapper.xml).
 */
@Mapper
public interface SysRoleMapper {

    /** The role (not deleted) with that key, whatever its status; null when there is none. */
    SysRole checkRoleKeyUnique(String roleKey);
}
