/*
 * Builds an approver profile from a login token. The token yields a userName, and the user record
 * yields the username, deptId and security level. The exchange record keyed by that deptId yields
 * the companyId; the three collaborators are injected through the constructor and only read.
 */
package com.telrenex.element.flow.service.impl;

import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.flow.model.UserInfoDto;
import com.telrenex.element.flow.service.FlowUserService;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.service.DzzwExchangeService;
import com.telrenex.system.service.DzzwSysUserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @Description 审批人员信息Service业务层处理
 */
@Service
public class FlowUserServiceImpl implements FlowUserService {

    private static final Logger log = LoggerFactory.getLogger(FlowUserServiceImpl.class);
    /**
     * 用户对象
     */
    private final DzzwSysUserService dzzwSysUserService;
    /**
     * 单位信息对象
     */
    private final DzzwExchangeService dzzwExchangeService;
    /**
     * 令牌
     */
    private final TokenService tokenService;


    /**
     * 审批人员信息对象
     *
     * @param token 令牌信息
     */
    @Override
    public UserInfoDto createUserInfoDto(String token) {
        // Guards against an empty token before any lookup, using the same message as an unknown
        // user.
        HTAssert.notEmpty(token, "用户信息错误！", new Object[0]);
        final String userName = tokenService.getUserName(token);
        // A token that yields no userName and a userName with no user record both end in the
        // CustomException below.
        final SysUser sysUser = userName == null ? null : dzzwSysUserService.selectUserByUserName(userName);

        if (sysUser != null) {
            final UserInfoDto result = new UserInfoDto();
            result.setUsername(sysUser.getUserName());
            result.setDeptId(sysUser.getDeptId());
            result.setSecLevel(sysUser.getSecurityLevel());
            // companyId stays null when the user has no deptId or no exchange record exists for
            // it; only a missing user fails the call.
            final DzzwExchange dzzwExchange = StringUtils.isNotEmpty(sysUser.getDeptId())
                    ? dzzwExchangeService.getById(sysUser.getDeptId())
                    : null;
            result.setCompanyId(dzzwExchange != null ? dzzwExchange.getCompanyId() : null);
            return result;
        } else {
            throw new CustomException("用户信息错误！");
        }
    }

    public FlowUserServiceImpl(DzzwSysUserService dzzwSysUserService, DzzwExchangeService dzzwExchangeService, TokenService tokenService) {
        this.dzzwSysUserService = dzzwSysUserService;
        this.dzzwExchangeService = dzzwExchangeService;
        this.tokenService = tokenService;
    }
}
