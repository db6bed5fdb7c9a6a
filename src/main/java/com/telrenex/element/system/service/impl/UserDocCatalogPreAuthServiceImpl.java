package com.telrenex.element.system.service.impl;

import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.element.system.service.UserDocCatalogPreAuthService;
import com.telrenex.framework.service.TokenService;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A user sees the whole company's documents and catalogs when holding the admin role, the
 * all-permission, or the catalog-management permission (目录管理); everyone else sees those of
 * the own department only.
 */
@Service
public class UserDocCatalogPreAuthServiceImpl implements UserDocCatalogPreAuthService {

    public static final String ADMIN_ROLE = "admin";

    public static final String ALL_PERMISSION = "*:*:*";

    public static final String CATALOG_PERMISSION = "datamanager:catalogue";

    @Autowired
    private TokenService tokenService;

    @Override
    public boolean isUserDocCatalogAuth() {
        LoginUser loginUser = tokenService.getLoginUser();
        if (loginUser == null) {
            return false;
        }
        Set<String> roles = loginUser.getRoles();
        if (roles != null && roles.contains(ADMIN_ROLE)) {
            return true;
        }
        Set<String> permissions = loginUser.getPermissions();
        return permissions != null && (permissions.contains(ALL_PERMISSION) || permissions.contains(CATALOG_PERMISSION));
    }
}
