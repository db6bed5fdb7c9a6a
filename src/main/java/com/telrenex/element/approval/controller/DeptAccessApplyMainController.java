/*
 * Serves the session-based access-approval pages under /dept/access. It offers a batch approval
 * action, eight paged list queries, and a call that fetches archive application details from a
 * parent system. Each list fills the same filter DTO from three choices: type (applied, to-do or
 * done), isSecurity (FALSE for department files, TRUE for classified files, null for archives) and
 * accessType (ACCESS_DOCUMENT or ACCESS_ARCHIVE). It also adds the logged-in user's name and
 * security level from TokenService. Applied lists are read through getList, and to-do and done
 * lists through queryAccessFlowList.
 */
package com.telrenex.element.approval.controller;

import com.telrenex.common.annotation.Log;
import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.BusinessType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.JsonUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.http.HttpUtils;
import com.telrenex.element.approval.constant.DeptSearchElementConstants;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.model.AccessApplyMainDTO;
import com.telrenex.element.approval.model.AccessApplyMainVO;
import com.telrenex.element.approval.model.DeptAccessApplyNoteSaveDTO;
import com.telrenex.element.approval.service.DeptAccessApplyMainService;
import com.telrenex.element.approval.service.DeptAccessApplyNoteService;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.system.service.UserDocCatalogPreAuthService;
import com.telrenex.element.trans.data.ITranSystemConfig;
import com.telrenex.element.trans.exservice.TransSystemDataService;
import com.telrenex.framework.service.TokenService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 部门下级访问申请主信息 前端控制器
 * </p>
 *
 */
