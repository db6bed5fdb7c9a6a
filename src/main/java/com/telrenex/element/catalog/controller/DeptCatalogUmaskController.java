/*
 * Manages default catalog entries: a paged list, adding an entry, batch deletion, batch marking as
 * usable, and an unpaged list of usable entries. Each write endpoint rejects a null body and then
 * delegates to DeptCatalogUmaskService. The batch endpoints echo back the ids the client sent.
 * Both batch endpoints are mapped to HTTP DELETE, so clients must send DELETE with a JSON body
 * even to mark entries usable.
 */
package com.telrenex.element.catalog.controller;

import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.exception.CustomException;
import com.telrenex.element.catalog.domain.DeptCatalogUmask;
import com.telrenex.element.catalog.model.DeptCatalogDelListDTO;
import com.telrenex.element.catalog.model.DeptCatalogUmaskDTO;
import com.telrenex.element.catalog.model.DeptCatalogUmaskVO;
import com.telrenex.element.catalog.service.DeptCatalogUmaskService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 目录默认信息列表 前端控制器
 * </p>
 */
@Api(tags = "目录默认信息相关接口")
@RestController
@RequestMapping("/dept/dept-catalog-umask")
public class DeptCatalogUmaskController extends BaseController {
    /**
     * The service is field-injected, and every endpoint calls it.
     */
    @Autowired
    DeptCatalogUmaskService deptCatalogUmaskService;

    /**
     * 列表组合查询
     */
    @GetMapping("/getList")
    @ApiOperation("列表组合查询")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "排序的方向", name = "isAsc", dataType = "String", paramType = "query")
    })
    public TableDataInfo<List<DeptCatalogUmaskVO>> getDeptCatalogList() {
        // Paging and ordering are set up immediately before the query. The handler takes no filter
        // arguments, so only pageNum, pageSize and isAsc shape the result.
        startPage();  //开启分页
        startOrderBy();
        // The service builds the TableDataInfo itself, so no getDataTable call is needed.
        TableDataInfo<List<DeptCatalogUmaskVO>> deptCatalogList = deptCatalogUmaskService.getDeptCatalogList();
        return deptCatalogList;
    }

    /**
     * 目录默认信息新增
     */
    @PostMapping("/insertInfo")
    @ApiOperation("新增默认目录")
    public Result<String> insertInfo(@RequestBody DeptCatalogUmaskDTO deptCatalogUmaskDTO){
        // Only a null body is checked here. Field validation is left to insertInfo, and the
        // response carries no id.
        if (deptCatalogUmaskDTO == null) throw new CustomException("传入参数为空");
        deptCatalogUmaskService.insertInfo(deptCatalogUmaskDTO);
        return Result.ok();
    }

    /**
     * 批量删除
     */
    @DeleteMapping("/batchDel")
    @ApiOperation("批量删除")
    public Result<List<String>> batchDel(@ApiParam(name = "idList", value = "公文ID数组", required = true) @RequestBody DeptCatalogDelListDTO deptCatalogDelListDTO){
        // An empty idList is not rejected here and reaches delCatalogInfo as is.
        if (deptCatalogDelListDTO == null) throw new CustomException("传入参数为空");
        deptCatalogUmaskService.delCatalogInfo(deptCatalogDelListDTO);
        return Result.ok(deptCatalogDelListDTO.getIdList());
    }

    /**
     * 批量修改为可用
     */
    @DeleteMapping("/batchChangeUsed")
    @ApiOperation("批量修改为可用")
    public Result<List<String>> batchChangeUsed(@ApiParam(name = "idList", value = "公文ID数组", required = true) @RequestBody DeptCatalogDelListDTO deptCatalogDelListDTO){
        // Although this updates entries rather than deleting them, it is mapped to DELETE, so the
        // ids must be sent as a DELETE request body.
        if (deptCatalogDelListDTO == null) throw new CustomException("传入参数为空");
        deptCatalogUmaskService.updDeptCatalogListUsed(deptCatalogDelListDTO);
        return Result.ok(deptCatalogDelListDTO.getIdList());
    }

    /**
     * 查询可用列表
     */
    @GetMapping("/getListUsed")
    @ApiOperation("查询可用列表")
    public List<DeptCatalogUmask> getDeptCatalogListByUsed() {
        // Returns a bare list with no Result wrapper and no paging, unlike every other endpoint in
        // this class.
        List<DeptCatalogUmask> deptCatalogList = deptCatalogUmaskService.getDeptCatalogListUsed();
        return deptCatalogList;
    }

}
