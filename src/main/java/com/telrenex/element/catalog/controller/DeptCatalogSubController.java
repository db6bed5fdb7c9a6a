/*
 * Handles department catalog subscriptions: applying for a catalog, reviewing applications,
 * listing subscribed catalogs, and cancelling, revoking or recalling subscriptions. Each endpoint
 * checks its input and then hands off to DeptCatalogSubService. Several endpoints share one
 * service method and differ only by a fixed string: a target state for the batch review calls, or
 * an action name for cancel and revoke. The two list endpoints overwrite the client's company id
 * with the logged-in user's company. They then call startPage and startOrderBy right before the
 * service query.
 */
package com.telrenex.element.catalog.controller;

import com.telrenex.common.annotation.Log;
import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.BusinessType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.ServletUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.element.catalog.model.CatalogListDTO;
import com.telrenex.element.catalog.model.CatalogListVO;
import com.telrenex.element.catalog.model.CatalogTreeVO;
import com.telrenex.element.catalog.model.DeptCatalogDelListDTO;
import com.telrenex.element.catalog.model.DeptCatalogSubDTO;
import com.telrenex.element.catalog.model.DeptSubCatalogListVO;
import com.telrenex.element.catalog.model.DeptSubCatalogQueryDTO;
import com.telrenex.element.catalog.model.DeptSubInfolVO;
import com.telrenex.element.catalog.service.DeptCatalogSubService;
import com.telrenex.element.system.enums.ExceptionEnums;
import com.telrenex.framework.service.TokenService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import jodd.util.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 目录订阅相关接口
 */
@Api(tags = "目录订阅相关接口")
@RestController
@RequestMapping("/catalog/deptCatalogSub")
public class DeptCatalogSubController extends BaseController {

    /**
     * Final, so it can only be set by the constructor at the bottom of the class.
     */
    private final DeptCatalogSubService deptCatalogSubService;
    /**
     * Field-injected and used by getSubCatalogList. getDeptSubCatalogList does not use it and
     * fetches TokenService through SpringUtils instead.
     */
    @Autowired
    TokenService tokenService;

    /**
     * 申请订阅
     */
    @PostMapping("/apply")
    @ApiOperation("申请订阅")
    @Log(title = "目录订阅相关接口-申请订阅",businessType = BusinessType.APPLY, message = "订阅目录，申请订阅目录名称：")
    public Result<String> apply(DeptCatalogSubDTO catalogSubDTO){
        // The DTO is bound from request parameters because there is no @RequestBody.
        if (catalogSubDTO == null) throw new CustomException("参数错误");
        // The jodd isEmpty check rejects null or a zero-length id, but a whitespace-only catalogId
        // such as " " gets through. The isBlank checks used elsewhere in this class would reject
        // it.
        if (StringUtil.isEmpty(catalogSubDTO.getCatalogId())){
            throw new CustomException("catalogId必传");
        }
        // The response carries no data, so the caller learns only that the service did not throw.
        deptCatalogSubService.applySubCatalog(catalogSubDTO);
        return Result.ok();
    }

