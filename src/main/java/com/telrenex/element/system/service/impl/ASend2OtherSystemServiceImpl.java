package com.telrenex.element.system.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.http.HttpUtils;
import com.telrenex.framework.service.TokenService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;

/**
 * Base of the services that push to-dos and messages to other systems: the SSO to-do server
 * (单点登录待办, sso type "zzb_xj") and the BCP message server (业务协同平台, sso type "业务协同").
 * Settings:
 * <ul>
 *   <li>htwa.sso.sysType: which of the two receives to-dos (blank: none);</li>
 *   <li>htwa.sso.url: the SSO to-do server's address (the to-do paths are appended to it);</li>
 *   <li>htwa.sso.collectionUri: the link a to-do opens, before its query string;</li>
 *   <li>htwa.bcp.url: the BCP message server's address (blank: messages are not pushed);</li>
 *   <li>htwa.bcp.msgCode.&lt;key&gt;: the BCP message category code for a kind of message (e.g. todoAndMsg).</li>
 * </ul>
 */
public abstract class ASend2OtherSystemServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(ASend2OtherSystemServiceImpl.class);

    @Autowired
    protected TokenService tokenService;

    @Autowired
    private Environment environment;

    @Value("${htwa.sso.sysType:}")
    private String ssoSysType;

    @Value("${htwa.sso.url:}")
    private String ssoUrl;

    @Value("${htwa.sso.collectionUri:}")
    private String collectionUri;

    @Value("${htwa.bcp.url:}")
    private String bcpUrl;

    /** Which system receives to-dos: "zzb_xj" (SSO to-do server), "业务协同" (BCP) or "" (none). */
    protected String querySsoSysType() {
        return ssoSysType == null ? "" : ssoSysType.trim();
    }

    /** The BCP message category code configured for key (htwa.bcp.msgCode.key), or null. */
    protected String queryMsgCode(String key) {
        if (StringUtils.isBlank(key)) {
            return null;
        }
        String code = environment.getProperty("htwa.bcp.msgCode." + key.trim());
        return StringUtils.isBlank(code) ? null : code.trim();
    }

    /** The address a pushed to-do links to, before its query string. */
    protected String queryCollectionUri() {
        return collectionUri == null ? "" : collectionUri.trim();
    }

    /**
     * The uri with the name/value pairs appended as its query string, values URL-encoded; a pair
     * whose name is blank is left out.
     * For example createUri("http://h/todo", "type", "A", "businessId", "1") gives
     * "http://h/todo?type=A&businessId=1".
     */
    public String createUri(String uri, String... params) {
        StringBuilder result = new StringBuilder(uri == null ? "" : uri.trim());
        boolean hasQuery = result.indexOf("?") >= 0;
        if (params != null) {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (StringUtils.isBlank(params[i])) {
                    continue;
                }
                if (!hasQuery) {
                    result.append('?');
                    hasQuery = true;
                } else if (result.charAt(result.length() - 1) != '?' && result.charAt(result.length() - 1) != '&') {
                    result.append('&');
                }
                result.append(encode(params[i])).append('=').append(encode(params[i + 1]));
            }
        }
        return result.toString();
    }

    /**
     * Posts a to-do (or its completion) to the SSO to-do server at reciveUrl, a path such as
     * /data-api/outer/todo/send/byrmsid. True when the server accepted it.
     */
    protected boolean postToSso(String reciveUrl, Object body) {
        if (StringUtils.isBlank(ssoUrl)) {
            log.warn("未配置单点登录待办服务地址(htwa.sso.url)，忽略推送: {}", reciveUrl);
            return false;
        }
        return postJson("单点登录待办", joinUrl(ssoUrl, reciveUrl), body);
    }

    /**
     * Posts to the BCP message server at path (e.g. /message/send). True when the server accepted
     * it.
     */
    protected boolean postToBcp(String path, Object body) {
        if (StringUtils.isBlank(bcpUrl)) {
            log.warn("未配置业务协同平台地址(htwa.bcp.url)，忽略推送: {}", path);
            return false;
        }
        return postJson("业务协同平台", joinUrl(bcpUrl, path), body);
    }

    /**
     * Posts body as JSON. The servers answer {"code": 200, "msg": ...}; an empty answer (the call
     * failed) or another code is logged and gives false.
     */
    private boolean postJson(String serverName, String url, Object body) {
        String json = JsonUtils.alwayslMapper().toJson(body);
        String response = HttpUtils.postJson(url, json);
        if (StringUtils.isBlank(response)) {
            log.error("{}推送失败，无响应: {}", serverName, url);
            return false;
        }
        try {
            JsonNode node = JsonUtils.alwayslMapper().getMapper().readTree(response);
            JsonNode code = node == null ? null : node.get("code");
            if (code != null && code.asInt() != 200 && code.asInt() != 0) {
                log.error("{}推送被拒绝: {}, 响应: {}", serverName, url, response);
                return false;
            }
        } catch (Exception e) {
            log.error("{}推送响应无法解析: {}, 响应: {}", serverName, url, response);
            return false;
        }
        log.info("{}推送成功: {}", serverName, url);
        return true;
    }

    private static String joinUrl(String base, String path) {
        String left = base.trim();
        String right = path == null ? "" : path.trim();
        if (left.endsWith("/") && right.startsWith("/")) {
            return left + right.substring(1);
        }
        if (!left.endsWith("/") && !right.startsWith("/") && !right.isEmpty()) {
            return left + "/" + right;
        }
        return left + right;
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
