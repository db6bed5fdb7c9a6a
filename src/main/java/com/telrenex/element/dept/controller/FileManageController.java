/*
 * Provides one endpoint that pushes a list of document ids to the pre-archiving system through
 * FileManageService. Access requires the dept:approval:arch permission, checked through the ss
 * bean. Each call is logged as a PUSH operation.
 */
package com.telrenex.element.dept.controller;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.telrenex.common.annotation.Log;
import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.enums.BusinessType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.element.dept.service.FileManageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 预归档相关接口
 */
@RestController
@Api(tags = "预归档-相关接口")
@RequestMapping("/dept/fileManage")
public class FileManageController extends BaseController {

    @Autowired
    private FileManageService fileManageService;

    /**
     * 公文推送预归档系统
     */
    @Log(title = "预归档相关接口-公文推送预归档系统", businessType = BusinessType.PUSH
            ,message = "公文，推送预归档的公文：")
    @PreAuthorize("@ss.hasAnyPermi('dept:approval:arch')")
    @PostMapping("/syncDocToFileManage")
    @ApiOperation(value = "公文推送预归档系统")
    public Result<String> syncDocToFileManage(@RequestParam List<String> docIdList) {
        // A null or empty id list is rejected with CustomException, so the service only ever
        // receives at least one id.
        if (CollectionUtils.isEmpty(docIdList)) {
            throw new CustomException("公文id必传！");
        }
        fileManageService.syncDocToFileManage(docIdList);
        return Result.ok();
    }

}
