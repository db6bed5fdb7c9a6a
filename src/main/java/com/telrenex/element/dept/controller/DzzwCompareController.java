/*
 * Serves list, create, update and delete operations for comparison records under
 * /dept/dzzwCompare, each record tied to a company id and an exchange URI. Listing calls the
 * BaseController paging and ordering helpers before the service query. Insert and update check the
 * required fields and then share one service method, saveDzzwCompare. Both then store the exchange
 * name under the request attribute "single" for the operation log, whose message text ends with
 * the exchange-unit label. Delete accepts either an id or an exchange URI.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.annotation.Log;
import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.BusinessType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.element.dept.model.DzzwCompareDTO;
import com.telrenex.element.dept.model.DzzwCompareVO;
import com.telrenex.element.dept.service.DzzwCompareService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 系统数据对比相关接口
 * </p>
 *
 */
@Api(tags = "系统数据对比相关接口")
@RestController
@RequestMapping("/dept/dzzwCompare")
public class DzzwCompareController extends BaseController {
    /**
     * Injected by field; every endpoint delegates persistence and lookup to this service.
     */
    @Autowired
    DzzwCompareService dzzwCompareService;

    /**
     * 列表数据
     */
    @GetMapping("/getList")
    @ApiOperation(value = "列表组合查询")
    @ApiImplicitParams({
            // These entries document the paging and sort query parameters for Swagger; the method
            // signature does not bind them itself.
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "排序的方向", name = "isAsc", dataType = "String", paramType = "query")
    })
    public TableDataInfo<List<DzzwCompareVO>> getList(DzzwCompareDTO dzzwCompareDTO){
        // startPage and startOrderBy take no arguments and run before queryList, so whatever
        // paging and sort state they set is already in place when the service query runs.
        startPage();
        startOrderBy();
        return dzzwCompareService.queryList(dzzwCompareDTO);
    }

    /**
     * 系统数据对比 ------ 新增对比数据
     */
    @PostMapping("/insert")
    @ApiOperation(value = "新增对比数据")
    @Log(title = "系统数据对比-新增对比数据", businessType = BusinessType.INSERT, message = "交换单位：")
    public Result<String> insertData(@RequestBody DzzwCompareDTO dzzwCompareDTO){
        // Each check throws CustomException with its own message, so a request that is missing
        // several fields reports only the first one found.
        if(dzzwCompareDTO==null){
            throw new CustomException("传入参数不能为空");
        }
        if(StringUtils.isBlank(dzzwCompareDTO.getCompanyId())){
            throw new CustomException("companyId必传");
        }
        if(StringUtils.isBlank(dzzwCompareDTO.getExchUri())){
            throw new CustomException("exchUri必传");
        }
        // Insert requires no id, whereas the update path rejects a blank id; both paths reach this
        // same save method.
        dzzwCompareService.saveDzzwCompare(dzzwCompareDTO);
        // Set only after the save returns, so a save that throws records no exchange name under
        // "single".
        LogRequestUtil.setAttribute("single",dzzwCompareDTO.getExchName());
        return Result.ok();
    }

    /**
     * 系统数据对比 ------ 修改对比数据
     */
    @PostMapping("/update")
    @ApiOperation(value = "修改对比数据")
    @Log(title = "系统数据对比-修改对比数据", businessType = BusinessType.UPDATE,message = "交换单位：")
    public Result<String> updateData(@RequestBody DzzwCompareDTO dzzwCompareDTO){
        if(dzzwCompareDTO==null){
            throw new CustomException("传入参数不能为空");
        }
        // Only update demands an id; the remaining checks match insertData.
        if(StringUtils.isBlank(dzzwCompareDTO.getId())){
            throw new CustomException("id必传");
        }
        if(StringUtils.isBlank(dzzwCompareDTO.getCompanyId())){
            throw new CustomException("companyId必传");
        }
        if(StringUtils.isBlank(dzzwCompareDTO.getExchUri())){
            throw new CustomException("exchUri必传");
        }
        // This is the same save call as insert. The id check above is the only difference between
        // the two endpoints, so any insert-or-update decision is left to the service.
        dzzwCompareService.saveDzzwCompare(dzzwCompareDTO);
        LogRequestUtil.setAttribute("single",dzzwCompareDTO.getExchName());
        return Result.ok();
    }

    /**
     * 系统数据对比 ------ 删除对比数据
     */
    @PostMapping("/delete")
    @ApiOperation(value = "删除对比数据")
    @Log(title = "系统数据对比-删除对比数据",businessType = BusinessType.DELETE,message = "交换单位：")
    public Result<String> delete(DzzwCompareDTO dzzwCompareDTO){
        // The check passes when either id or exchUri is non-blank; for example, a blank id with
        // exchUri "x" reaches the service. Without @RequestBody, the DTO is bound from request
        // parameters rather than from JSON.
        if(dzzwCompareDTO==null || (StringUtils.isBlank(dzzwCompareDTO.getId()) && StringUtils.isBlank(dzzwCompareDTO.getExchUri()))){
            throw new CustomException("传入参数不能为空");
        }
        // Unlike insert and update, this path sets no "single" attribute, so the delete log
        // carries no exchange name.
        dzzwCompareService.deleteCompare(dzzwCompareDTO);
        return Result.ok();
    }

}
