/*
 * Guards three user lookups against missing input before delegating to SysUserMapper. An empty
 * user name gives null, and a null DTO, or for the role lookup an empty role key, gives a new
 * empty list without a query.
 */
package com.telrenex.system.service.impl;

import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.system.domain.dto.UserRoleDTO;
import com.telrenex.system.domain.dto.UserRolePermsDTO;
import com.telrenex.system.mapper.SysUserMapper;
import com.telrenex.system.service.DzzwSysUserService;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;

@Service
public class DzzwSysUserServiceImpl implements DzzwSysUserService {

    private final SysUserMapper sysUserMapper;

    public DzzwSysUserServiceImpl(SysUserMapper sysUserMapper) {
        this.sysUserMapper = sysUserMapper;
    }

    @Override
    public SysUser selectUserByUserName(String userName) {
        if (StringUtils.isEmpty(userName)) {
            return null;
        }
        return sysUserMapper.selectUserByUserName(userName);
    }

    @Override
    public List<SysUser> selectUserByPerms(UserRolePermsDTO dto) {
        if (dto == null) {
            // A new mutable list is returned, so callers may add to it.
            return new ArrayList<>();
        }
        return sysUserMapper.selectUserByPerms(dto);
    }

    @Override
    public List<SysUser> selectRoleUserByDeptId(UserRoleDTO dto) {
        // Only the role key is required here; the DTO's other fields reach the mapper as they are.
        if (dto == null || StringUtils.isEmpty(dto.getRoleKey())) {
            return new ArrayList<>();
        }
        return sysUserMapper.selectRoleUserByDeptId(dto);
    }
}
