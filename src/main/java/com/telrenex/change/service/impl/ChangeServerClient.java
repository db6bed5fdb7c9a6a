package com.telrenex.change.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The HTTP call to the format-conversion server: a multipart POST whose 200 answer is the OFD
 * itself; any other answer carries the reason as JSON {"code", "msg"} (or plain text).
 */
final class ChangeServerClient {

    private static final Logger log = LoggerFactory.getLogger(ChangeServerClient.class);

    static final int DEFAULT_TIMEOUT = 30_000;

    private static final int CONNECT_TIMEOUT = 10_000;

    private ChangeServerClient() {
    }

    /** A new multipart builder sending UTF-8 names. */
    static MultipartEntityBuilder multipart() {
        return MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532).setCharset(StandardCharsets.UTF_8);
    }

    /** The address ipPort + path; ipPort must be set. */
    static String url(String ipPort, String path) {
        if (StringUtils.isBlank(ipPort)) {
            throw new CustomException("未配置转版服务地址（htwa.changeOfd.ipPort）");
        }
        String base = ipPort.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }

    /** The time-out in ms given as text; the default when blank or not a positive number. */
    static int timeout(String timeout) {
        if (StringUtils.isNotBlank(timeout)) {
            try {
                int value = Integer.parseInt(timeout.trim().replace("'", ""));
                if (value > 0) {
                    return value;
                }
            } catch (NumberFormatException e) {
                log.warn("转版超时时间设置有误：{}，使用默认值{}ms", timeout, DEFAULT_TIMEOUT);
            }
        }
        return DEFAULT_TIMEOUT;
    }

    /**
     * Posts the parts to url and returns the answer's bytes.
     *
     * @throws CustomException when the server cannot be reached or does not answer 200
     */
    static byte[] post(String url, MultipartEntityBuilder builder, int timeoutMs) {
        HttpPost post = new HttpPost(url);
        post.setConfig(RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
                .setConnectionRequestTimeout(CONNECT_TIMEOUT).setSocketTimeout(timeoutMs).build());
        post.setEntity(builder.build());
        long start = System.currentTimeMillis();
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
            log.info("转版服务 {} 返回 {}，{}字节，耗时{}ms", url, status, body.length, System.currentTimeMillis() - start);
            if (status != 200) {
                throw new CustomException("转版失败：" + reason(status, body));
            }
            return body;
        } catch (IOException e) {
            log.error("转版服务调用失败, url={}", url, e);
            throw new CustomException("转版服务调用失败：" + e.getMessage(), e);
        }
    }

    private static String reason(int status, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                JSONObject json = JSON.parseObject(text);
                if (StringUtils.isNotBlank(json.getString("msg"))) {
                    return json.getString("msg");
                }
            } catch (Exception e) {
                // not JSON after all: the text itself
            }
        }
        return text.isEmpty() ? "HTTP " + status : text;
    }
}
