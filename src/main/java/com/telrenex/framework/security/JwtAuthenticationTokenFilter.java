/*
 * Runs once per request and turns the user that TokenService resolves from the token into a Spring
 * Security authentication before the request goes on.
 */
package com.telrenex.framework.security;

import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.framework.service.TokenService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;

/**
 * Signs the request in as the user its token belongs to.
 */
@Component
public class JwtAuthenticationTokenFilter extends OncePerRequestFilter {

    @Autowired
    private TokenService tokenService;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        // Null when there is no token, the sign-in service does not know it, or the user is
        // missing or not active. TokenService caches the result on the request, so later lookups
        // in the same request, such as PermissionService's, reuse it.
        LoginUser loginUser = tokenService.getLoginUser(request);
        // An authentication already in the context is kept, not replaced.
        if (loginUser != null && SecurityContextHolder.getContext().getAuthentication() == null) {
            UsernamePasswordAuthenticationToken authentication =
                    new UsernamePasswordAuthenticationToken(loginUser, null, loginUser.getAuthorities());
            authentication.setDetails(new WebAuthenticationDetailsSource().buildDetails(request));
            SecurityContextHolder.getContext().setAuthentication(authentication);
        }
        // The chain always continues: a request without a user goes on unauthenticated, and the
        // security rules decide whether it may pass.
        chain.doFilter(request, response);
    }
}
