/*
 * REST endpoints under /dept/document for department documents. They cover detail and filtered
 * list queries, batch return, revoke and approval, organization and catalog trees, and main-text
 * and OFD retrieval. The work itself is done by the injected services. Several endpoints first
 * read the logged-in user from TokenService and ask UserDocCatalogPreAuthServiceImpl whether
 * catalog authorization is on. If it is on, the scope widens to the user's company; if not, it
 * narrows to the user's own department. Results go back as Result, as a TableDataInfo page, or as
 * a raw Base64 string.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.annotation.Log;
import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.BusinessType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.sign.Base64;
import com.telrenex.element.catalog.domain.DeptCatalogInfo;
import com.telrenex.element.catalog.model.CatalogDocumentTreeVO;
import com.telrenex.element.catalog.model.CatalogSubTreeVO;
import com.telrenex.element.catalog.model.CatalogTreeVO;
import com.telrenex.element.catalog.model.DocumentApiVo;
import com.telrenex.element.catalog.model.SearchDocumentApiDto;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.dept.annotation.DocumentOperInfo;
import com.telrenex.element.dept.model.DeptDocumentListDTO;
import com.telrenex.element.dept.model.DeptDocumentListVO;
import com.telrenex.element.dept.model.DeptGetOfdFileVO;
import com.telrenex.element.dept.model.SubCatalogDocumentDTO;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.system.service.impl.UserDocCatalogPreAuthServiceImpl;
import com.telrenex.element.trans.dto.EleDocumentUpdateInfoVO;
import com.telrenex.framework.service.TokenService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 部门公文相关接口
 */
@Api(tags = "部门公文相关接口")
@RestController
@RequestMapping("/dept/document")
public class DeptDocumentController extends BaseController {
    @Autowired
    DeptDocumentService deptDocumentService;
    @Autowired
    DocumentCheckService documentCheckService;
    @Autowired
    DeptCatalogInfoService deptCatalogInfoService;
    @Autowired
    CenExchangeInfoService cenExchangeInfoService;
    @Autowired
    TokenService tokenService;
    /**
     * Its isUserDocCatalogAuth answer is the switch each scope-dependent endpoint here uses to
     * pick between the user's company id and the user's own department id.
     */
    @Autowired
    UserDocCatalogPreAuthServiceImpl userDocCatalogPreAuthService;

    /**
     * Passes the id straight to DocumentCheckService. The caller needs any one of the listed
     * collection or department query permissions.
     */
    @PreAuthorize("@ss.hasAnyPermi('collection:admin:apply:query,collection:admin:approval:query,collection:admin:recycle:query,dept:apply:query,dept:approval:query,dept:returned:query')")
    @GetMapping("/getDetail")
    @ApiOperation(value = "查询公文详情")
    @ApiImplicitParam(value = "公文id", name = "id", dataType = "String", required = true, paramType = "query")
    public Result<EleDocumentUpdateInfoVO> getDocumentDetail(@RequestParam("id") String id) {
        return Result.ok(documentCheckService.getDocumentDetail(id));
    }

