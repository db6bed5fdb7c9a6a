/*
 * Serves the department deployment document as a download by having DownloadWorkSpaceFileService
 * write a fixed file into the servlet response.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.element.system.service.DownloadWorkSpaceFileService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 部门部署文档下载
 */
@RestController
@Api(tags = "部门部署文档下载")
@RequestMapping("/dept/markDown")
public class MarkDownLoadDeptController {

    @Autowired
    DownloadWorkSpaceFileService downloadWorkSpaceFileService;


    @PostMapping("/downloadMD")
    @ApiOperation(value = "部门部署文档下载")
    public void download(String fileName,HttpServletResponse response) throws IOException {
        // The name dept.md and the /docfile/ directory are fixed, so each request gets the same
        // file written to the response; an IOException from the service propagates to the caller.
        downloadWorkSpaceFileService.downloadFile("dept.md","/docfile/", response);
    }
}
