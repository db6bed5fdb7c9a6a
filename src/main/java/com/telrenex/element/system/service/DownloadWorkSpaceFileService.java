package com.telrenex.element.system.service;

import javax.servlet.http.HttpServletResponse;

/**
 * 工作空间文件下载: documents that ship with the program (classpath resources).
 */
public interface DownloadWorkSpaceFileService {

    /**
     * Streams the resource path + fileName (e.g. "/docfile/" + "dept.md") to the response as an
     * attachment.
     */
    void downloadFile(String fileName, String path, HttpServletResponse response);
}