    /**
     * Builds the list filter in three stages: an optional directory-tree expansion, then the
     * user-derived scope fields, then paging and the keyword-to-title copy. The filled DTO goes to
     * the service and the rows are wrapped as a paged table.
     */
    @PreAuthorize("@ss.hasAnyPermi('collection:admin:apply:query,collection:admin:approval:query,collection:admin:recycle:query,dept:apply:query,dept:approval:query,dept:returned:query')")
    @GetMapping("/getList")
    @ApiOperation(value = "列表组合查询")
    @ApiImplicitParams({
        @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
        @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query"),
        @ApiImplicitParam(value = "排序的方向", name = "isAsc", dataType = "String", paramType = "query")
    })
    public TableDataInfo<List<DeptDocumentListVO>> getDocumentList(DeptDocumentListDTO deptDocumentListDTO){
        // Type "8" is the directory-tree query. The chosen root is directoryId only when both
        // deptId and directoryId are non-blank. Otherwise deptId is the root, e.g. deptId=D1 with
        // a blank directoryId expands D1.
        if(deptDocumentListDTO != null && Objects.equals("8",deptDocumentListDTO.getType())){
            // 目录树查询，查询目录树下的所有子孙目录的公文
            String directoryId ;
            if(StringUtils.isNotBlank(deptDocumentListDTO.getDeptId())
                    && StringUtils.isNotBlank(deptDocumentListDTO.getDirectoryId())){
                directoryId = deptDocumentListDTO.getDirectoryId();
            }else{
                directoryId = deptDocumentListDTO.getDeptId();
            }
            List<DeptCatalogInfo> publishCatalogChildrenByPid = deptCatalogInfoService.getPublishCatalogChildrenByPid(directoryId);
            // Null entries from the service are dropped and only catalog ids are kept. The list
            // may include the root itself, depending on what getPublishCatalogChildrenByPid
            // returns.
            List<String> directoryIds = publishCatalogChildrenByPid.stream().filter(item -> {return item != null;})
                    .map(d -> d.getId())
                    .collect(Collectors.toList());
            deptDocumentListDTO.setDirectoryIds(directoryIds);
            // Clearing both single-id fields leaves directoryIds as the only directory filter
            // carried into the list query.
            deptDocumentListDTO.setDeptId(null);
            deptDocumentListDTO.setDirectoryId(null);
        }
        LoginUser loginUser = tokenService.getLoginUser();
        List<String> deptIdList = new ArrayList<>();
        // With catalog authorization the department list is every id CenExchangeInfoService
        // returns for the user's company. Without it the list holds only the user's own department
        // id.
        if (userDocCatalogPreAuthService.isUserDocCatalogAuth()){
            deptIdList = cenExchangeInfoService.getDeptIdList(loginUser.getCompanyId());
        }else{
            deptIdList.add(loginUser.getUser().getDeptId());
        }
        deptDocumentListDTO.setDeptIdList(deptIdList);
        // The user name, security level and department go into the filter as well, so the list
        // query can match rows against the requesting user.
        deptDocumentListDTO.setUserUri(loginUser.getUsername());
        deptDocumentListDTO.setUserSecLevel(loginUser.getUser().getSecurityLevel());
        deptDocumentListDTO.setUserDeptId(loginUser.getUser().getDeptId());
    	// startPage is inherited from BaseController and sits just before the service query;
    	// getDataTable then wraps the returned rows into the paged response.
    	startPage();
    	if (deptDocumentListDTO == null) {
    		deptDocumentListDTO = new DeptDocumentListDTO();
    		deptDocumentListDTO.setType("1");
        }
    	// The free-text keyword is copied into title, so a keyword search becomes a title filter
    	// in the service query.
    	deptDocumentListDTO.setTitle(deptDocumentListDTO.getKeyword());
        List<DeptDocumentListVO> deptDocumentListVOList = deptDocumentService.getDocumentList(deptDocumentListDTO);
        return getDataTable(deptDocumentListVOList);
    }

    /**
     * Batch department return. A null or empty id list is rejected with CustomException before any
     * service call. The shared batchReturn is called with the state "DEPT_NO", matching the
     * DocumentOperInfo annotation. The submitted ids are echoed back unchanged.
     */
    @PreAuthorize("@ss.hasAnyPermi('collection:admin:apply:return,dept:apply:return,dept:approval:return,collection:admin:approval:return')")
    @PostMapping("/batchReturn")
    @ApiOperation("批量部门退回")
    @Log(title = "部门公文相关接口-批量部门退回", businessType = BusinessType.DOC_RETURN,message = "公文，批量部门退回公文：")
    @DocumentOperInfo(state = "DEPT_NO", showType = "yes")
    public Result<List<String>> batchReturn(@ApiParam(name="idList", value="公文ID数组", required = true)
                                                @RequestParam List<String> idList,
                                            @ApiParam(name = "reason", value="退回原因")
                                                @RequestParam(value = "reason",required = false)String reason){
        if(idList == null || idList.size() <= 0){
            throw new CustomException("传入参数不能为空");
        }
        deptDocumentService.batchReturn(idList,reason,"DEPT_NO");
        return Result.ok(idList);
    }

