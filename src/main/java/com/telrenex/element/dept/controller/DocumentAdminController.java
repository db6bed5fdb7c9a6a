/*
 * Restores documents from the recycle bin in batch under /dept/admin. The single endpoint is gated
 * by a permission expression and rejects a missing or empty id list. It then passes the ids to
 * DocumentAdminService.batchReduction and returns the same list in the response.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.annotation.Log;
import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.enums.BusinessType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.element.dept.annotation.DocumentOperInfo;
import com.telrenex.element.dept.service.DocumentAdminService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 资源管理
 *
 */
@Api(tags = "资源管理相关接口")
@RestController
@RequestMapping("/dept/admin")
public class DocumentAdminController extends BaseController {

    /**
     * Field-injected service that performs the restore; the controller holds no other state.
     */
    @Autowired
    DocumentAdminService documentAdminService;


    // ********************************************回收站************************************************//

    /** 回收站-批量还原 */
    @PreAuthorize("@ss.hasAnyPermi('collection:admin:recycle:reduction')")
    @PostMapping(value = "/batchReduction")
    @ApiOperation("回收站-批量还原")
    @DocumentOperInfo(state = "REDUCTION")
    @Log(title = "资源管理相关接口-回收站-批量还原",businessType = BusinessType.REDUCTION, message = "公文，批量还原文件名称为：")
    public Result<List<String>> batchReduction(@ApiParam(name = "idList", value = "公文ID数组", required = true) @RequestParam List<String> idList){
        // A null or empty list stops the request with CustomException before the service is
        // reached; size()<=0 is just the empty case.
        if(idList==null||idList.size()<=0){
            throw new CustomException("传入参数不能为空");
        }
        documentAdminService.batchReduction(idList);
        // The response echoes exactly the ids received, in request order; it is not a list
        // confirmed by the service.
        return Result.ok(idList);
    }

}
