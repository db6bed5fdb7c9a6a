/*
 * Exposes the department catalog REST endpoints under /dept/deptCatalog: each handler checks its
 * input, hands it to DeptCatalogInfoService and wraps the outcome in Result or TableDataInfo. The
 * two list queries first scope the request to the logged-in user's company and the department ids
 * that CenExchangeInfoService returns for it, then set up paging and ordering before querying. The
 * three publish endpoints share the permission check and the service call publishCatalog,
 * differing only in the state string they pass. There are two Excel exports: one streams an
 * in-memory SXSSFWorkbook to the response, the other copies a file the service writes to disk and
 * then deletes that file.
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
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.element.catalog.model.CatalogDetailVO;
import com.telrenex.element.catalog.model.CatalogListDTO;
import com.telrenex.element.catalog.model.CatalogListVO;
import com.telrenex.element.catalog.model.CatalogTreeVO;
import com.telrenex.element.catalog.model.CatalogUsingVO;
import com.telrenex.element.catalog.model.DeptCatalogDelListDTO;
import com.telrenex.element.catalog.model.DeptCatalogDzzwExchangeListVO;
import com.telrenex.element.catalog.model.DeptCatalogInfoBaseVO;
import com.telrenex.element.catalog.model.DeptCatalogInfoDTO;
import com.telrenex.element.catalog.model.DeptCatalogInfoVO;
import com.telrenex.element.catalog.model.DeptCatalogListVO;
import com.telrenex.element.catalog.model.DeptCatalogPublishAreaDTO;
import com.telrenex.element.catalog.model.DeptCatalogQueryDTO;
import com.telrenex.element.catalog.model.IdListDTO;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.system.enums.ExceptionEnums;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.framework.service.TokenService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Every route shares the /dept/deptCatalog prefix; startPage, startOrderBy and getDataTable are
 * not defined here and come from BaseController.
 */
@Api(tags = "部门目录相关接口")
@RestController
@RequestMapping("/dept/deptCatalog")
public class DeptCatalogInfoController extends BaseController {

    @Autowired
    DeptCatalogInfoService deptCatalogInfoService;
    @Autowired
    private CenExchangeInfoService cenExchangeInfoService;
    /**
     * Used through its no-argument getLoginUser() for the department-id lookups, while the same
     * handlers also fetch TokenService from SpringUtils and pass the current request explicitly.
     */
    @Autowired
    TokenService tokenService;

    //    =====================部门目录相关接口===========================================================================

    @GetMapping("/getInfoBase")
    @ApiOperation("查询新增时base信息")
    public Result<DeptCatalogInfoBaseVO> getDeptCatalogInfoBase(
            @RequestParam String parentId , @RequestParam String addFlag) {
        // Both parameters are required by @RequestParam defaults, so a request missing either is
        // rejected by Spring before reaching the service; addFlag is forwarded unchanged.
        DeptCatalogInfoBaseVO deptCatalogInfoBase = deptCatalogInfoService.getDeptCatalogInfoBase(parentId ,addFlag);
        return Result.ok(deptCatalogInfoBase);
    }
    @GetMapping("/getCode")
    @ApiOperation("查询新增时code信息")
    public Result<String> getDeptCatalogInfoBase() {
        // Although this method shares the Java name of the handler above, it takes no parameters,
        // so it is a separate overload bound to /getCode and returns only the generated code
        // string.
        String code = deptCatalogInfoService.getDeptCatalogCode();
        return Result.ok(code);
    }

    @PostMapping("/insertOrUpdDept")
    @ApiOperation("新增/修改目录")
    @Log(title = "目录相关-新增/修改目录", businessType = BusinessType.UPDATE,message = "目录，新增/修改目录：")
    public Result<String> insertOrUpdDeptCatalogInfo(@RequestBody DeptCatalogInfoDTO deptCatalogInfoDTO){
        // The checks run in order (null body, blank secLevel, blank shareAuthority), and the first
        // failure throws before the service is called, so nothing is saved; a secLevel of "  "
        // counts as blank and fails the second check.
        if(deptCatalogInfoDTO == null){
            throw new CustomException("传入参数为空");
        }
        if(StringUtils.isBlank(deptCatalogInfoDTO.getSecLevel())){
            throw new CustomException("密级为空");
        }
        if(StringUtils.isBlank(deptCatalogInfoDTO.getShareAuthority())){
            throw new CustomException("共享权限为空");
        }
        deptCatalogInfoService.insertOrUpdDeptCatalogInfo(deptCatalogInfoDTO);
        // Stores the catalog name under the request attribute key single; it runs only after the
        // service call returns normally, so a failed save records no name.
        LogRequestUtil.setAttribute("single",deptCatalogInfoDTO.getName());
        return Result.ok();
    }


