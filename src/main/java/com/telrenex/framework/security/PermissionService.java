/*
 * Answers @PreAuthorize checks by comparing permission strings with the set held by the LoginUser
 * that TokenService resolves for the current request; a blank argument, no request or no user
 * gives false.
 */
package com.telrenex.framework.security;

import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.framework.service.TokenService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

import java.util.Set;

/**
 * The `ss` bean of @PreAuthorize: checks the caller's permissions.
 */
@Service("ss")
public class PermissionService {

    /** The permission that grants everything. */
    public static final String ALL_PERMISSION = "*:*:*";

    private static final String PERMISSION_DELIMETER = ",";

    @Autowired
    private TokenService tokenService;

    /** True when the caller holds the permission. */
    public boolean hasPermi(String permission) {
        if (!StringUtils.hasText(permission)) {
            return false;
        }
        Set<String> permissions = permissions();
        return permissions != null && hasPermissions(permissions, permission.trim());
    }

    /** True when the caller holds any of the comma-separated permissions. */
    public boolean hasAnyPermi(String permissions) {
        if (!StringUtils.hasText(permissions)) {
            return false;
        }
        Set<String> held = permissions();
        if (held == null) {
            return false;
        }
        // Each part is trimmed and empty parts are skipped: "a:b, ,c:d" checks "a:b" and then
        // "c:d", and the first match returns true.
        for (String permission : permissions.split(PERMISSION_DELIMETER)) {
            if (StringUtils.hasText(permission) && hasPermissions(held, permission.trim())) {
                return true;
            }
        }
        return false;
    }

    private Set<String> permissions() {
        LoginUser loginUser = tokenService.getLoginUser();
        return loginUser == null ? null : loginUser.getPermissions();
    }

    private boolean hasPermissions(Set<String> permissions, String permission) {
        // Matching is exact string equality, except that holding *:*:* grants everything; holding
        // "system:user:*" does not match "system:user:list".
        return permissions.contains(ALL_PERMISSION) || permissions.contains(permission);
    }
}
