/*
 * Exposes HTTP endpoints under /dept/dept-document-file for handling local files attached to
 * documents: creating a document from an uploaded file, re-uploading it, adding or removing
 * attachments and main-text files, saving main text, and relaying OFD-to-PNG conversion. Each
 * endpoint maps request parameters onto one FileLocalService call and returns that call's result,
 * apart from saveMain, which ignores it. Only fileLocalAllHandle uses CommonFileService, to store
 * the raw upload first and get the file id the later processing needs. The @Log and
 * @DocumentOperInfo annotations tag most endpoints with an operation type and an audit title.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.annotation.Log;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.enums.BusinessType;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.dept.annotation.DocumentOperInfo;
import com.telrenex.element.dept.model.DeptDocumentFileVO;
import com.telrenex.element.dept.model.DeptOfdToPngVO;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.FileLocalService;
import com.telrenex.system.service.CommonFileService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(tags = "本地文件处理相关接口")
@RestController
@RequestMapping("/dept/dept-document-file")
public class DeptDocumentFileController {

    /**
     * Used only by fileLocalAllHandle, to record a request that arrives without a file.
     */
    private static final Logger log = LoggerFactory.getLogger(DeptDocumentFileController.class);
    @Autowired
    DeptDocumentService deptDocumentService;
    /**
     * Every endpoint hands its work to this service.
     */
    @Autowired
    FileLocalService fileLocalService;

    /**
     * Stores a raw multipart upload and returns its file id, which fileLocalAllHandle then passes
     * into local processing.
     */
    @Autowired
    CommonFileService commonFileService;

    /**
     * Creates a document from a file that was already uploaded, so the caller must first obtain
     * fileId through a separate upload.
     */
    @DocumentOperInfo(state = "INSERT")
    @PostMapping("/fileLocalHandle")
    @ApiOperation("本地文件上传后续处理")
    @Log(title = "本地文件处理相关接口-新增公文", businessType = BusinessType.INSERT, message = "公文，新增公文名称为：")
    public Result<String> fileLocalHandle(@ApiParam(name = "fileId", value = "文件Id", required = true) @RequestParam String fileId,
                                          @ApiParam(name = "directoryId", value = "资源目录id") @RequestParam(value = "directoryId", required = false) String directoryId,
                                          @ApiParam(name = "orgId", value = "组织树节点Id", required = true) @RequestParam String orgId,
                                          @ApiParam(name = "dataType", value = "数据类型：公文DOCUMENT，法律法规LAWS，不传默认是公文") @RequestParam(value = "dataType", required = false) String dataType) {
        // The service takes orgId before directoryId, the reverse of the request parameter order,
        // so keep that order when editing this call.
        Result<String> docIdRes = fileLocalService.localFileHandle(fileId, orgId, directoryId, dataType);
        return docIdRes;
    }

    /**
     * Combines upload and processing in one request: the file is stored first, and its new id then
     * goes through the same path as fileLocalHandle.
     */
    @DocumentOperInfo(state = "INSERT")
    @PostMapping("/fileLocalAllHandle")
    @ApiOperation("数科上传及后续处理")
    @Log(title = "本地文件处理相关接口-数科上传文件", businessType = BusinessType.INSERT, message = "公文，新增公文名称为：")
    public Result<String> fileLocalAllHandle(@ApiParam(name = "directoryId", value = "资源目录id") @RequestParam(value = "directoryId", required = false) String directoryId,
                                             @ApiParam(name = "orgId", value = "组织树节点Id", required = true) @RequestParam String orgId,
                                             @ApiParam(name = "file", value = "文件信息", required = true) @RequestParam MultipartFile file) throws Exception {
        // Spring normally rejects a missing required part before this method runs, so this check
        // mainly covers a null bound value; it throws rather than returning an error Result.
        if (file == null) {
            log.error("数科上传，没有对应的文件信息！");
            throw new CustomException("没有文件信息");
        }
        String fileId = commonFileService.uploadFile(file);
        // An empty id means the upload produced nothing, so processing is skipped and a generic
        // error Result is returned.
        if (StringUtils.isEmpty(fileId)) {
            return Result.error();
        }
        // dataType is always null here; the parameter description on fileLocalHandle says an
        // absent value means a document.
        Result<String> docIdRes = fileLocalService.localFileHandle(fileId, orgId, directoryId, null);
        return docIdRes;
    }

    /**
     * Attaches an annex to an existing document, using both the converted file id and the source
     * file id.
     */
    @DocumentOperInfo(state = "UPDATE")
    @PostMapping("/annexHandle")
    @ApiOperation("公文附件上传后续处理")
    @Log(title = "本地文件处理相关接口-公文附件上传", businessType = BusinessType.INSERT, message = "附件，新增附件公文名称为：")
    public Result<DeptDocumentFileVO> annexHandle(@ApiParam(name = "fileId", value = "转版文件Id", required = true) @RequestParam String fileId,
                                                  @ApiParam(name = "orgiFileId", value = "源文件Id", required = true) @RequestParam String orgiFileId,
                                                  @ApiParam(name = "documentId", value = "公文Id", required = true) @RequestParam String documentId) {
        Result<DeptDocumentFileVO> deptDocumentFileVoResult = fileLocalService.annexHandle(fileId, orgiFileId, documentId);
        return deptDocumentFileVoResult;
    }

    /**
     * Removes one annex, identified by docFileId, from the document given by documentId.
     */
    @DocumentOperInfo(state = "UPDATE")
    @PostMapping("/delAnnexFile")
    @ApiOperation("删除公文附件")
    @Log(title = "本地文件处理相关接口-删除公文附件", businessType = BusinessType.DELETE, message = "公文，删除公文附件名称为：")
    public Result<String> delAnnexFile(@ApiParam(name = "docFileId", value = "公文附件Id", required = true) @RequestParam String docFileId,
                                       @ApiParam(name = "documentId", value = "公文Id", required = true) @RequestParam String documentId) {
        Result<String> docIdRes = fileLocalService.delAnnexFile(docFileId, documentId);
        return docIdRes;
    }

    @DocumentOperInfo(state = "INSERT")
    @PostMapping("/fileLocalHandleAgain")
    @ApiOperation("重新上传后续处理")
    @Log(title = "本地文件处理相关接口-公文重新上传", businessType = BusinessType.UPDATE, message = "公文，重新上传公文名称为：")
    public Result<String> fileLocalHandleAgain(@ApiParam(name = "fileId", value = "文件Id", required = true) @RequestParam String fileId,
                                               @ApiParam(name = "documentId", value = "公文id", required = true) @RequestParam(value = "documentId", required = false) String documentId) {
        Result<String> docIdRes = fileLocalService.localFileHandleAgain(fileId, documentId);
        return docIdRes;
    }

    /**
     * Takes the same parameters as fileLocalHandleAgain but calls a different service method,
     * blockLocalFileHandleAgain.
     */
    @DocumentOperInfo(state = "INSERT")
    @PostMapping("/blockFileLocalHandleAgain")
    @ApiOperation("重新上传后续处理")
    @Log(title = "本地文件处理相关接口-公文重新上传", businessType = BusinessType.UPDATE, message = "公文，重新上传公文名称为：")
    public Result<String> blockFileLocalHandleAgain(@ApiParam(name = "fileId", value = "文件Id", required = true) @RequestParam String fileId,
                                               @ApiParam(name = "documentId", value = "公文id", required = true) @RequestParam(value = "documentId", required = false) String documentId) {
        Result<String> docIdRes = fileLocalService.blockLocalFileHandleAgain(fileId, documentId);
        return docIdRes;
    }

    /**
     * Requires the collection:check:uploadtxt permission, checked by the ss bean before the method
     * runs.
     */
    @DocumentOperInfo(state = "INSERT")
    @PreAuthorize("@ss.hasAnyPermi('collection:check:uploadtxt')")
    @ApiOperation("保存正文")
    @Log(title = "本地文件处理相关接口-保存公文正文", businessType = BusinessType.INSERT, message = "公文，保存公文正文名称为：")
    @PostMapping("/saveMain")
    @ResponseBody
    public Result<String> saveMain(@ApiParam(name = "fileId", value = "文件Id", required = true) @RequestParam String fileId,
                             @ApiParam(name = "documentId", value = "公文ID") @RequestParam String documentId,
                             @ApiParam(name = "file", value = "文件", required = true) @RequestParam MultipartFile file) {
        // The service result is not read, so this endpoint returns ok unless the service throws.
        fileLocalService.saveMain(fileId, file, documentId);
        return Result.ok();
    }
    @ApiOperation("中转ofdservice")
    @PostMapping("/ofdToPng")
    public String ofdToPng(DeptOfdToPngVO deptOfdToPngVO) {
        return fileLocalService.ofdToPng(deptOfdToPngVO);
    }

    /**
     * Works like annexHandle but calls mainFileHandle, for a document's main text instead of an
     * annex.
     */
    @DocumentOperInfo(state = "UPDATE")
    @PostMapping("/mainFileHandle")
    @ApiOperation("公文正文上传后续处理")
    @Log(title = "本地文件处理相关接口-公文正文上传", businessType = BusinessType.INSERT, message = "正文，新增正文公文名称为：")
    public Result<DeptDocumentFileVO> mainFileHandle(@ApiParam(name = "fileId", value = "转版文件Id", required = true) @RequestParam String fileId,
                                                     @ApiParam(name = "orgiFileId", value = "源文件Id", required = true) @RequestParam String orgiFileId,
                                                     @ApiParam(name = "documentId", value = "公文Id", required = true) @RequestParam String documentId) {
        Result<DeptDocumentFileVO> deptDocumentFileVoResult = fileLocalService.mainFileHandle(fileId, orgiFileId, documentId);
        return deptDocumentFileVoResult;
    }

}
