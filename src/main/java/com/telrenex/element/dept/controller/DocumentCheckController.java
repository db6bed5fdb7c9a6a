/*
 * Backs the administrator's review of collected documents under /dept/check. It covers listing,
 * viewing and editing details, saving text documents, batch edits and mounting, delete, ignore and
 * confirm actions, a resource directory tree and QR code stamping. Every endpoint is gated by a
 * @ss.hasAnyPermi permission, and TokenService supplies the logged-in user wherever scope or
 * clearance matters. Edits that carry a security level compare it with the user's level through
 * SecurityLevelUtils.isHaveSecLevel before any service call. Batch delete, ignore and confirm
 * share documentCheckService.batchOperator and differ only in the operator type code they set.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.annotation.Log;
import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.BusinessType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.annotation.DocumentOperInfo;
import com.telrenex.element.dept.model.ConfirmCollectionDTO;
import com.telrenex.element.dept.model.DeptBatchUpdateDTO;
import com.telrenex.element.dept.model.DeptBatchUpdateDocDTO;
import com.telrenex.element.dept.model.DeptDocumentSaveDTO;
import com.telrenex.element.dept.model.DeptTxtDocumentDTO;
import com.telrenex.element.dept.model.DocumentCheckDTO;
import com.telrenex.element.dept.model.DocumentCheckListVO;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.system.model.DzzwExchangeTreeVO;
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
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 资源校验（管理员）
 *
 */
@Api(tags = "资源校验相关接口")
@RestController
@RequestMapping("/dept/check")
public class DocumentCheckController extends BaseController {

    @Autowired
    DocumentCheckService documentCheckService;
    /**
     * Source of the logged-in user, whose company id, department id and security level drive list
     * scoping, the directory tree and the level checks below.
     */
    @Autowired
    TokenService tokenService;
    /**
     * Its isUserDocCatalogAuth result decides whether the check list is widened from the user's
     * own department to every node under the user's company.
     */
    @Autowired
    UserDocCatalogPreAuthServiceImpl userDocCatalogPreAuthService;
    /**
     * Maps a company id to the department ids under it; used only when catalog pre-authorization
     * is on.
     */
    @Autowired
    CenExchangeInfoService cenExchangeInfoService;