    @PostMapping("/dragCatalogSort")
    @ApiOperation("拖拽修改目录排序")
    public Result<String> dragCatalogSort(@ApiParam(name = "id",value = "目录ID" ,required = true)@RequestParam String id ,
                                          @ApiParam(name = "sort",value = "目录的排序" ,required = true)@RequestParam int sort){
        // sort is a primitive int, so a missing or non-numeric value fails parameter binding and
        // the service is never called.
        deptCatalogInfoService.dragCatalogSort(id,sort);
        return Result.ok();
    }

    @GetMapping("/getList")
    @ApiOperation(value = "列表组合查询")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "排序的方向", name = "isAsc", dataType = "String", paramType = "query"),
    })
    public TableDataInfo<List<DeptCatalogListVO>> getDeptCatalogList(DeptCatalogQueryDTO deptCatalogQueryDTO) {


        // The company id and user security level taken from the token replace whatever the client
        // put into those DTO fields, so the query is always scoped to the caller.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        deptCatalogQueryDTO.setCompanyId(loginUser.getCompanyId());
        deptCatalogQueryDTO.setUserSecLevel(loginUser.getUser().getSecurityLevel());
        // The department ids belonging to the caller's company are attached as a further filter
        // for the service query.
        List<String> deptIdList = cenExchangeInfoService.getDeptIdList(tokenService.getLoginUser().getCompanyId());
        deptCatalogQueryDTO.setDeptIdList(deptIdList);

        // Paging and ordering come from the pageNum, pageSize and isAsc query parameters; they are
        // set up after the department lookup and directly before the catalog query.
        startPage();
        startOrderBy();
        // The service builds the TableDataInfo itself, whereas getAllList returns a plain list
        // that the controller wraps.
        TableDataInfo<List<DeptCatalogListVO>> deptCatalogList = deptCatalogInfoService.getDeptCatalogList(deptCatalogQueryDTO);
        return deptCatalogList;
    }

    @GetMapping("/getAllList")
    @ApiOperation(value = "部门目录总览列表组合查询")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "排序列", name = "orderByColumn", dataType = "String", paramType = "query"),
            @ApiImplicitParam(value = "排序的方向", name = "isAsc", dataType = "String", paramType = "query"),
    })
    public TableDataInfo<List<CatalogListVO>> getDeptAllCatalogList(CatalogListDTO listDTO) {
        // A blank parentId is rejected with PARAM_NOTNULL, so the overview list always starts from
        // a given parent node.
        if (listDTO == null || StringUtils.isBlank(listDTO.getParentId())) {
            throw new CustomException(ExceptionEnums.PARAM_NOTNULL);
        }
        // Forces the model to DEPT, overriding any model value the client sent.
        listDTO.setModel("DEPT");
        startPage();
        startOrderBy();
        List<CatalogListVO> catalogListVOList = deptCatalogInfoService.getAllList(listDTO);
        // Wraps the plain list into the paged table response for the caller.
        return getDataTable(catalogListVOList);
    }

    @GetMapping("/getDetail")
    @ApiOperation("查询目录详细信息")
    @ApiImplicitParam(value = "目录id", name = "id", dataType = "String", paramType = "query")
    public Result<CatalogDetailVO> getDeptCatalogInfo(@RequestParam String id) {
        // A blank or whitespace-only id is rejected before any lookup.
        if (StringUtils.isBlank(id)) {
            throw new CustomException("参数有误！");
        }
        CatalogDetailVO catalogDetailVO = deptCatalogInfoService.getDetailById(id);
        return Result.ok(catalogDetailVO);
    }


    @DeleteMapping("/batchDel")
    @ApiOperation("批量删除")
    @Log(title = "目录相关-批量删除", businessType = BusinessType.DELETE,message = "目录，批量删除目录：")
    public Result<List<String>>  batchDel(@ApiParam(name = "idList", value = "公文ID数组" ,required = true)
            @RequestBody DeptCatalogDelListDTO deptCatalogDelListDTO){
        // On success the request's own id list is echoed back, not a list produced by the delete.
        if(deptCatalogDelListDTO == null){
            throw new CustomException("传入参数为空");
        }
        deptCatalogInfoService.delDeptCatalogInfo(deptCatalogDelListDTO);
        return Result.ok(deptCatalogDelListDTO.getIdList());
    }



    @PostMapping("importExcel")
    @ApiOperation("导入excel")
    public Result importExcel(@RequestParam MultipartFile file,@RequestParam String parentId)throws IOException{
        // An empty upload yields an error Result instead of an exception; IOException from the
        // service propagates to the caller.
        if(!file.isEmpty()){
            deptCatalogInfoService.importExcel(file,parentId);
            return Result.ok();
        }
        return Result.error("请选择您要导入的excel文件");
    }

    @PostMapping("exportExcelTwo")
    @ApiOperation("导出excel")
    public void exportExcelTwo(HttpServletResponse response,@RequestBody( required = false) DeptCatalogDelListDTO deptCatalogDelListDTO) throws IOException {
        // The body is optional, so the DTO may be null when none is sent; it is forwarded as is to
        // select the catalogs to export.
        List<DeptCatalogInfoVO> catalogList  = deptCatalogInfoService.getCatalogList(deptCatalogDelListDTO);
        SXSSFWorkbook workbook = deptCatalogInfoService.exportExcelTwo(catalogList);
        // Appending the current time in milliseconds gives each export a different file name.
        String fileName = "公文目录"+System.currentTimeMillis()+".xlsx";
        try {
            // Headers are set before the output stream is opened and written, since headers cannot
            // change once the servlet response body is committed.
            setResponseHeader(response, fileName);

            ServletOutputStream os = response.getOutputStream();
            workbook.write(os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace( );
            throw new IOException(e);
        } finally {
            // In finally, dispose runs on both success and failure, removing the temporary files
            // that POI's streaming workbook keeps on disk.
            workbook.dispose();
        }
    }



    @GetMapping("/getCatalogTree")
    @ApiOperation("查询目录树")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前发布状态：已发布PUB_YES；目录创建树不传此参数", name = "state", dataType = "String", paramType = "query"),
            @ApiImplicitParam(value = "父节点id", name = "nodeId", dataType = "String", paramType = "query")
    })
    public Result<CatalogTreeVO> getPublishCatalogTree(@RequestParam(required = false) String nodeId,
                                                       @RequestParam(required = false) String state) {
        // Same service call as the organisation tree below, but with type CATALOG and the caller's
        // optional state; the organisation tree always passes null state.
        CatalogTreeVO deptCatalogTree = deptCatalogInfoService.getDeptCatalogTree("CATALOG", nodeId, state);
        return Result.ok(deptCatalogTree);
    }

    @GetMapping("/getCatalogOrgTree")
    @ApiOperation("查询组织机构树")
    @ApiImplicitParams(
            @ApiImplicitParam(value = "父节点id", name = "nodeId", dataType = "String", paramType = "query")
    )
    public Result<CatalogTreeVO> getCatalogOrgTree(@RequestParam(required = false) String nodeId) {
        CatalogTreeVO deptCatalogTree = deptCatalogInfoService.getDeptCatalogTree("ORG", nodeId, null);
        return Result.ok(deptCatalogTree);
    }

    @GetMapping("/getOrgIdList")
    @ApiOperation("获取可选发布范围单位id")
    public Result<DeptCatalogPublishAreaDTO> getPublishArea(IdListDTO param) {

        // IdListDTO is bound from query parameters, not from a request body.
        return Result.ok(deptCatalogInfoService.getPublishArea(param));
    }
    /**
     * The same warehousing permission guards all three publish endpoints; the publish state passed
     * to the service is the only difference between them.
     */
    @PreAuthorize("@ss.hasAnyPermi('datamanager:warehousing')")
    @PostMapping("/batchPublish")
    @ApiOperation("批量同意发布")
    @Log(title = "目录相关-批量同意发布", businessType = BusinessType.AGREE, message = "发布目录，批量发布目录：")
    public Result<List<String>> batchPublishYes(@RequestBody DeptCatalogDelListDTO deptCatalogDelListDTO) {
        if(deptCatalogDelListDTO == null){
            throw new CustomException("传入参数为空");
        }

        // PUB_YES approves the listed catalogs; the response echoes the request's id list.
        deptCatalogInfoService.publishCatalog("PUB_YES", deptCatalogDelListDTO);
        return Result.ok(deptCatalogDelListDTO.getIdList());
    }

    @PreAuthorize("@ss.hasAnyPermi('datamanager:warehousing')")
    @PostMapping("/batchPublishNo")
    @ApiOperation("批量驳回发布")
    @Log(title = "目录相关-批量驳回发布", businessType = BusinessType.UNAGREE,message = "目录发布，批量驳回发布目录：")
    public Result<List<String>> batchPublishNo(@RequestBody DeptCatalogDelListDTO deptCatalogDelListDTO) {
        if(deptCatalogDelListDTO == null){
            throw new CustomException("传入参数为空");
        }
        // PUB_NO rejects the listed catalogs; the flow otherwise matches batch approval.
        deptCatalogInfoService.publishCatalog("PUB_NO", deptCatalogDelListDTO);
        return Result.ok(deptCatalogDelListDTO.getIdList());
    }

    @PreAuthorize("@ss.hasAnyPermi('datamanager:warehousing')")
    @PostMapping("/batchPublishRecall")
    @ApiOperation("批量撤回发布")
    @Log(title = "目录相关-批量撤回发布", businessType = BusinessType.REVOKE,message = "目录发布，批量撤回发布目录：")
    public Result<List<String>> batchPublishRecall(@RequestBody DeptCatalogDelListDTO deptCatalogDelListDTO) {
        if(deptCatalogDelListDTO == null){
            throw new CustomException("传入参数为空");
        }
        // PUB_RECALL withdraws published catalogs; the flow otherwise matches batch approval.
        deptCatalogInfoService.publishCatalog("PUB_RECALL", deptCatalogDelListDTO);
        return Result.ok(deptCatalogDelListDTO.getIdList());
    }

    @PostMapping("/getDzzwExchangeInfoTOCatalog")
    @ApiOperation("同步组织机构")
    public Result<List<String>>  getDzzwExchangeInfoToCatalog(@RequestBody DeptCatalogDzzwExchangeListVO deptCatalogDzzwExchangeVO){
        if(deptCatalogDzzwExchangeVO == null){
            throw new CustomException("传入参数为空");
        }
        // The type is read from the DTO and passed separately alongside that same DTO; the
        // response carries no data despite its declared List type.
        deptCatalogInfoService.getDzzwExchangeInfoToCatalog(deptCatalogDzzwExchangeVO.getType(),deptCatalogDzzwExchangeVO);
        return Result.ok();
    }

    @PreAuthorize("@ss.hasAnyPermi('datamanager:warehousing')")
    @GetMapping("/getPublishList")
    @ApiOperation(value = "审批列表查询")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "排序的方向", name = "isAsc", dataType = "String", paramType = "query"),
    })
    public TableDataInfo<List<DeptCatalogListVO>> getPublishList(DeptCatalogQueryDTO deptCatalogQueryDTO) {

        // Unlike getList, only company id and department ids are set here; the user security level
        // is not added to the query.
        LoginUser loginUser = SpringUtils.getBean(TokenService.class).getLoginUser(ServletUtils.getRequest());
        String companyId = loginUser.getCompanyId();
        deptCatalogQueryDTO.setCompanyId(companyId);
        List<String> deptIdList = cenExchangeInfoService.getDeptIdList(tokenService.getLoginUser().getCompanyId());
        deptCatalogQueryDTO.setDeptIdList(deptIdList);
        startPage();
        startOrderBy();
        TableDataInfo<List<DeptCatalogListVO>> catalogList = deptCatalogInfoService.getDeptCatalogList(deptCatalogQueryDTO);
        return catalogList;
    }
    @PreAuthorize("@ss.hasAnyPermi('datamanager:catalogue')")
    @PostMapping("exportExcel")
    @ApiOperation("导出excel1")
    public void exportExcel(HttpServletResponse response,@RequestBody( required = false) DeptCatalogDelListDTO deptCatalogDelListDTO) throws IOException, IllegalAccessException {
        // The file name is fixed; the service writes the workbook to disk and returns its path,
        // which is then copied to the response, closed and deleted.
        String name = "目录信息表.xlsx";
        // header values are sent as ISO-8859-1, so re-encode the UTF-8 file name bytes
        try {
            name = new String(name.getBytes("UTF8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The download headers are set before the file is generated, so they are already in place
        // when the copy starts.
        response.setContentType("application/vnd.ms-excel");
        response.addHeader("Content-Disposition", "attachment;filename=" + name);
        response.addHeader("Pargam","no-cache");
        response.addHeader("Cache-Control","no-cache");


        InputStream inputStream = null;
        OutputStream outputStream = null;
        // A copy failure is kept here rather than thrown at once, so both streams are closed and
        // the file deleted before the error is rethrown.
        IOException failure = null;
        String downloadPath = deptCatalogInfoService.exportExcel(deptCatalogInfoService.getCatalogList(deptCatalogDelListDTO));
        File file = new File(downloadPath);
        try {
            inputStream = new FileInputStream(file);
            outputStream = response.getOutputStream();

            // read returns -1 at end of file; a 2500-byte file is written in chunks of 1024, 1024
            // and 452 bytes.
            int len = -1;
            byte[] buffer = new byte[1024];
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
            failure = new IOException(e);
        } finally {

            // Each close has its own try, so a failure closing the input still lets the output
            // stream close.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs after both closes on success and failure alike, and before any stored failure is
        // rethrown, so the file does not outlive the request.
        file.delete();
        if (failure != null) {
            throw failure;
        }
    }

    @GetMapping("/getPublishTree")
    @ApiOperation("查询发布列表目录树")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前发布状态：待发布PUB_APPLY_PENDING；已发布PUB_YES；已撤回PUB_RECALL", name = "state", dataType = "String", paramType = "query"),
            @ApiImplicitParam(value = "目录类型： ORG查询组织机构树，CATALOG查询目录树", name = "type", dataType = "String", paramType = "query"),
            @ApiImplicitParam(value = "父节点id： type=ORG时不传此参数，type=CATALOG时此参数必传", name = "noteId", dataType = "String", paramType = "query")
    })
    public Result<List<CatalogTreeVO>> getPublishTree(@RequestParam(required = false, defaultValue = "PUB_YES") String state,
                                                      @RequestParam(required = false, defaultValue = "ORG") String type,
                                                      @RequestParam(required = false, defaultValue = "") String noteId) {
        // When omitted, state defaults to PUB_YES, type to ORG and noteId to an empty string; the
        // parameter is bound by the name noteId.
        List<CatalogTreeVO> publishTree = deptCatalogInfoService.getPublishTree(state, type, noteId);
        return Result.ok(publishTree);
    }
    @PostMapping("/updateUsingCatalog")
    @ApiOperation("修改已发布的目录")
    public Result<String> updateUsingCatalog(@RequestBody CatalogUsingVO catalogUsingVO ){
        if(catalogUsingVO == null){
            throw new CustomException("传入参数为空");
        }

        // The whole VO is passed on after the null check; no individual fields are validated here.
        deptCatalogInfoService.updateUsingCataLogDetails(catalogUsingVO);

        return Result.ok();
    }

    /**
     * Unlike exportExcel, which converts the name's bytes to ISO-8859-1, this URL-encodes it as
     * UTF-8, so spaces become plus signs; encoding errors are only logged, and the export
     * continues with whatever headers were set.
     */
    public void setResponseHeader(HttpServletResponse response, String fileName) {
        try {
            response.setContentType("application/vnd.ms-excel;charset=UTF-8");
            response.setHeader("Content-Disposition", "attachment;fileName=" + URLEncoder.encode(fileName, "utf-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
