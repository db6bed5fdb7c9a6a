/*
 * Exposes HTTP endpoints under /dept/real for the REAL data type. They finish a local file upload
 * into the department's catalog, return a region tree, and support paged listing, single edits and
 * batch edits of documents. Each handler reads the logged-in user from the token service, taking
 * the department id, security level or username as needed. Queries are tagged with "REAL", and
 * each handler hands its work to one service. Validation failures are raised as CustomException.
 * The catalog name comes from configuration and is shared by the upload handler and its getter.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.annotation.Log;
import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.BusinessType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.model.CatalogDocumentTreeVO;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.annotation.DocumentOperInfo;
import com.telrenex.element.dept.model.DeptBatchUpdateDocDTO;
import com.telrenex.element.dept.model.DeptDocumentListDTO;
import com.telrenex.element.dept.model.DeptDocumentListVO;
import com.telrenex.element.dept.model.DeptDocumentSaveDTO;
import com.telrenex.element.dept.model.DocumentCheckDTO;
import com.telrenex.element.dept.model.DocumentCheckListVO;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.dept.service.DocumentRealService;
import com.telrenex.element.dept.service.FileLocalService;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.framework.service.TokenService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "实名库资源采集相关接口")
@RestController
@RequestMapping("/dept/real")
public class DocumentRealController extends BaseController {

    /**
     * Catalog name used to find the department's default catalog; it is set by the
     * htwa.realDoc.catalogName property, with a built-in default when the property is absent.
     */
    @Value("${htwa.realDoc.catalogName:机构编制目录}")
    private String realCatalogName;

    @Autowired
    DocumentRealService documentRealService;

    @Autowired
    FileLocalService fileLocalService;

    @Autowired
    DeptCatalogInfoService deptCatalogInfoService;

    @Autowired
    TokenService tokenService;

    @Autowired
    DocumentCheckService documentCheckService;

    @Autowired
    DeptDocumentService deptDocumentService;

    @Autowired
    CenExchangeInfoService cenExchangeInfoService;

    /**
     * 实名制库本地文件上传后续处理
     */
    @DocumentOperInfo(state = "INSERT")
    @PostMapping("/fileLocalHandle")
    @ApiOperation(value = "实名制库本地文件上传后续处理")
    @Log(title = "本地文件处理相关接口-新增公文", businessType = BusinessType.INSERT, message = "公文，新增公文名称为：")
    public Result<String> fileLocalHandle(@ApiParam(name = "fileId", value = "文件Id", required = true)
                                          @RequestParam String fileId,
                                          @ApiParam(name = "regionCode", value = "区域码")
                                          @RequestParam(value = "regionCode", required = false) String regionCode
    ) {
        Result<String> docIdRes = null;
        // The department comes from the logged-in user, not from a request parameter, so uploads
        // land in the caller's own department.
        String deptId = tokenService.getLoginUser().getUser().getDeptId();

        // Looks up the default catalog by department and configured name; a null result aborts the
        // request with an exception, so the file handler only ever receives an existing catalog
        // id.
        DeptCatalogInfo deptCatalogInfo = deptCatalogInfoService.queryDefaultCatalog(deptId, realCatalogName);
        if (Objects.nonNull(deptCatalogInfo)) {
            // Passes "REAL" as the data type and regionCode as received, which may be null because
            // the parameter is optional; the service's Result is returned unchanged.
            docIdRes = fileLocalService.localRegionFileHandle(fileId, deptId, deptCatalogInfo.getId(), "REAL", regionCode);
        } else {
            throw new CustomException("创建机构编制目录失败！");
        }
        return docIdRes;
    }

    /**
     * 获取机构编制库—区域树
     */
    @GetMapping(value = {"/getRegionTree"})
    @ApiOperation("机构编制库-区域树")
    public Result<CatalogDocumentTreeVO> getRegionTree(@RequestParam(required = false, defaultValue = "") String nodeId) {
        // nodeId defaults to an empty string when omitted, so the service receives "" rather than
        // null.
        CatalogDocumentTreeVO deptCatalogTree = deptCatalogInfoService.getRegionTree(nodeId);
        return Result.ok(deptCatalogTree);
    }

    /**
     * 查询校验列表
     */
    @PreAuthorize("@ss.hasAnyPermi('collection:check:query')")
    @GetMapping(value = {"/getCheckList"})
    @ApiOperation("查询资源校验列表")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer",
                    paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer",
                    paramType = "query")
    })
    public TableDataInfo<List<DocumentCheckListVO>> getDocumentCheckList(DocumentCheckDTO documentCheckDTO) {
        // Paging is started first, and the data type is forced to "REAL" before the query,
        // overriding any dataType the client sent.
        startPage();
        documentCheckDTO.setDataType("REAL");
        TableDataInfo<List<DocumentCheckListVO>> checkListVOList = documentCheckService.getDocumentCheckList(documentCheckDTO);
        return checkListVOList;
    }

    /**
     * 修改公文详情
     * @param saveDTO 公文model
     */
    @PreAuthorize("@ss.hasAnyPermi('collection:check:update')")
    @PostMapping("/updateDetail")
    @ApiOperation(value = "修改公文详情")
    @DocumentOperInfo(state = "UPDATE")
    @Log(title = "资源校验相关接口-修改公文详情", businessType = BusinessType.UPDATE, message = "公文详情,被修改的公文名称为：")
    public Result<String> updateDocumentInfo(@RequestBody DeptDocumentSaveDTO saveDTO) {
        // Unlike the batch update, a security level is mandatory here; it is then checked against
        // the caller's own level, and the request fails when that check returns false.
        if (StringUtils.isEmpty(saveDTO.getSecLevel())) {
            throw new CustomException("公文密级必传！");
        }
        if (!SecurityLevelUtils.isHaveSecLevel(tokenService.getLoginUser().getUser().getSecurityLevel(), saveDTO.getSecLevel())) {
            throw new CustomException("用户密级低于公文密级！");
        }
        // The id returned is the one the client sent in the body, not a value produced by the
        // service call.
        documentRealService.updateDocumentInfo(saveDTO);
        return Result.ok(saveDTO.getId());
    }

    /**
     * 批量更新文件
     * @param updateDTO 更新model
     */
    @PreAuthorize("@ss.hasAnyPermi('collection:check:update')")
    @PostMapping("/batchUpdateDetails")
    @ApiOperation(value = "批量修改")
    @Log(title = "资源校验相关接口-批量修改", businessType = BusinessType.UPDATE, message = "公文，批量修改公文：")
    public Result<List<String>> batchUpdateDetails(@RequestBody DeptBatchUpdateDocDTO updateDTO) {
        if (updateDTO == null) {
            throw new CustomException("传入参数不能为空");
        }
        // In a batch, secLevel is optional: the level check runs only when one is supplied, so a
        // batch without a level skips it.
        if (!StringUtils.isEmpty(updateDTO.getSecLevel())) {
            if (!SecurityLevelUtils.isHaveSecLevel(tokenService.getLoginUser().getUser().getSecurityLevel(), updateDTO.getSecLevel())) {
                throw new CustomException("用户密级低于公文密级！");
            }
        }
        documentRealService.batchUpdateDocument(updateDTO);
        // Echoes the requested ids back rather than ids reported by the service.
        return Result.ok(updateDTO.getIds());
    }

    /**
     * 公文列表
     * @param deptDocumentListDTO  查询条件
     */
    @PreAuthorize("@ss.hasAnyPermi('collection:admin:apply:query,collection:admin:approval:query,collection:admin:recycle:query,dept:apply:query," +
            "dept:approval:query,dept:returned:query')")
    @GetMapping(value = {"/getList"})
    @ApiOperation("列表组合查询")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer",
                    paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer",
                    paramType = "query"),
            @ApiImplicitParam(value = "排序的方向", name = "isAsc", dataType = "String",
                    paramType = "query"),
    })
    public TableDataInfo<List<DeptDocumentListVO>> getDocumentList(DeptDocumentListDTO deptDocumentListDTO) {
        // A missing DTO or an empty type both fall back to type "1", and any type other than "1",
        // "2" or "3" is rejected. For example, "" becomes "1" and passes, while "4" throws.
        if (deptDocumentListDTO == null) {
            deptDocumentListDTO = new DeptDocumentListDTO();
            deptDocumentListDTO.setType("1");// 默认公文列表
        }
        if (StringUtils.isEmpty(deptDocumentListDTO.getType())) {
            deptDocumentListDTO.setType("1");// 默认公文列表
        }
        String selectType = deptDocumentListDTO.getType();
        if (!Objects.equals("1", selectType) &&
                !Objects.equals("2", selectType) &&
                !Objects.equals("3", selectType)) {
            throw new CustomException("查询类型有误！");
        }
        // Identity and clearance are taken from the token, overwriting any userUri or userSecLevel
        // the client put in the query.
        LoginUser loginUser = tokenService.getLoginUser();
        deptDocumentListDTO.setUserUri(loginUser.getUsername());
        deptDocumentListDTO.setUserSecLevel(loginUser.getUser().getSecurityLevel());
        deptDocumentListDTO.setDataType("REAL");
        // Paging is started just before the query; only the keyword-to-title copy sits between
        // them, and that copy runs no query.
        startPage();
        // The free-text keyword is copied into title, so a client-sent title is replaced, and
        // title becomes null when no keyword is given.
        deptDocumentListDTO.setTitle(deptDocumentListDTO.getKeyword());

        List<DeptDocumentListVO> deptDocumentListVOList = deptDocumentService.getDocumentList(deptDocumentListDTO);
        return getDataTable(deptDocumentListVOList);
    }

    public String getRealCatalogName() {
        return realCatalogName;
    }

}