    /**
     * Uses the same permission set and the same batchReturn service method as the department
     * return. Only the state passed differs: "DEPT_REVOKE", matching the annotation.
     */
    @PreAuthorize("@ss.hasAnyPermi('collection:admin:apply:return,dept:apply:return,dept:approval:return,collection:admin:approval:return')")
    @PostMapping("/batchDeptRevoke")
    @ApiOperation("批量部门撤回")
    @Log(title = "部门公文相关接口-批量部门撤回", businessType = BusinessType.REVOKE,message = "公文，批量部门撤回公文：")
    @DocumentOperInfo(state = "DEPT_REVOKE", showType = "yes")
    public Result<List<String>> batchDeptRevoke(@ApiParam(name="idList", value="公文ID数组", required = true)
                                                @RequestParam List<String> idList,
                                                @ApiParam(name = "reason", value="撤回原因")
                                                @RequestParam(value = "reason",required = false)String reason){
        if(idList == null || idList.size() <= 0){
            throw new CustomException("传入参数不能为空");
        }
        deptDocumentService.batchReturn(idList,reason,"DEPT_REVOKE");
        return Result.ok(idList);
    }

    /**
     * Same flow as the two endpoints above, with state "PERSON_REVOKE". The reason stays optional
     * and may reach the service as null.
     */
    @PreAuthorize("@ss.hasAnyPermi('collection:admin:apply:return,dept:apply:return,dept:approval:return,collection:admin:approval:return')")
    @PostMapping("/batchPersonRevoke")
    @ApiOperation("批量本人撤回")
    @Log(title = "部门公文相关接口-批量本人撤回", businessType = BusinessType.REVOKE,message = "公文，撤回公文：")
    @DocumentOperInfo(state = "PERSON_REVOKE", showType = "yes")
    public Result<List<String>> batchPersonRevoke(@ApiParam(name="idList", value="公文ID数组", required = true)
                                                @RequestParam List<String> idList,
                                                @ApiParam(name = "reason", value="撤回原因")
                                                @RequestParam(value = "reason",required = false)String reason){
        if(idList == null || idList.size() <= 0){
            throw new CustomException("传入参数不能为空");
        }
        deptDocumentService.batchReturn(idList,reason,"PERSON_REVOKE");
        return Result.ok(idList);
    }

    /**
     * Approval takes no reason and needs only dept:apply:agree. As with the return endpoints, an
     * empty list fails fast and the ids are echoed on success.
     */
    @PreAuthorize("@ss.hasAnyPermi('dept:apply:agree')")
    @PostMapping("/batchAgree")
    @ApiOperation("批量审核同意")
    @Log(title = "部门公文相关接口-批量发布同意", businessType = BusinessType.AGREE,message = "发布公文，发布公文：")
    @DocumentOperInfo(state = "DEPT_YES", showType = "yes")
    public Result<List<String>> batchAgree(@ApiParam(name="idList", value="公文ID数组", required = true)
                                            @RequestParam List<String> idList){
        if(idList == null || idList.size() <= 0){
            throw new CustomException("传入参数不能为空");
        }
        deptDocumentService.batchAgree(idList);
        return Result.ok(idList);
    }

