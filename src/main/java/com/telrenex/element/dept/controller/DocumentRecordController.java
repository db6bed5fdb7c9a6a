/*
 * Serves the /doc/record endpoints for archive records. They finish a local file upload for a
 * given organisation node and data type, edit one record, and batch-edit several. The edit
 * handlers compare the caller's security level from the token service with the level in the
 * request, then delegate to the check service, while the upload handler passes straight to the
 * file service. Failures are raised as CustomException. After saving, the single edit reloads the
 * document and puts its file name on the request through LogRequestUtil.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.annotation.Log;
import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.enums.BusinessType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.annotation.DocumentOperInfo;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.model.DeptBatchUpdateRecordDTO;
import com.telrenex.element.dept.model.DocumentRecordSaveDTO;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.dept.service.FileLocalService;
import com.telrenex.framework.service.TokenService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 档案资源相关接口
 *
 */
@Api(tags = "公文档案相关接口")
@RestController
@RequestMapping("/doc/record")
public class DocumentRecordController extends BaseController {

    @Autowired
    DocumentCheckService documentCheckService;

    @Autowired
    FileLocalService fileLocalService;

    @Autowired
    TokenService tokenService;

    @Autowired
    DeptDocumentService deptDocumentService;


    /**
     * 数据档案本地文件后续处理相关接口
     */
    @DocumentOperInfo(state = "INSERT")
    @PostMapping("/recordHandle")
    @ApiOperation(value = "档案上传后续处理")
    @Log(title = "公文档案相关接口-档案上传后续处理", businessType = BusinessType.INSERT, message = "档案，新增档案名称为：")
    public Result<String> recordLocalHandle(@ApiParam(name = "fileId", value = "文件Id", required = true)
                                            @RequestParam String fileId,
                                            @ApiParam(name = "directoryId", value = "资源目录id")
                                            @RequestParam(value = "directoryId", required = false) String directoryId,
                                            @ApiParam(name = "orgId", value = "组织树节点Id", required = true)
                                            @RequestParam String orgId,
                                            @ApiParam(name = "dataType", value = "数据类型：个人档案PERSON_DOSSIER，档案DOSSIER", required = true)
                                            @RequestParam String dataType
                                            ) {
        // The service takes orgId before directoryId, the reverse of this method's parameter
        // order; directoryId may be null because it is optional, and dataType is passed through
        // unchecked.
        Result<String> docIdRes = fileLocalService.recordHandle(fileId, orgId, directoryId, dataType);
        return docIdRes;
    }


    /**
     * 修改档案详情
     * @param saveDTO 档案model
     */
    @PostMapping("/updateDetail")
    @ApiOperation(value = "修改公文详情")
    @Log(title = "公文档案相关接口-修改档案详情", businessType = BusinessType.UPDATE, message = "档案，被修改的档案名称为：")
    @DocumentOperInfo(state = "UPDATE")
    public Result<String> updateDocumentInfo(@RequestBody DocumentRecordSaveDTO saveDTO) {
        // The caller's level is compared with the record's requested level before anything is
        // saved, so a failed check stops the request before the save runs.
        if (!SecurityLevelUtils.isHaveSecLevel(
                tokenService.getLoginUser().getUser().getSecurityLevel(),
                saveDTO.getSecLevel())
        ) {
            throw new CustomException("用户密级低于档案密级！");
        }
        // saveDocumentRecord returns the stored document id, which is then used to reload the
        // document for its file name.
        String documentId = documentCheckService.saveDocumentRecord(saveDTO);
        DeptDocument deptDocument = deptDocumentService.getById(documentId);
        // Stores the file name under the request attribute key "single"; this runs after the save,
        // so the name is read from the saved record.
        LogRequestUtil.setAttribute("single", deptDocument.getFileName());
        return Result.ok(documentId);
    }

    /**
     * 批量更新文件
     * @param updateDTO 更新model
     */
    @PostMapping("/batchUpdateRecordDetails")
    @ApiOperation(value = "批量修改")
    public Result<List<String>> batchUpdateRecordDetails(@RequestBody DeptBatchUpdateRecordDTO updateDTO) {
        if (updateDTO == null) {
            throw new CustomException("传入参数不能为空");
        }
        // As in the single update, the level check applies only when a security level is supplied;
        // the ids returned are those sent in the request.
        if (StringUtils.isNotEmpty(updateDTO.getSecLevel())) {
            if (!SecurityLevelUtils.isHaveSecLevel(tokenService.getLoginUser().getUser().getSecurityLevel(), updateDTO.getSecLevel())) {
                throw new CustomException("用户密级低于档案密级！");
            }
        }
        documentCheckService.batchUpdateRecordDetails(updateDTO);
        return Result.ok(updateDTO.getIds());
    }

    /**
     * Validates a single-record save, stopping at the first missing field in the order written and
     * naming that field through MessageUtil.createRequired. sercLimit is required only when
     * SecurityLevelUtils.isSecurity reports the level as classified. printDate only needs to be
     * non-null, and classifyIdList must be non-empty.
     */
    private void checkUpdateInfoParam(DocumentRecordSaveDTO saveDTO) {
        if (saveDTO == null) {
            throw new CustomException("传入参数不能为空");
        }
        if (StringUtils.isEmpty(saveDTO.getId())) {
            throw new CustomException(MessageUtil.createRequired("id"));
        }
        if (StringUtils.isEmpty(saveDTO.getShareAuthority())) {
            throw new CustomException(MessageUtil.createRequired("shareAuthority"));
        }
        if (StringUtils.isEmpty(saveDTO.getSecLevel())) {
            throw new CustomException(MessageUtil.createRequired("secLevel"));
        }
        if (SecurityLevelUtils.isSecurity(saveDTO.getSecLevel())) {// 涉密
            if (StringUtils.isEmpty(saveDTO.getSercLimit())) {
                throw new CustomException(MessageUtil.createRequired("sercLimit"));
            }
        }
        if (StringUtils.isEmpty(saveDTO.getDocType())) {
            throw new CustomException(MessageUtil.createRequired("docTyp"));
        }
        if (CollectionUtils.isEmpty(saveDTO.getClassifyIdList())) {
            throw new CustomException(MessageUtil.createRequired("classifyIdList"));
        }
        if (StringUtils.isEmpty(saveDTO.getSendOffice())) {
            throw new CustomException(MessageUtil.createRequired("sendOffice"));
        }
        if (StringUtils.isEmpty(saveDTO.getSendCode())) {
            throw new CustomException(MessageUtil.createRequired("sendCode"));
        }
        if (StringUtils.isEmpty(saveDTO.getSignPeople())) {
            throw new CustomException(MessageUtil.createRequired("signPeople"));
        }
        if (StringUtils.isEmpty(saveDTO.getTitle())) {
            throw new CustomException(MessageUtil.createRequired("title"));
        }
        if (StringUtils.isEmpty(saveDTO.getMainSendOffice())) {
            throw new CustomException(MessageUtil.createRequired("mainSendOffice"));
        }
        if (saveDTO.getPrintDate() == null) {
            throw new CustomException(MessageUtil.createRequired("printDate"));
        }
    }
}