@RestController
@Api(tags = "部门资源审批-审核相关接口")
@RequestMapping("/dept/access")
public class DeptAccessApplyMainController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(DeptAccessApplyMainController.class);

    /**
     * Provides the list queries, the batch approval and the record lookup by id used below.
     */
    @Autowired
    DeptAccessApplyMainService accessApplyMainService;

    @Autowired
    DeptAccessApplyNoteService accessApplyNoteService;

    /**
     * Gives the current login user. Each list takes the username and security level from it and
     * replaces any values the query string carried for them.
     */
    @Autowired
    TokenService tokenService;

    @Autowired
    CenExchangeInfoService cenExchangeInfoService;
    @Autowired
    UserDocCatalogPreAuthService userDocCatalogPreAuthService;
    /**
     * Supplies the parent system configuration whose address getArchiveDetailList calls.
     */
    @Autowired
    TransSystemDataService transSystemDataService;

    /**
     * This path on the parent system is appended to its configured address to request archive
     * borrow details.
     */
    private static final String GET_ARCHIVE_DETAIL_LIST = "/center/archiveBorrowApplyInfo/getArchiveDetailList";


    /**
     * The whole list is checked before the service is called. A null or empty list, or any item
     * with a blank status, rejects the request with CustomException, and nothing is passed on.
     * Example: three items where the second has status "  " fail as a whole with 审批意见必传.
     */
    @PostMapping("/batchAccess")
    @ApiOperation("批量审批")
    @Log(title = "部门资源审批-批量审批资源访问申请", businessType = BusinessType.APPROVE, message = "资源访问申请，访问申请资源名称：")
    public Result<String> batchAccess(@RequestBody List<DeptAccessApplyNoteSaveDTO> saveList) {
        if (CollectionUtils.isEmpty(saveList)) {
            throw new CustomException("传入参数不能为空");
        }
        boolean anyMatch = saveList.stream().anyMatch(k -> StringUtils.isBlank(k.getStatus()));
        if (anyMatch) {
            throw new CustomException("审批意见必传");
        }
        accessApplyMainService.batchAccess(saveList);
        return Result.ok();
    }

    /**
     * 部门资源申请列表分页查询
     *
     * @return 结果
     */
    @GetMapping("/getDeptApplyList")
    @ApiOperation("部门文件已申请列表分页查询")
    @ApiImplicitParams({
            // These paging parameters are only documented for the API page; the method itself does
            // not read pageNum or pageSize.
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query")
    })
    public TableDataInfo<List<AccessApplyMainVO>> getDeptApplyList(AccessApplyMainDTO accessApplyMainDTO) {
        // A null DTO is replaced by an empty one so the setters below have a target. Type,
        // isSecurity, userUri, userSecLevel and accessType are then always set here, whatever the
        // query string sent.
        if (accessApplyMainDTO == null) {
            accessApplyMainDTO = new AccessApplyMainDTO();
        }
        accessApplyMainDTO.setType(DeptSearchElementConstants.SELECT_TYPE_APPLY);
        accessApplyMainDTO.setIsSecurity(Boolean.FALSE);
        LoginUser loginUser = tokenService.getLoginUser();
        accessApplyMainDTO.setUserUri(loginUser.getUsername());
        // The user's security level goes into the filter beside the username. loginUser and its
        // user object are dereferenced without checks, so both must be present.
        accessApplyMainDTO.setUserSecLevel(loginUser.getUser().getSecurityLevel());
        accessApplyMainDTO.setAccessType("ACCESS_DOCUMENT");
        // Keep this order: the filters are filled, startPage is called, then the one list query
        // runs and getDataTable wraps its result. The keyword is copied into title so the query
        // filters on it.
        startPage();
        accessApplyMainDTO.setTitle(accessApplyMainDTO.getKeyword());
        return getDataTable(accessApplyMainService.getList(accessApplyMainDTO));
    }

    /**
     * 部门资源审批列表分页查询
     *
     * @return 结果
     */
    @GetMapping("/getDeptApprovalList")
    @ApiOperation("部门文件待审核列表分页查询")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query")
    })
    public TableDataInfo<List<AccessApplyMainVO>> getDeptApprovalList(AccessApplyMainDTO accessApplyMainDTO) {
        if (accessApplyMainDTO == null) {
            accessApplyMainDTO = new AccessApplyMainDTO();
        }
        //待办
        accessApplyMainDTO.setType(DeptSearchElementConstants.SELECT_TYPE_APPROVAL);
        // Department lists pass FALSE, the classified lists below pass TRUE and the archive lists
        // pass null. The same service methods separate the three groups by this field together
        // with accessType.
        accessApplyMainDTO.setIsSecurity(Boolean.FALSE);
        LoginUser loginUser = tokenService.getLoginUser();
        accessApplyMainDTO.setUserUri(loginUser.getUsername());
        accessApplyMainDTO.setUserSecLevel(loginUser.getUser().getSecurityLevel());
        accessApplyMainDTO.setAccessType("ACCESS_DOCUMENT");
        startPage();
        accessApplyMainDTO.setTitle(accessApplyMainDTO.getKeyword());
        // Pending and handled lists both use queryAccessFlowList, while applied lists use getList.
        // Between the to-do and done calls, the type value is the only difference.
        return getDataTable(accessApplyMainService.queryAccessFlowList(accessApplyMainDTO));
    }

    /**
     * 部门文件已审核列表分页查询
     *
     */
    @GetMapping("/getDeptAccessedList")
    @ApiOperation("部门文件已审核列表分页查询")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query")
    })
    public TableDataInfo<List<AccessApplyMainVO>> getDeptAccessedList(AccessApplyMainDTO accessApplyMainDTO) {
        if (accessApplyMainDTO == null) {
            accessApplyMainDTO = new AccessApplyMainDTO();
        }
        accessApplyMainDTO.setType(DeptSearchElementConstants.SELECT_TYPE_ACCESSED);
        accessApplyMainDTO.setIsSecurity(Boolean.FALSE);
        LoginUser loginUser = tokenService.getLoginUser();
        accessApplyMainDTO.setUserUri(loginUser.getUsername());
        accessApplyMainDTO.setUserSecLevel(loginUser.getUser().getSecurityLevel());
        accessApplyMainDTO.setAccessType("ACCESS_DOCUMENT");
        startPage();
        accessApplyMainDTO.setTitle(accessApplyMainDTO.getKeyword());
        return getDataTable(accessApplyMainService.queryAccessFlowList(accessApplyMainDTO));
    }

    /**
     * 涉密资源申请列表分页查询
     *
     */
    @GetMapping("/getSecurityApplyList")
    @ApiOperation("涉密文件已申请列表分页查询")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query")
    })
    public TableDataInfo<List<AccessApplyMainVO>> getSecurityApplyList(AccessApplyMainDTO accessApplyMainDTO) {
        if (accessApplyMainDTO == null) {
            accessApplyMainDTO = new AccessApplyMainDTO();
        }
        accessApplyMainDTO.setType(DeptSearchElementConstants.SELECT_TYPE_APPLY);
        // This is the same as the department applied list except that isSecurity is TRUE,
        // selecting classified files.
        accessApplyMainDTO.setIsSecurity(Boolean.TRUE);
        LoginUser loginUser = tokenService.getLoginUser();
        accessApplyMainDTO.setUserUri(loginUser.getUsername());
        accessApplyMainDTO.setUserSecLevel(loginUser.getUser().getSecurityLevel());
        accessApplyMainDTO.setAccessType("ACCESS_DOCUMENT");
        startPage();
        accessApplyMainDTO.setTitle(accessApplyMainDTO.getKeyword());
        return getDataTable(accessApplyMainService.getList(accessApplyMainDTO));
    }

    /**
     * 涉密资源待审核列表分页查询
     *
     */
    @GetMapping("/getSecurityApprovalList")
    @ApiOperation("涉密文件待审核列表分页查询")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query")
    })
    public TableDataInfo<List<AccessApplyMainVO>> getSecurityApprovalList(AccessApplyMainDTO accessApplyMainDTO) {
        if (accessApplyMainDTO == null) {
            accessApplyMainDTO = new AccessApplyMainDTO();
        }
        accessApplyMainDTO.setType(DeptSearchElementConstants.SELECT_TYPE_APPROVAL);
        accessApplyMainDTO.setIsSecurity(Boolean.TRUE);
        LoginUser loginUser = tokenService.getLoginUser();
        accessApplyMainDTO.setUserUri(loginUser.getUsername());
        accessApplyMainDTO.setUserSecLevel(loginUser.getUser().getSecurityLevel());
        accessApplyMainDTO.setAccessType("ACCESS_DOCUMENT");
        startPage();
        accessApplyMainDTO.setTitle(accessApplyMainDTO.getKeyword());
        return getDataTable(accessApplyMainService.queryAccessFlowList(accessApplyMainDTO));
    }

    /**
     * 涉密资源已审核列表分页查询
     *
     */
    @GetMapping("/getSecurityAccessedList")
    @ApiOperation("涉密文件已审核列表分页查询")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query")
    })
    public TableDataInfo<List<AccessApplyMainVO>> getSecurityAccessedList(AccessApplyMainDTO accessApplyMainDTO) {
        if (accessApplyMainDTO == null) {
            accessApplyMainDTO = new AccessApplyMainDTO();
        }
        // 已办
        accessApplyMainDTO.setType(DeptSearchElementConstants.SELECT_TYPE_ACCESSED);
        accessApplyMainDTO.setIsSecurity(Boolean.TRUE);
        LoginUser loginUser = tokenService.getLoginUser();
        accessApplyMainDTO.setUserUri(loginUser.getUsername());
        accessApplyMainDTO.setUserSecLevel(loginUser.getUser().getSecurityLevel());
        accessApplyMainDTO.setAccessType("ACCESS_DOCUMENT");
        startPage();
        accessApplyMainDTO.setTitle(accessApplyMainDTO.getKeyword());
        return getDataTable(accessApplyMainService.queryAccessFlowList(accessApplyMainDTO));
    }

    /**
     * 档案待审核列表
     *
     */
    @GetMapping("/getArchiveApprovalList")
    @ApiOperation("档案待审核列表")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query")
    })
    public TableDataInfo<List<AccessApplyMainVO>> getArchiveApprovalList(AccessApplyMainDTO accessApplyMainDTO) {
        if (accessApplyMainDTO == null) {
            accessApplyMainDTO = new AccessApplyMainDTO();
        }
        accessApplyMainDTO.setType(DeptSearchElementConstants.SELECT_TYPE_APPROVAL);
        // Archive lists set isSecurity to null and switch accessType to ACCESS_ARCHIVE, so neither
        // document flag value narrows them.
        accessApplyMainDTO.setIsSecurity(null);
        LoginUser loginUser = tokenService.getLoginUser();
        accessApplyMainDTO.setUserUri(loginUser.getUsername());
        accessApplyMainDTO.setUserSecLevel(loginUser.getUser().getSecurityLevel());
        accessApplyMainDTO.setAccessType("ACCESS_ARCHIVE");
        startPage();
        accessApplyMainDTO.setTitle(accessApplyMainDTO.getKeyword());
        return getDataTable(accessApplyMainService.queryAccessFlowList(accessApplyMainDTO));
    }

    /**
     * 档案已审核列表查询
     *
     */
    @GetMapping("/getArchiveAccessedList")
    @ApiOperation("档案已审核列表")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query")
    })
    public TableDataInfo<List<AccessApplyMainVO>> getArchiveAccessedList(AccessApplyMainDTO accessApplyMainDTO) {
        if (accessApplyMainDTO == null) {
            accessApplyMainDTO = new AccessApplyMainDTO();
        }
        // 已办
        accessApplyMainDTO.setType(DeptSearchElementConstants.SELECT_TYPE_ACCESSED);
        accessApplyMainDTO.setIsSecurity(null);
        LoginUser loginUser = tokenService.getLoginUser();
        accessApplyMainDTO.setUserUri(loginUser.getUsername());
        accessApplyMainDTO.setUserSecLevel(loginUser.getUser().getSecurityLevel());
        accessApplyMainDTO.setAccessType("ACCESS_ARCHIVE");
        startPage();
        accessApplyMainDTO.setTitle(accessApplyMainDTO.getKeyword());
        return getDataTable(accessApplyMainService.queryAccessFlowList(accessApplyMainDTO));
    }

    /**
     * 档案申请列表
     *
     */
    @GetMapping("/getArchiveApplyList")
    @ApiOperation("档案已申请列表")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query")
    })
    public TableDataInfo<List<AccessApplyMainVO>> getArchiveApplyList(AccessApplyMainDTO accessApplyMainDTO) {
        if (accessApplyMainDTO == null) {
            accessApplyMainDTO = new AccessApplyMainDTO();
        }
        accessApplyMainDTO.setType(DeptSearchElementConstants.SELECT_TYPE_APPLY);
        accessApplyMainDTO.setIsSecurity(null);
        LoginUser loginUser = tokenService.getLoginUser();
        accessApplyMainDTO.setUserUri(loginUser.getUsername());
        accessApplyMainDTO.setUserSecLevel(loginUser.getUser().getSecurityLevel());
        accessApplyMainDTO.setAccessType("ACCESS_ARCHIVE");
        startPage();
        accessApplyMainDTO.setTitle(accessApplyMainDTO.getKeyword());
        return getDataTable(accessApplyMainService.getList(accessApplyMainDTO));
    }

    /**
     * Returns the parent system's JSON body unchanged when it reports success. Any other outcome
     * ends in CustomException.
     */
    @GetMapping("/getArchiveDetailList")
    @ApiOperation("档案申请详情列表")
    public String getArchiveDetailList(String accessApplyMainId) {
        // The application is looked up first, so an unknown id stops with 没有查询到对应的申请单据 before any
        // remote call is made.
        AccessApplyMain accessapplyMain = accessApplyMainService.getById(accessApplyMainId);
        if (accessapplyMain == null) {
            throw new CustomException("没有查询到对应的申请单据");
        }
        // The parent address is read from configuration on each call. The request sends the
        // record's documentId, not the application id, as the id parameter. Example: documentId 42
        // is sent as the query string id=42 to the configured address plus
        // GET_ARCHIVE_DETAIL_LIST.
        ITranSystemConfig iTranSystemConfig = transSystemDataService.query2ParentConfig();
        String uri = iTranSystemConfig.getSysAddress() + GET_ARCHIVE_DETAIL_LIST;
        log.info("档案申请详情列表uri=" + uri);
        String resultStr = HttpUtils.sendGet(uri, "id=" + accessapplyMain.getDocumentId());
        // The body is parsed into a map only so that code and msg can be inspected. The original
        // string, not the map, is what gets returned.
        HashMap<String, Object> hashMap = JsonUtils.nonNullMapper().fromJson(resultStr, HashMap.class);
        if (hashMap != null && hashMap.containsKey("code")) {
            // Success means the code entry equals Result.SUCCESS_CODE under Objects.equals, so the
            // parsed value must match the constant in type as well as value. Any other code throws
            // msg, or 数据访问未知失败! when msg is absent or null.
            if (Objects.equals(hashMap.get("code"), Result.SUCCESS_CODE)) {
                return resultStr;
            } else {
                throw new CustomException(Optional.ofNullable((String) hashMap.get("msg")).orElse("数据访问未知失败!"));
            }
        } else {
            // A null map, or one without a code entry, is logged in full and then falls through to
            // the generic 数据访问失败 exception. The method therefore returns normally only on success.
            log.error(resultStr);
        }
        throw new CustomException("数据访问失败");
    }
}