    /**
     * With catalog authorization, nodeId is optional and defaults to the company id, so lazy
     * loading can walk any node. Without it, any requested nodeId is replaced by the user's
     * department. For example, nodeId=X becomes the user's department id, and children are nulled
     * so only that single node is returned.
     */
    @GetMapping(value = "/getOrgDocumentCatalogTree")
    @ApiOperation(value = "资源总览-本部门目录-组织机构树")
    @ApiImplicitParams(@ApiImplicitParam(value = "父节点id,左侧机构数不传此参数", name = "nodeId", dataType = "String", paramType = "query"))
    public Result<CatalogDocumentTreeVO> getOrgDocumentCatalogTree(@RequestParam(required = false) String nodeId){
        LoginUser loginUser = tokenService.getLoginUser();
        boolean isCatalogAuth = userDocCatalogPreAuthService.isUserDocCatalogAuth();
        if(isCatalogAuth){
            if(StringUtils.isEmpty(nodeId)){
                nodeId = loginUser.getCompanyId();
            }
        }else{
            nodeId = loginUser.getUser().getDeptId();
        }
        CatalogDocumentTreeVO deptCatalogTree = deptCatalogInfoService.getDocumentCatalogTree("ORG", nodeId,null);
        if(!isCatalogAuth){
            deptCatalogTree.setChildren(null);
        }
        return Result.ok(deptCatalogTree);

    }

    /**
     * nodeId is required as a parameter but may arrive empty, and then falls back to company or
     * department as elsewhere. A non-empty nodeId is used as given whatever the user's
     * authorization. The tree is always the CATALOG type, filtered to the "PUB_YES" state.
     */
    @GetMapping(value = "/getDocumentCatalogTree")
    @ApiOperation(value = "资源总览-本部门目录-目录树")
    public Result<CatalogDocumentTreeVO> getDocumentCatalogTree(@RequestParam String nodeId){
        if(StringUtils.isEmpty(nodeId)){
            LoginUser loginUser = tokenService.getLoginUser();
            if(userDocCatalogPreAuthService.isUserDocCatalogAuth()){
                nodeId = loginUser.getCompanyId();
            }else{
                nodeId = loginUser.getUser().getDeptId();
            }
        }
        CatalogDocumentTreeVO deptCatalogTree = deptCatalogInfoService.getDocumentCatalogTree("CATALOG", nodeId,"PUB_YES");
        return Result.ok(deptCatalogTree);
    }

