package com.telrenex.common.utils.http;

import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.encode.EncodeUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP client calls to the other servers (center node, OCR, OFD-to-PNG, personnel dossiers).
 * Each returns the response body as UTF-8 text whatever the status code, or "" when the call
 * fails (bad address, connection refused, time-out); failures are logged.
 */
public class HttpUtils {

    private static final Logger log = LoggerFactory.getLogger(HttpUtils.class);

    private static final int CONNECT_TIMEOUT = 10_000;

    private static final int SOCKET_TIMEOUT = 120_000;

    private HttpUtils() {
    }

    /**
     * GET url, with param (a query string such as "id=1&type=2") appended when not blank.
     */
    public static String sendGet(String url, String param) {
        String fullUrl = url;
        if (StringUtils.isNotBlank(param)) {
            fullUrl = url + (url.contains("?") ? "&" : "?") + param;
        }
        try {
            return execute(new HttpGet(fullUrl));
        } catch (Exception e) {
            log.error("HttpUtils.sendGet 调用失败, url={}", fullUrl, e);
            return "";
        }
    }

    /**
     * POST the JSON text (application/json; charset=UTF-8) to url.
     */
    public static String postJson(String url, String json) {
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new StringEntity(json == null ? "" : json, ContentType.APPLICATION_JSON));
            return execute(post);
        } catch (Exception e) {
            log.error("HttpUtils.postJson 调用失败, url={}", url, e);
            return "";
        }
    }

    /**
     * POST multipart/form-data to url: each entry of params as a text part, and, when file is not
     * null, the file as part fileParamName (default "file") named fileName (default the file's
     * name).
     *
     * @param encryptedAtRest true when the file is stored encrypted at rest (EncodeUtil): its plain
     *                        content is sent; false sends the file's bytes as they are
     */
    public static String sendFile(String url, File file, Map<String, String> params, String fileParamName,
                                  String fileName, boolean encryptedAtRest) {
        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                    .setMode(HttpMultipartMode.RFC6532)
                    .setCharset(StandardCharsets.UTF_8);
            ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addTextBody(entry.getKey(), entry.getValue() == null ? "" : entry.getValue(), text);
                }
            }
            if (file != null) {
                String partName = StringUtils.isBlank(fileParamName) ? "file" : fileParamName;
                String name = StringUtils.isBlank(fileName) ? file.getName() : fileName;
                if (encryptedAtRest) {
                    byte[] bytes = EncodeUtil.decryptFile(EncodeUtil.readFile(file.getPath()));
                    builder.addBinaryBody(partName, bytes, ContentType.APPLICATION_OCTET_STREAM, name);
                } else {
                    builder.addBinaryBody(partName, file, ContentType.APPLICATION_OCTET_STREAM, name);
                }
            }
            HttpPost post = new HttpPost(url);
            post.setEntity(builder.build());
            return execute(post);
        } catch (Exception e) {
            log.error("HttpUtils.sendFile 调用失败, url={}", url, e);
            return "";
        }
    }

    private static String execute(HttpRequestBase request) throws Exception {
        request.setConfig(RequestConfig.custom()
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setConnectionRequestTimeout(CONNECT_TIMEOUT)
                .setSocketTimeout(SOCKET_TIMEOUT)
                .build());
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
            if (status >= 300) {
                log.warn("HTTP {} {} -> {}: {}", request.getMethod(), request.getURI(), status, body);
            }
            return body;
        }
    }
}
