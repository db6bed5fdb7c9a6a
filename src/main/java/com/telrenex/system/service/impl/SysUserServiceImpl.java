/*
 * Looks up a single user by id or by user name through SysUserMapper. An empty argument returns
 * null at once without querying; any other argument is passed to the mapper unchanged, and its
 * result is returned as it is.
 */
package com.telrenex.system.service.impl;

import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.system.mapper.SysUserMapper;
import com.telrenex.system.service.ISysUserService;
import org.springframework.stereotype.Service;

@Service
public class SysUserServiceImpl implements ISysUserService {

    private final SysUserMapper sysUserMapper;

    public SysUserServiceImpl(SysUserMapper sysUserMapper) {
        this.sysUserMapper = sysUserMapper;
    }

    @Override
    public SysUser selectUserById(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return null;
        }
        return sysUserMapper.selectUserById(userId);
    }

    @Override
    public SysUser selectUserByUserName(String userName) {
        if (StringUtils.isEmpty(userName)) {
            return null;
        }
        return sysUserMapper.selectUserByUserName(userName);
    }
}