    /**
     * Both parameters have defaults, so a bare call asks for the ORG tree with an empty parent id.
     * The parameter is spelled noteId and is passed to the service under that name.
     */
    @GetMapping(value = "/getSubCatalogTree")
    @ApiOperation(value = "资源总览-已订阅目录-组织机构树和目录树")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "目录类型： ORG查询组织机构树，CATALOG查询目录树" , name = "type", dataType = "String", paramType = "query"),
            @ApiImplicitParam(value = "父节点id： type=ORG时不传此参数，type=CATALOG时此参数必传" , name = "noteId", dataType = "String", paramType = "query")}
    )
    public Result<List<CatalogSubTreeVO>> getSubCatalogTree(@RequestParam(required = false,defaultValue = "ORG") String type,
                                                                @RequestParam(required = false,defaultValue = "") String noteId){
        return Result.ok(deptDocumentService.getSubOverviewCatalogTree(type,noteId));
    }

    /**
     * Copies same-named properties from the request DTO into the search DTO. It then adds the
     * caller's current token and sets catalogNestDocument to true. The service's TableDataInfo is
     * returned as is, with no startPage call in this method.
     */
    @GetMapping(value = "/documentList")
    @ApiOperation(value = "资源总览-已订阅目录-根据已订阅目录id查询资源列表")
    public TableDataInfo<List<DocumentApiVo>> queryDocument(SubCatalogDocumentDTO catalogDocumentDTO){
        SearchDocumentApiDto queryDTO = new SearchDocumentApiDto();
        BeanUtils.copyProperties(catalogDocumentDTO,queryDTO);
        queryDTO.setToken(tokenService.getToken());
        queryDTO.setCatalogNestDocument(true);
        return deptDocumentService.getDocumentListBySubCatalogId(queryDTO);
    }

    /**
     * Mirrors the document catalog organization tree above, with the same nodeId rules and the
     * same child stripping when catalog authorization is off, but returns getDeptCatalogTree's
     * CatalogTreeVO.
     */
    @GetMapping(value = "/getCatalogOrgTree")
    @ApiOperation(value = "公文采集-查询组织机构树")
    @ApiImplicitParams(@ApiImplicitParam(value = "父节点id", name = "nodeId", dataType = "String", paramType = "query"))
    public Result<CatalogTreeVO> getCatalogOrgTree(@RequestParam(required = false) String nodeId){
        LoginUser loginUser = tokenService.getLoginUser();
        boolean isCatalogAuth = userDocCatalogPreAuthService.isUserDocCatalogAuth();
        if(isCatalogAuth){
            if(StringUtils.isEmpty(nodeId)){
                nodeId = loginUser.getCompanyId();
            }
        }else{
            nodeId = loginUser.getUser().getDeptId();
        }
        CatalogTreeVO deptCatalogTree = deptCatalogInfoService.getDeptCatalogTree("ORG", nodeId,null);
        if(!isCatalogAuth){
            deptCatalogTree.setChildren(null);
        }
        return Result.ok(deptCatalogTree);

    }

    /**
     * state is optional. When absent it reaches the service as null, which the parameter
     * description ties to the catalog-creation tree, while "PUB_YES" selects published catalogs.
     */
    @GetMapping(value = "/getCatalogTree")
    @ApiOperation(value = "公文采集-查询目录树")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前发布状态：已发布PUB_YES；目录创建树不传此参数" , name = "state", dataType = "String", paramType = "query"),
            @ApiImplicitParam(value = "父节点id" , name = "nodeId", dataType = "String", paramType = "query")
    })
    public Result<CatalogTreeVO> getPublishCatalogTree(@RequestParam(required = false) String nodeId,
                              @RequestParam(required = false) String state){
        if(StringUtils.isEmpty(nodeId)){
            LoginUser loginUser = tokenService.getLoginUser();
            if(userDocCatalogPreAuthService.isUserDocCatalogAuth()){
                nodeId = loginUser.getCompanyId();
            }else{
                nodeId = loginUser.getUser().getDeptId();
            }
        }
        CatalogTreeVO deptCatalogTree = deptCatalogInfoService.getDeptCatalogTree("CATALOG", nodeId,state);
        return Result.ok(deptCatalogTree);
    }

    /**
     * 查询正文信息，以Base64返回
     */
    @PreAuthorize("@ss.hasAnyPermi('collection:admin:apply:query,collection:admin:approval:query,collection:admin:recycle:query,dept:apply:query,dept:approval:query,dept:returned:query')")
    @GetMapping(value = "/getMain")
    @ApiOperation(value = "部门接口：返回正文")
    public String getMain(String documentId){
        byte[] mains = deptDocumentService.getMain(documentId);
        return Base64.encode(mains);
    }

    /**
     * 查询ofd，以Base64返回
     */
    @PostMapping(value = "/getOfd")
    @ApiOperation(value = "部门接口：返回ofd")
    public String getOfd(@RequestBody DeptGetOfdFileVO deptGetOfdFileVO){
        byte[] ofd = deptDocumentService.getOfd(deptGetOfdFileVO);
        return Base64.encode(ofd);
    }

    /**
     * 查询公文的发布用户列表
     */
    @GetMapping(value = "/getUserList")
    @ApiOperation(value = "查询用户列表")
    @ApiImplicitParam(value = "公文id", name = "id", dataType = "String", required = true, paramType = "query")
    public Result<List<SysUser>> getUserList(@RequestParam("id")String id){
        return Result.ok(deptDocumentService.getPublishUserListByDocId(id));
    }

}
