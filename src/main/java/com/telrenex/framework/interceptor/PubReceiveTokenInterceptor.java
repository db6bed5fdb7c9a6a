/*
 * getToken takes the token from the request, and preHandle resolves it through
 * DataOtherSystemService and either stops the request with a 401 JSON answer or lets it through
 * with the system's data attached as request attributes.
 */
package com.telrenex.framework.interceptor;

import com.alibaba.fastjson.JSON;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.domain.DataOtherSystem;
import com.telrenex.system.service.DataOtherSystemService;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Checks the calls of registered third-party systems (/pubreceive/**, except getSystemToken where
 * the token is obtained): the token that DataOtherSystemService issued comes in the header
 * "token" (or "Authorization: Bearer &lt;token&gt;"). A valid token puts the system's secret key
 * into the request attribute "secretKey" (files of receiveAll come AES-encrypted with it when
 * encodeFlag is true) and the system's code into "systemCode"; anything else is answered 401.
 */
@Component
public class PubReceiveTokenInterceptor implements HandlerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(PubReceiveTokenInterceptor.class);

    public static final String TOKEN_HEADER = "token";

    public static final String SECRET_KEY_ATTRIBUTE = "secretKey";

    public static final String SYSTEM_CODE_ATTRIBUTE = "systemCode";

    private final DataOtherSystemService dataOtherSystemService;

    public PubReceiveTokenInterceptor(DataOtherSystemService dataOtherSystemService) {
        this.dataOtherSystemService = dataOtherSystemService;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String token = getToken(request);
        // A blank token is not looked up at all; a blank token and an unknown one both leave
        // system null and reach the same 401 path.
        DataOtherSystem system = StringUtils.isBlank(token) ? null : dataOtherSystemService.getSystemByToken(token);
        if (system == null) {
            log.warn("对接系统token无效，请求地址：{}", request.getRequestURI());
            // The answer is written here because returning false stops the chain: no controller or
            // exception handler writes a body. The HTTP status and the Result code are both 401,
            // and the message tells a missing token from a rejected one.
            response.setStatus(HttpStatus.UNAUTHORIZED.value());
            response.setContentType(MediaType.APPLICATION_JSON_VALUE);
            response.setCharacterEncoding(StandardCharsets.UTF_8.name());
            Result<Object> result = Result.error(StringUtils.isBlank(token) ? "缺少对接系统token" : "对接系统token无效或已过期");
            result.setCode(HttpStatus.UNAUTHORIZED.value());
            response.getWriter().print(JSON.toJSONString(result));
            return false;
        }
        // A system without a secret key gets no secretKey attribute, so handlers read null there,
        // not an empty string.
        if (StringUtils.isNotEmpty(system.getSecretKey())) {
            request.setAttribute(SECRET_KEY_ATTRIBUTE, system.getSecretKey());
        }
        request.setAttribute(SYSTEM_CODE_ATTRIBUTE, system.getSystemCode());
        return true;
    }

    private static String getToken(HttpServletRequest request) {
        // The token header wins, and Authorization is read only when it is blank. A Bearer prefix
        // is cut off when present; otherwise the whole value is taken. Example: "Bearer  abc "
        // gives " abc ", then "abc" after the trim.
        String token = request.getHeader(TOKEN_HEADER);
        if (StringUtils.isBlank(token)) {
            String authorization = request.getHeader(TokenService.HEADER);
            if (StringUtils.isNotBlank(authorization)) {
                token = authorization.startsWith(TokenService.TOKEN_PREFIX)
                        ? authorization.substring(TokenService.TOKEN_PREFIX.length()) : authorization;
            }
        }
        return token == null ? null : token.trim();
    }
}