    @PreAuthorize("@ss.hasAnyPermi('collection:check:query')")
    @GetMapping(value = "/getCheckList")
    @ApiOperation("查询资源校验列表")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "当前页", name = "pageNum", dataType = "Integer", paramType = "query"),
            @ApiImplicitParam(value = "每页显示数据", name = "pageSize", dataType = "Integer", paramType = "query"),
    })
    public TableDataInfo<List<DocumentCheckListVO>> getDocumentCheckList(DocumentCheckDTO documentCheckDTO) {
        // The user is read once and used for both scoping branches below.
        LoginUser loginUser = tokenService.getLoginUser();
        //根据所在单位的公文交换节点ID查询所在单位下的节点列表
        List<String> deptIdList = new ArrayList<>();
        //根据安全配置中用户目录权限预授配置，如果开启了用户目录权限预授，则根据用户所在单位下的节点进行查询
        //反之则查询当前用户所在部门下的公文列表
        if(userDocCatalogPreAuthService.isUserDocCatalogAuth()){
            // With pre-authorization on, the empty list is replaced by all department ids of the
            // user's company, so a company with three nodes yields three ids to filter on.
            deptIdList = cenExchangeInfoService.getDeptIdList(loginUser.getCompanyId());
        }else {
            // Otherwise the filter holds a single id, the user's own department.
            deptIdList.add(loginUser.getUser().getDeptId());
        }
        // Guarding against a null DTO ensures setDeptIdList always has a target, so the scope is
        // applied even when no filter fields were sent.
        if(documentCheckDTO == null){
            documentCheckDTO = new DocumentCheckDTO();
        }
        // This overwrites any deptIdList the client bound into the DTO, so a caller cannot widen
        // the scope through request parameters.
        documentCheckDTO.setDeptIdList(deptIdList);
        // startPage from BaseController is called directly before the service query so that paging
        // for the pageNum and pageSize parameters is set up just ahead of the list query.
        startPage();
        TableDataInfo<List<DocumentCheckListVO>> checkListVOList = documentCheckService.getDocumentCheckList(documentCheckDTO);
        return checkListVOList;
    }


    @PreAuthorize("@ss.hasAnyPermi('collection:check:query')")
    @GetMapping(value = "/getDetail")
    @ApiOperation("查询修改回显信息")
    @ApiImplicitParam(value = "公文id", name = "id", dataType = "String", required = true, paramType = "query")
    public Result<EleDocumentUpdateInfoVO> getDocumentDetail(@RequestParam("id") String id) {

        // Returns the service's detail object as-is; this endpoint does no id validation or level
        // check of its own.
        return Result.ok(documentCheckService.getDocumentDetail(id));
    }


    @PreAuthorize("@ss.hasAnyPermi('collection:check:update')")
    @PostMapping(value = "/updateDetail")
    @ApiOperation("修改公文详情")
    @DocumentOperInfo(state = "UPDATE")
    @Log(title = "资源校验相关接口-修改公文详情",businessType = BusinessType.UPDATE,message = "公文详情,被修改的公文名称为：")
    public Result<String> updateDocumentInfo(@RequestBody DeptDocumentSaveDTO saveDTO) {
        // 1.校验传入参数是否准确
        if(StringUtils.isEmpty(saveDTO.getSecLevel())){
            // A security level is required here before the comparison below, because the update is
            // always checked against it.
            throw new CustomException("公文密级必传！");
        }

        //验证用户登录密集是否合法,如用户登录密集为null，则不能修改文件
        if(!SecurityLevelUtils.isHaveSecLevel(tokenService.getLoginUser().getUser().getSecurityLevel(), saveDTO.getSecLevel())){
            // isHaveSecLevel is given the user's level first and the document's level second; a
            // false result rejects the edit before anything is saved.
            throw new CustomException("用户密级低于公文密级！");
        }
        // 2.修改公文基本信息
        documentCheckService.updateDocumentInfo(saveDTO);
        // 3.返回修改的公文ID，主要用于打印日志
        return Result.ok(saveDTO.getId());
    }


    @DocumentOperInfo(state = "INSERT")
    @PreAuthorize("@ss.hasAnyPermi('collection:check:uploadtxt')")
    @ApiOperation("新增、修改Txt公文")
    @Log(title = "资源校验相关接口-新增、修改Txt公文",businessType = BusinessType.UPDATE,message = "公文，新增、修改Txt公文标题为：")
    @PostMapping(value = "/saveTxtDocument")
    @ResponseBody
    public Result<String> saveTxtDocument(@RequestBody DeptTxtDocumentDTO deptTxtDocumentDTO){
        //验证用户登录密集是否合法,如用户登录密集为null，则不能修改文件
        if(!SecurityLevelUtils.isHaveSecLevel(tokenService.getLoginUser().getUser().getSecurityLevel(), deptTxtDocumentDTO.getSecLevel())){
            // The same user-versus-document level comparison guards saving a text document, using
            // the secLevel sent in the DTO.
            throw new CustomException("用户密级低于公文密级！");
        }

        //TODO 判断txt文件输入内容是否合法
        documentCheckService.saveTxtDocument(deptTxtDocumentDTO);

        // Nothing identifying the saved document is returned, unlike the batch endpoints, which
        // return ids.
        return  Result.ok();
    }

    @PreAuthorize("@ss.hasAnyPermi('collection:check:update')")
    @PostMapping(value = "/batchUpdate")
    @ApiOperation("批量修改")
    @Log(title = "资源校验相关接口-批量修改",businessType = BusinessType.UPDATE,message = "公文，批量修改公文：")
    public Result<List<String>> batchUpdateDocument(@RequestBody List<DeptBatchUpdateDTO>updateDTOList){
        // 1.校验传入参数是否正确
        if(CollectionUtils.isEmpty(updateDTOList)){
            // An empty or null list is rejected before the service runs, which also means
            // getIdList never returns null here.
            throw new CustomException("传入参数不能为空");
        }
        // 2. 批量修改公文
        documentCheckService.batchUpdateDocument(updateDTOList);
        // 3.返回修改的公文ID，主要用于打印日志
        return Result.ok(getIdList(updateDTOList));
    }

    @PreAuthorize("@ss.hasAnyPermi('collection:check:update')")
    @PostMapping(value = "/batchUpdateDetails")
    @ApiOperation("批量修改")
    @Log(title = "资源校验相关接口-批量修改",businessType = BusinessType.UPDATE,message = "公文，批量修改公文：")
    public Result<List<String>> batchUpdateDetails(@RequestBody DeptBatchUpdateDocDTO updateDTO){
        // 1.校验传入参数是否正确
        if(updateDTO == null){
            // Only a null body is rejected here; the ids inside the DTO are not checked for
            // emptiness at this level.
            throw new CustomException("传入参数不能为空");
        }
        //验证用户登录密集是否合法,如用户登录密集为null，则不能修改文件
        if(!StringUtils.isEmpty(updateDTO.getSecLevel()) && !SecurityLevelUtils.isHaveSecLevel(tokenService.getLoginUser().getUser().getSecurityLevel(), updateDTO.getSecLevel())){
            // The level check runs only when secLevel is supplied: a batch that leaves secLevel
            // empty goes straight to the service, while one that sets a level above the user's
            // clearance is refused.
            throw new CustomException("用户密级低于公文密级！");
        }
        // 2. 批量修改公文
        documentCheckService.batchUpdateDocument(updateDTO);
        // 3.返回修改的公文ID，主要用于打印日志
        return Result.ok(updateDTO.getIds());
    }

    @PreAuthorize("@ss.hasAnyPermi('collection:check:mount')")
    @PostMapping(value = "/batchMount")
    @ApiOperation("批量挂接")
    @DocumentOperInfo(state = "MOUNT")
    @Log(title = "资源校验相关接口-批量挂接",businessType = BusinessType.MOUNT,message = "公文，挂接公文：")
    public Result<List<String>> batchMount(@RequestBody List<DeptBatchUpdateDTO>updateDTOList){
        // 1.校验传入参数是否正确
        if(CollectionUtils.isEmpty(updateDTOList)){
            // Same empty-list rule as batchUpdate; the mount itself and any level handling are
            // left to documentCheckService.batchMount.
            throw new CustomException("传入参数不能为空");
        }
        // 2. 批量挂接公文
        documentCheckService.batchMount(updateDTOList);
        // 3.返回挂接的公文ID，主要用于打印日志
        return Result.ok(getIdList(updateDTOList));
    }

    @PreAuthorize("@ss.hasAnyPermi('collection:check:delete')")
    @PostMapping(value = "/batchDelete")
    @ApiOperation("批量删除")
    @DocumentOperInfo(state = "COLLECT_DELETE")
    @Log(title = "资源校验相关接口-批量删除",businessType = BusinessType.DELETE,message = "公文，删除公文：")
    public Result<List<String>> batchDeleteDocument(@ApiParam(name ="idList", value = "公文ID数组", required = true) @RequestParam List<String> idList){
        if(CollectionUtils.isEmpty(idList)){
            throw new CustomException("传入参数不能为空");
        }
        // Delete, ignore and confirm all build a ConfirmCollectionDTO and call batchOperator; the
        // operator type code is the only thing that tells the service which action to take.
        ConfirmCollectionDTO confirmCollectionDTO = new ConfirmCollectionDTO();
        confirmCollectionDTO.setIdList(idList);
        // Code "1" is the one this delete endpoint sends to batchOperator.
        confirmCollectionDTO.setOperatorType("1");
        documentCheckService.batchOperator(confirmCollectionDTO);
        return Result.ok(idList);
    }

    @PreAuthorize("@ss.hasAnyPermi('collection:check:ignore')")
    @PostMapping(value = "/batchIgnore")
    @ApiOperation("批量忽略")
    @DocumentOperInfo(state = "IGNORE")
    @Log(title = "资源校验相关接口-批量忽略",businessType = BusinessType.IGNORE,message = "公文，忽略公文：")
    public Result<List<String>> batchIgnoreDocument(@ApiParam(name ="idList", value = "公文ID数组", required = true) @RequestParam List<String> idList){
        if(CollectionUtils.isEmpty(idList)){
            throw new CustomException("传入参数不能为空");
        }
        ConfirmCollectionDTO confirmCollectionDTO = new ConfirmCollectionDTO();
        confirmCollectionDTO.setIdList(idList);
        // Code "2" is the one this ignore endpoint sends to batchOperator.
        confirmCollectionDTO.setOperatorType("2");
        documentCheckService.batchOperator(confirmCollectionDTO);
        return Result.ok(idList);
    }

    @PreAuthorize("@ss.hasAnyPermi('collection:check:collect')")
    @PostMapping("/confirmCollection")
    @ApiOperation("确认采集")
    @DocumentOperInfo(state = "COLLECTION", showType = "yes")
    @Log(title = "资源校验相关接口-确认采集",businessType = BusinessType.CONFIRM,message = "公文，采集公文：")
    public Result<List<String>> confirmCollection(ConfirmCollectionDTO confirmCollectionDTO) {
        // This DTO is bound from request parameters rather than a JSON body; a missing DTO or an
        // empty id list is rejected.
        if(confirmCollectionDTO == null || CollectionUtils.isEmpty(confirmCollectionDTO.getIdList())){
            throw new CustomException("传入参数不能为空");
        }
        // Any operatorType the client bound into the DTO is overwritten with "3", so this endpoint
        // always runs the confirm action.
        confirmCollectionDTO.setOperatorType("3");
        documentCheckService.batchOperator(confirmCollectionDTO);
        return Result.ok(confirmCollectionDTO.getIdList());
    }

    @PreAuthorize("@ss.hasAnyPermi('collection:check:query')")
    @GetMapping(value = "/getDocumentTree")
    @ApiOperation("查询资源目录")
    public Result<List<DzzwExchangeTreeVO>> getDocumentTree() {
        // The tree is scoped by the logged-in user's company id, not by the department filter used
        // in getCheckList.
        return Result.ok(documentCheckService.getDocumentTree(tokenService.getLoginUser().getCompanyId()));
    }

    @PreAuthorize("@ss.hasAnyPermi('collection:check:update')")
    @PostMapping(value = "/batchMakePlateFile")
    @ApiOperation("批量粘贴二维码")
    @Log(title = "资源校验相关接口-批量粘贴二维码",businessType = BusinessType.UPDATE,message = "公文，粘贴二维码公文：")
    public Result<String> batchMakePlateFile(@RequestParam List<String> docIdList, String states) {
        // Neither docIdList nor states is checked here; states has no annotation, so Spring binds
        // it as an optional parameter that is null when absent.
        documentCheckService.batchMakePlateFile(docIdList, states);
        return Result.ok();
    }

    @PreAuthorize("@ss.hasAnyPermi('collection:check:update')")
    @PostMapping(value = "/batchDeleteMakePlateFile")
    @ApiOperation("批量删除粘贴的二维码")
    @Log(title = "资源校验相关接口-批量删除粘贴的二维码",businessType = BusinessType.DELETE,message = "公文，删除粘贴二维码公文：")
    public Result<String> batchDeleteMakePlateFile(@RequestParam List<String> docIdList) {
        // Ids are passed to the service unchecked; the service decides what an empty list means.
        documentCheckService.batchDeleteMakePlateFile(docIdList);
        return Result.ok();
    }

    //========================================================分割线====================================================//


    /**
     * 检验修改公文详情入参是否符合规范
     */
    private void checkUpdateInfoParam(DeptDocumentSaveDTO saveDTO){
        // Checks run in a fixed order, and the first missing field ends validation with a
        // CustomException that names that field.
        if(saveDTO == null){
            throw new CustomException("传入参数不能为空");
        }
        if(StringUtils.isEmpty(saveDTO.getId())){
            throw new CustomException(MessageUtil.createRequired("id"));
        }
        if(StringUtils.isEmpty(saveDTO.getShareAuthority())){
            throw new CustomException(MessageUtil.createRequired("shareAuthority"));
        }
        if(StringUtils.isEmpty(saveDTO.getSecLevel())){
            throw new CustomException(MessageUtil.createRequired("secLevel"));
        }
        // sercLimit is required only when SecurityLevelUtils.isSecurity classifies the level; for
        // other levels it may be empty.
        if(SecurityLevelUtils.isSecurity(saveDTO.getSecLevel())&&StringUtils.isEmpty(saveDTO.getSercLimit())){
            throw new CustomException(MessageUtil.createRequired("sercLimit"));
        }
        if(StringUtils.isEmpty(saveDTO.getDocType())){
            throw new CustomException(MessageUtil.createRequired("docTyp"));
        }
        if(CollectionUtils.isEmpty(saveDTO.getClassifyIdList())){
            throw new CustomException(MessageUtil.createRequired("classifyIdList"));
        }
        if(StringUtils.isEmpty(saveDTO.getSendOffice())){
            throw new CustomException(MessageUtil.createRequired("sendOffice"));
        }
        if(StringUtils.isEmpty(saveDTO.getSendCode())){
            throw new CustomException(MessageUtil.createRequired("sendCode"));
        }
        if(StringUtils.isEmpty(saveDTO.getSignPeople())){
            throw new CustomException(MessageUtil.createRequired("signPeople"));
        }
        if(StringUtils.isEmpty(saveDTO.getTitle())){
            throw new CustomException(MessageUtil.createRequired("title"));
        }
        if(StringUtils.isEmpty(saveDTO.getMainSendOffice())){
            throw new CustomException(MessageUtil.createRequired("mainSendOffice"));
        }
        // printDate is checked for null rather than emptiness, since it is not a string like the
        // fields above.
        if(saveDTO.getPrintDate() == null){
            throw new CustomException(MessageUtil.createRequired("printDate"));
        }

    }

    /**
     * 获取需要批量编辑的公文ID集合
     */
    private List<String> getIdList(List<DeptBatchUpdateDTO> updateDTOList){
        // Returns null rather than an empty list when the input is null or empty.
        List<String> idList = null;
        if(CollectionUtils.isNotEmpty(updateDTOList)){
            // The ids keep the request order and any duplicates: DTOs with ids "a", "b", "a" give
            // ["a", "b", "a"].
            idList = updateDTOList.stream().map(item -> item.getId()).collect(Collectors.toList());
        }
        return idList;
    }


}
