/*
 * Saves, batch-deletes and lists department metadata resource items through
 * DeptMetadataResourceService. The class does not extend BaseController, so there is no paging.
 * The list endpoint returns a plain list filtered by optional classification and keyword. Only
 * batch deletion validates its input in this class, and it rejects both a null DTO and an empty id
 * list.
 */
package com.telrenex.element.catalog.controller;

import com.telrenex.common.core.domain.Result;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.catalog.model.DeptMetadataResourceDTO;
import com.telrenex.element.catalog.model.DeptMetadataResourceVO;
import com.telrenex.element.catalog.model.MetadataIdListDTO;
import com.telrenex.element.catalog.service.DeptMetadataResourceService;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 单位目录资源接口
 * </p>
 */
@RestController
@RequestMapping("/catalog/deptMetadataResource")
public class DeptMetadataResourceController {

    /**
     * Field-injected service that all three endpoints delegate to.
     */
    @Autowired
    DeptMetadataResourceService deptMetadataResourceService;

    /**
     * 保存资源信息接口
     */
    @PostMapping("/save")
    @ApiOperation(value = "保存资源信息")
    public Result<String> createMetadataCatalog(DeptMetadataResourceDTO resourceDTO) {
        // The DTO is bound from request parameters (there is no @RequestBody) and handed to the
        // service without any checks.
        deptMetadataResourceService.saveMetadataResource(resourceDTO);
        return Result.ok();
    }

    /**
     * 资源信息批量删除
     */
    @PostMapping("/batchDelete")
    @ApiOperation(value = "资源信息批量删除")
    public Result<List<String>> batchDelete(MetadataIdListDTO idListDTO) {
        // Unlike the catalog batch endpoints, an empty or missing idList is rejected here as well
        // as a null DTO.
        if (idListDTO == null || CollectionUtils.isEmpty(idListDTO.getIdList())) {
            throw new CustomException("参数有误！");
        }
        deptMetadataResourceService.batchDelete(idListDTO);
        // Returns an empty ok result rather than echoing the deleted ids.
        return Result.ok();
    }

    /**
     * 列表组合查询
     */
    @GetMapping("/getList")
    @ApiOperation(value = "列表组合查询")
    @ApiImplicitParams({
            // classify takes one of HEART, CHOICE or EXTRA.
            @ApiImplicitParam(value = "资源信息项分类: HEART核心、CHOICE可选、EXTRA扩展", name = "classify", dataType = "String", paramType = "query"),
            @ApiImplicitParam(value = "关键词检索", name = "keyword", dataType = "String", paramType = "query")
    })
    public List<DeptMetadataResourceVO> getMetadataResourceList(@RequestParam(required = false) String classify, @RequestParam(required = false) String keyword) {
        // Both filters are optional and reach the service as null when omitted.
        return deptMetadataResourceService.getList(classify, keyword);
    }
}
