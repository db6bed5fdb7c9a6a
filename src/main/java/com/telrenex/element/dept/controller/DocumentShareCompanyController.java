/*
 * Provides the /dept/documentShareCompany endpoints for sharing documents with units. One returns
 * a paged, sortable list of share entries, and the other creates shares. Both hand their work to
 * DocumentShareCompanyService. The create path validates the request first and returns a success
 * result with no data.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.annotation.Log;
import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.BusinessType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.dept.model.DocumentShareCompanyQueryDTO;
import com.telrenex.element.dept.model.DocumentShareCompanySaveDTO;
import com.telrenex.element.dept.model.DocumentShareCompanyVO;
import com.telrenex.element.dept.service.DocumentShareCompanyService;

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
 * 单位公文共享 前端控制器
 * </p>
 *
 */
@Api(tags = "单位公文共享")
@RestController
@RequestMapping("/dept/documentShareCompany")
public class DocumentShareCompanyController extends BaseController {

    @Autowired
    DocumentShareCompanyService documentShareCompanyService;

    /**
     * 文件列表
     */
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
    public TableDataInfo<List<DocumentShareCompanyVO>> getDocumentList(DocumentShareCompanyQueryDTO documentShareCompanyQueryDTO) {
        // Paging and then ordering are set up right before the service query, and the service
        // builds and returns the paged table itself.
        startPage();
        startOrderBy();
        TableDataInfo<List<DocumentShareCompanyVO>> documentList = documentShareCompanyService.getDocumentList(documentShareCompanyQueryDTO);
        return documentList;
    }

    /**
     * 新增分享
     */
    @PostMapping(value = {"/shareDocument"})
    @ApiOperation("新增分享")
    @Log(title = "单位公文共享-新增分享", businessType = BusinessType.INSERT, message = "个人分享公文：")
    public Result<String> shareDocument(@RequestBody DocumentShareCompanySaveDTO documentShareCompanySaveDTO) {
        // All three checks must pass before sharing: a body must be present, its documentId
        // collection must hold at least one entry, and the idList of target units must be
        // non-empty.
        if (documentShareCompanySaveDTO == null) {
            throw new CustomException("传入参数不能为空");
        }
        if (CollectionUtils.isEmpty(documentShareCompanySaveDTO.getDocumentId())) {
            throw new CustomException("documentId必传");
        }
        if (CollectionUtils.isEmpty(documentShareCompanySaveDTO.getIdList())) {
            throw new CustomException("被分享单位必传");
        }

        documentShareCompanyService.shareDocument(documentShareCompanySaveDTO);
        // Returns success with no data, so the caller gets no identifiers for the shares created.
        return Result.ok();
    }
}
