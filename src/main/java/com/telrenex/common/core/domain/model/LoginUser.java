/*
 * Adapts SysUser to Spring Security's UserDetails. Roles and permissions are carried as plain
 * string sets, and the company is carried by id and name. No password is held, the authority list
 * is always empty, and all four account-state flags are fixed to true.
 */
package com.telrenex.common.core.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.telrenex.common.core.domain.entity.SysUser;
import lombok.Data;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * The signed-in caller: the user with its company, roles and permissions.
 */
@Data
public class LoginUser implements UserDetails {

    private static final long serialVersionUID = 1L;

    /**
     * This holds the session token; there is no password field, so getPassword has nothing to
     * return.
     */
    private String token;

    private SysUser user;

    private String companyId;

    private String companyName;

    private Set<String> roles;

    private Set<String> permissions;

    public LoginUser() {
    }

    public LoginUser(SysUser user, Set<String> roles, Set<String> permissions) {
        this.user = user;
        this.roles = roles;
        this.permissions = permissions;
    }

    @Override
    public String getUsername() {
        // This is null-safe because the no-argument constructor leaves user unset.
        return user == null ? null : user.getUserName();
    }

    /**
     * Marking these fixed values with JsonIgnore keeps them out of the JSON, while getUsername
     * still appears as "username".
     */
    @JsonIgnore
    @Override
    public String getPassword() {
        return null;
    }

    @JsonIgnore
    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        // Roles and permissions stay in their own sets and are not turned into authorities here.
        return Collections.emptyList();
    }

    @JsonIgnore
    @Override
    public boolean isAccountNonExpired() {
        // No expiry, lock or enabled state is kept in this object, so these flags are constant.
        return true;
    }

    @JsonIgnore
    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @JsonIgnore
    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @JsonIgnore
    @Override
    public boolean isEnabled() {
        return true;
    }
}
