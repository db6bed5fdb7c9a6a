package com.telrenex.system.mapper;

import com.telrenex.common.core.domain.entity.SysUser;
import org.apache.ibatis.annotations.Mapper;

import java.util.List;

/**
 * Users (SQL in mapper/system/SysUserMapper.xml).
 */
@Mapper
public interface SysUserMapper {

    SysUser selectUserByUserName(String userName);

    List<String> selectRoleKeysByUserId(String userId);

    List<String> selectPermsByUserId(String userId);
}
