/*
 * Streams a classpath resource to an HTTP response as a download attachment. The file name and
 * folder are checked first, then the folder is normalised into a classpath prefix. The resource's
 * bytes are copied to the response, with a content type that contentType picks from the file
 * extension.
 */
package com.telrenex.element.system.service.impl;

import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.system.service.DownloadWorkSpaceFileService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;
import org.springframework.util.StreamUtils;

/**
 * Serves the documents shipped under src/main/resources (e.g. /docfile/dept.md).
 */
@Service
public class DownloadWorkSpaceFileServiceImpl implements DownloadWorkSpaceFileService {

    private static final Logger log = LoggerFactory.getLogger(DownloadWorkSpaceFileServiceImpl.class);

    @Override
    public void downloadFile(String fileName, String path, HttpServletResponse response) {
        // Because the file name may contain neither slash, a request can name only a file directly
        // inside the given folder.
        if (StringUtils.isBlank(fileName) || fileName.contains("/") || fileName.contains("\\")
                || (path != null && path.contains(".."))) {
            throw new CustomException("文件名不合法");
        }
        // A folder of " /docfile" becomes "docfile/", so with "dept.md" the resource path is
        // "docfile/dept.md"; a null or empty folder means the classpath root.
        String folder = path == null ? "" : path.trim();
        if (folder.startsWith("/")) {
            folder = folder.substring(1);
        }
        if (!folder.isEmpty() && !folder.endsWith("/")) {
            folder = folder + "/";
        }
        ClassPathResource resource = new ClassPathResource(folder + fileName);
        if (!resource.exists()) {
            throw new CustomException("文件不存在：" + fileName);
        }
        try (InputStream in = resource.getInputStream()) {
            // reset clears headers and buffered output set earlier, so it has to come before the
            // headers set below.
            response.reset();
            response.setCharacterEncoding(StandardCharsets.UTF_8.name());
            response.setContentType(contentType(fileName));
            // URLEncoder writes spaces as "+", so they are replaced with %20; the same encoded
            // name fills both the plain filename and the UTF-8 filename* parameter.
            String encoded = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name()).replace("+", "%20");
            response.setHeader("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
            long length = resource.contentLength();
            // Content-Length is set only for a non-negative length; otherwise the response goes
            // out without it.
            if (length >= 0) {
                response.setContentLengthLong(length);
            }
            OutputStream out = response.getOutputStream();
            StreamUtils.copy(in, out);
            out.flush();
        } catch (IOException e) {
            log.error("文件下载失败：{}", folder + fileName, e);
            throw new CustomException("文件下载失败：" + fileName, e);
        }
    }

    /**
     * Matches the extension without regard to case, so "Guide.PDF" gives application/pdf; unknown
     * extensions fall back to application/octet-stream.
     */
    private String contentType(String fileName) {
        String lower = fileName.toLowerCase();
        if (lower.endsWith(".md")) {
            return "text/markdown;charset=UTF-8";
        }
        if (lower.endsWith(".txt")) {
            return "text/plain;charset=UTF-8";
        }
        if (lower.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }
}
