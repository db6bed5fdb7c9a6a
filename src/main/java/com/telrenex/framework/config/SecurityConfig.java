/*
 * Sets up stateless, token-based web security. Paths in OPEN_PATHS pass without authentication,
 * and every other request must carry an identity set by the JWT filter, which runs before Spring's
 * username-password filter. A failed authentication is answered as HTTP 401 with a JSON Result
 * whose code is also 401. Pre- and post-authorization annotations on methods are switched on as
 * well.
 */
package com.telrenex.framework.config;

import com.alibaba.fastjson.JSON;
import com.telrenex.common.core.domain.Result;
import com.telrenex.framework.security.JwtAuthenticationTokenFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

import java.nio.charset.StandardCharsets;

/**
 * Every call needs a valid token, except the scheduler's run call and the open interfaces
 * (open API, third-party push, callbacks and web services), which check their callers themselves.
 */
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class SecurityConfig {

    /** Paths that do not need a sign-in token. */
    public static final String[] OPEN_PATHS = {"/run", "/openApi/**", "/pubreceive/**", "/api/gwjc/**", "/api/person-dossier/enter/test",
            "/services/**", "/stub/**", "/error"};

    /**
     * This is the filter bean that is both placed in the chain and kept out of plain servlet
     * registration below.
     */
    @Autowired
    private JwtAuthenticationTokenFilter authenticationTokenFilter;

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        // CSRF protection is off because no session or cookie login exists, and frame options are
        // off so pages may be shown inside frames.
        http.csrf().disable()
                .headers().frameOptions().disable().and()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
                .exceptionHandling().authenticationEntryPoint((request, response, e) -> {
                    // Unlike the file download errors, which use 200, authentication failures use
                    // status 401 both in the response and in the Result's code.
                    response.setStatus(HttpStatus.UNAUTHORIZED.value());
                    response.setContentType(MediaType.APPLICATION_JSON_VALUE);
                    response.setCharacterEncoding(StandardCharsets.UTF_8.name());
                    Result<Object> result = Result.error("认证失败，无法访问系统资源: " + request.getRequestURI());
                    result.setCode(HttpStatus.UNAUTHORIZED.value());
                    response.getWriter().print(JSON.toJSONString(result));
                }).and()
                .authorizeRequests()
                .antMatchers(OPEN_PATHS).permitAll()
                .anyRequest().authenticated().and()
                .addFilterBefore(authenticationTokenFilter, UsernamePasswordAuthenticationFilter.class);
        return http.build();
    }

    /** The token filter runs inside the security chain only, not a second time as a plain servlet filter. */
    @Bean
    public FilterRegistrationBean<JwtAuthenticationTokenFilter> tokenFilterRegistration(JwtAuthenticationTokenFilter filter) {
        // Spring Boot registers any Filter bean as a servlet filter by itself; this disabled
        // registration stops it from running a second time outside the chain.
        FilterRegistrationBean<JwtAuthenticationTokenFilter> registration = new FilterRegistrationBean<>(filter);
        registration.setEnabled(false);
        return registration;
    }
}
