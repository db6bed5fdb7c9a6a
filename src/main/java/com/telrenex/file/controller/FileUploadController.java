package com.telrenex.file.controller;

import com.telrenex.common.core.domain.Result;
import com.telrenex.system.service.CommonFileService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Upload of a file into the file store (dzzw_file), for a signed-in user (the security chain): the
 * answer is the stored file's id, which the "上传后续处理" endpoints and the batch import take.
 * <p>
 * The file is kept as it comes: the batch executors read the stored file directly, and every
 * document path reads it through EncodeUtil, whose decrypt leaves plain bytes as they are.
 */
@RestController
@Api(tags = "文件上传")
public class FileUploadController {

    private final CommonFileService commonFileService;

    public FileUploadController(CommonFileService commonFileService) {
        this.commonFileService = commonFileService;
    }

    @PostMapping("/file/upload")
    @ApiOperation("上传文件")
    public Result<String> upload(@RequestParam("file") MultipartFile file) {
        return Result.ok(commonFileService.uploadFileCustom(file, false));
    }
}