    /**
     * 审批列表查询
     */
    @GetMapping("/getDeptSubCatalogList")
    @ApiOperation("审批列表查询")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "排序的方向", name = "isAsc", dataType = "String", paramType = "query")
    })
    public TableDataInfo<List<DeptSubCatalogListVO>> getDeptSubCatalogList(DeptSubCatalogQueryDTO deptSubCatalogQueryDTO) {
        // Resolves the current user from the live HTTP request, so this must run inside a request
        // thread.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        String companyId = loginUser.getCompanyId();
        // Any companyId the client sent is replaced, so a user only sees their own unit's approval
        // list.
        deptSubCatalogQueryDTO.setCompanyId(companyId); // 按当前用户所属单位查询
        // pageNum, pageSize and isAsc come from the query string described above.
        startPage();  //开启分页
        startOrderBy();
        // The service already returns a TableDataInfo, so there is no getDataTable wrapping here,
        // unlike getSubCatalogList.
        TableDataInfo<List<DeptSubCatalogListVO>> subList = deptCatalogSubService.getDeptSubCatalogList(deptSubCatalogQueryDTO);
        return subList;
    }


    /**
     * 已订阅目录列表
     */
    @GetMapping("/getSubCatalogList")
    @ApiOperation("已订阅目录列表组合查询")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "排序列", name = "orderByColumn", dataType = "String", paramType = "query"),
            @ApiImplicitParam(value = "排序的方向", name = "isAsc", dataType = "String", paramType = "query")
    })
    public TableDataInfo<List<CatalogListVO>> getSubCatalogList(CatalogListDTO catalogListDTO) {
        // A null DTO or a blank parentId (null, empty or whitespace) fails with PARAM_NOTNULL
        // before any user lookup.
        if(catalogListDTO == null || StringUtils.isBlank(catalogListDTO.getParentId())) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        // 根据父节点id查询已发布的目录
        String companyId = tokenService.getLoginUser().getCompanyId();
        // Overwrites the client's company and publish state, so only published catalogs of the
        // user's own company are queried.
        catalogListDTO.setCompanyId(companyId);
        catalogListDTO.setPublishState("PUB_YES");
        startPage();  //开启分页
        startOrderBy();
        List<CatalogListVO> subList = deptCatalogSubService.getSubList(catalogListDTO);

        // getDataTable turns the page of results into the table response.
        return getDataTable(subList);
    }

    /**
     * 批量同意订阅
     */
    @PostMapping("/batchSubYes")
    @ApiOperation("批量同意订阅")
    @Log(title = "目录订阅相关接口-批量同意订阅", businessType = BusinessType.AGREE, message = "目录订阅，批量同意订阅目录：")
    public Result<List<String>> batchSubYes(@RequestBody DeptCatalogDelListDTO deptCatalogDelListDTO){
        // Only a null body is rejected. A body whose idList is empty or null is passed on
        // unchanged.
        if (deptCatalogDelListDTO == null) throw new CustomException("传入参数为空");
        // "SUB_YES" is the state the service applies to every id in the list. The reject and
        // recall endpoints below differ only in this string.
        deptCatalogSubService.batchSubCatalog("SUB_YES",deptCatalogDelListDTO);
        // Echoes back the ids the client sent, not the ids the service actually changed.
        return Result.ok(deptCatalogDelListDTO.getIdList());
    }

    /**
     * 批量驳回订阅
     */
    @PostMapping("/batchSubNo")
    @ApiOperation("批量驳回订阅")
    @Log(title = "目录订阅相关接口-批量驳回订阅", businessType = BusinessType.UNAGREE, message = "目录订阅申请，批量驳回订阅目录：")
    public Result<List<String>> batchSubNo(@RequestBody DeptCatalogDelListDTO deptCatalogDelListDTO){
        if (deptCatalogDelListDTO == null) throw new CustomException("传入参数为空");
        // Same flow as batchSubYes, with the state "SUB_NO".
        deptCatalogSubService.batchSubCatalog("SUB_NO",deptCatalogDelListDTO);
        return Result.ok(deptCatalogDelListDTO.getIdList());
    }

    /**
     * 批量撤销订阅
     */
    @PostMapping("/batchSubRecall")
    @ApiOperation("批量撤销订阅")
    @Log(title = "目录订阅相关接口-批量撤销订阅", businessType = BusinessType.REPEAL, message = "目录订阅，批量撤销订阅目录：")
    public Result<List<String>> batchSubRecall(@RequestBody DeptCatalogDelListDTO deptCatalogDelListDTO){
        if (deptCatalogDelListDTO == null) throw new CustomException("传入参数为空");
        // Same flow again, with the state "SUB_RECALL".
        deptCatalogSubService.batchSubCatalog("SUB_RECALL",deptCatalogDelListDTO);
        return Result.ok(deptCatalogDelListDTO.getIdList());
    }
    /**
     * 取消订阅
     */
    @PostMapping("/subCancel")
    @ApiOperation("取消订阅")
    @Log(title = "目录订阅相关接口-取消订阅", businessType = BusinessType.CANCEL, message = "目录订阅，取消订阅目录：")
    public Result<String> subCancel(@RequestParam String catalogId){
        // isBlank rejects null, empty and whitespace-only ids.
        if (StringUtils.isBlank(catalogId)) throw new CustomException("传入参数为空");
        // The action string "cancel" tells subCancelOrRevoke which branch to take. subRevoke calls
        // the same method with "revoke".
        deptCatalogSubService.subCancelOrRevoke("cancel",catalogId);
        return Result.ok(catalogId);
    }

    /**
     * 撤回订阅
     */
    @PostMapping("/subRevoke")
    @ApiOperation("撤回订阅")
    @Log(title = "目录订阅相关接口-撤回订阅", businessType = BusinessType.REVOKE, message = "目录订阅，撤回订阅目录：")
    public Result<String> subRevoke(@RequestParam String catalogId){
        if (StringUtils.isBlank(catalogId)) throw new CustomException("传入参数为空");
        // Same method as subCancel, selected by "revoke".
        deptCatalogSubService.subCancelOrRevoke("revoke",catalogId);
        return Result.ok(catalogId);
    }


    /**
     * 查询订阅详细信息
     */
    @PreAuthorize("@ss.hasAnyPermi('datamanager:catalogue')")
    @GetMapping("/getDeptSubInfo")
    @ApiOperation("查询订阅详细信息")
    public Result<DeptSubInfolVO> getDeptSubInfo(@RequestParam String id) {
        // This is the only endpoint in the class guarded by @PreAuthorize. The id is passed on
        // without a blank check.
        DeptSubInfolVO deptSubInfolVO = deptCatalogSubService.getDeptSubInfo(id);
        return Result.ok(deptSubInfolVO);
    }

    /**
     * 查询订阅目录树
     */
    @GetMapping("/getSubCatalogTree")
    @ApiOperation("查询订阅目录树")
    @ApiImplicitParams({
            // With no parameters, the defaults give subState "5" (subscribed), type "ORG" and an
            // empty noteId. The noteId that type=CATALOG requires is not checked here.
            @ApiImplicitParam(value = "订阅状态： 1待审核，2已申请，3已审核，4已驳回, 5已订阅",name = "subState",dataType = "String",paramType = "query"),
            @ApiImplicitParam(value = "目录类型： ORG查询组织机构树，CATALOG查询目录树",name = "type",dataType = "String",paramType = "query"),
            @ApiImplicitParam(value = "父节点id： type=ORG时不传此参数，type=CATALOG时此参数必传",name = "noteId",dataType = "String",paramType = "query")
    })
    public Result<List<CatalogTreeVO>> getSubCatalogTree(@RequestParam(required = false,defaultValue = "5")String subState, @RequestParam(required = false,defaultValue = "ORG")String type, @RequestParam(required = false,defaultValue = "")String noteId) {
        return Result.ok(deptCatalogSubService.getDeptSubCatalogTree(subState, type, noteId));
    }


    /**
     * Constructor injection fills the final service field. The TokenService field is injected
     * separately by field injection.
     */
    public DeptCatalogSubController(DeptCatalogSubService deptCatalogSubService) {
        this.deptCatalogSubService = deptCatalogSubService;
    }
}
