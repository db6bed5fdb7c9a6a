package com.telrenex.framework.service;

import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.enums.UserStatus;
import com.telrenex.common.utils.ServletUtils;
import com.telrenex.stubs.signin.SignInStandIn;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.mapper.DzzwExchangeMapper;
import com.telrenex.system.mapper.SysUserMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

import javax.servlet.http.HttpServletRequest;
import java.util.HashSet;

/**
 * Resolves the caller's token (Authorization: Bearer ...) through the sign-in service to a user
 * name, and loads that user with its department, company, roles and permissions.
 */
@Component
public class TokenService {

    public static final String HEADER = "Authorization";

    public static final String TOKEN_PREFIX = "Bearer ";

    /** Request attribute that caches the LoginUser of the request. */
    private static final String LOGIN_USER_ATTRIBUTE = TokenService.class.getName() + ".LOGIN_USER";

    @Autowired
    private SignInStandIn signIn;

    @Autowired
    private SysUserMapper sysUserMapper;

    @Autowired
    private DzzwExchangeMapper dzzwExchangeMapper;

    /** The LoginUser of the current request, or null. */
    public LoginUser getLoginUser() {
        HttpServletRequest request = ServletUtils.getRequest();
        return request == null ? null : getLoginUser(request);
    }

    /** The LoginUser of a request, or null when it carries no valid token or the user is unknown. */
    public LoginUser getLoginUser(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        Object cached = request.getAttribute(LOGIN_USER_ATTRIBUTE);
        if (cached instanceof LoginUser) {
            return (LoginUser) cached;
        }
        String token = getToken(request);
        String userName = getUserName(token);
        if (userName == null) {
            return null;
        }
        LoginUser loginUser = loadLoginUser(userName);
        if (loginUser != null) {
            loginUser.setToken(token);
            request.setAttribute(LOGIN_USER_ATTRIBUTE, loginUser);
        }
        return loginUser;
    }

    /** The token of the current request, or null. */
    public String getToken() {
        HttpServletRequest request = ServletUtils.getRequest();
        return request == null ? null : getToken(request);
    }

    /** The user name that the sign-in service issued the token for, or null. */
    public String getUserName(String token) {
        if (!StringUtils.hasText(token)) {
            return null;
        }
        if (token.startsWith(TOKEN_PREFIX)) {
            token = token.substring(TOKEN_PREFIX.length());
        }
        return signIn.resolveUserName(token.trim());
    }

    private LoginUser loadLoginUser(String userName) {
        SysUser user = sysUserMapper.selectUserByUserName(userName);
        if (user == null || !UserStatus.OK.getCode().equals(user.getStatus())) {
            return null;
        }
        LoginUser loginUser = new LoginUser(user, new HashSet<>(sysUserMapper.selectRoleKeysByUserId(user.getUserId())),
                new HashSet<>(sysUserMapper.selectPermsByUserId(user.getUserId())));
        if (StringUtils.hasText(user.getDeptId())) {
            DzzwExchange dept = dzzwExchangeMapper.selectById(user.getDeptId());
            if (dept != null) {
                user.setDeptName(dept.getName());
                String companyId = StringUtils.hasText(dept.getCompanyId()) ? dept.getCompanyId() : dept.getId();
                DzzwExchange company = dzzwExchangeMapper.selectById(companyId);
                loginUser.setCompanyId(companyId);
                loginUser.setCompanyName(company == null ? null : company.getName());
            }
        }
        return loginUser;
    }

    private String getToken(HttpServletRequest request) {
        String token = request.getHeader(HEADER);
        if (StringUtils.hasText(token) && token.startsWith(TOKEN_PREFIX)) {
            token = token.substring(TOKEN_PREFIX.length()).trim();
        }
        return StringUtils.hasText(token) ? token : null;
    }
}
