/*
 * Serves two open preview endpoints under /openApi/filePrevew: one hands a file id to the
 * download-check service for Base64 encryption, and the other gathers four preview settings from
 * the system init configuration into one map. Both use only the two services set in the
 * constructor and keep no other state, so the endpoints can be called in any order.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.core.domain.Result;
import com.telrenex.element.dept.service.impl.DeptOpenFileDownloadCheckServiceImpl;
import com.telrenex.system.service.SysInitConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/openApi/filePrevew")
@RestController
@Api(tags = "开放文件预览接口")
public class DeptOpenFilePreviewController {

    private final DeptOpenFileDownloadCheckServiceImpl service;
    private final SysInitConfigService sysInitConfigService;


    @PostMapping("encrypt")
    @ApiOperation("加密数据id")
    @ApiImplicitParam(value = "文件ID", name = "id", dataType = "String", paramType = "query")
    public Result<String> encrypt(String id) {
        // The id arrives as an unchecked query parameter; whatever encryptBase64 returns,
        // including how it treats a null or empty id, is wrapped unchanged in Result.ok.
        return Result.ok(service.encryptBase64(id));
    }



    @GetMapping("/ofdConfig")
    @ApiOperation("获取系统初始化配置")
    public Result<Map<String, String>> config() {
        Map<String, String> map = new HashMap<>();
        // Each key is looked up on its own, and HashMap accepts null values, so the response
        // always carries all four keys even when a lookup yields nothing.
        map.put("ofdPreviewUrl", sysInitConfigService.queryValueByKey("ofdPreviewUrl"));
        map.put("ofdType", sysInitConfigService.queryValueByKey("ofdType"));
        map.put("suwellWatermark", sysInitConfigService.queryValueByKey("suwellWatermark"));
        map.put("sysAddress", sysInitConfigService.queryValueByKey("sysAddress"));
        return Result.ok(map);
    }

    public DeptOpenFilePreviewController(DeptOpenFileDownloadCheckServiceImpl service, SysInitConfigService sysInitConfigService) {
        this.service = service;
        this.sysInitConfigService = sysInitConfigService;
    }


}
