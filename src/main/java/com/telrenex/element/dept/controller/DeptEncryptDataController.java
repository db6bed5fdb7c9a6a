/*
 * Lets a caller name tables by keyword and rewrites every row of each named table in place. For
 * each keyword, the matching service loads the whole table with list() and writes the same
 * entities back through saveOrUpdateBatch. Whatever the persistence layer does to these entities
 * on save is therefore applied to every existing row. Keywords are handled one at a time in
 * request order, each with its own load and batch write. Unknown keywords are ignored, and the
 * endpoint returns ok unless a service call throws.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.core.controller.BaseController;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.service.DeptAccessApplyMainService;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.model.DeptEncryptDataParams;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.trans.domain.TransData;
import com.telrenex.element.trans.domain.TransDataFile;
import com.telrenex.element.trans.domain.TransDataJson;
import com.telrenex.element.trans.service.ITransDataFileService;
import com.telrenex.element.trans.service.ITransDataJsonService;
import com.telrenex.element.trans.service.ITransDataService;
import com.telrenex.exchange.entity.ExReceiveFile;
import com.telrenex.exchange.entity.ExReceiveGroup;
import com.telrenex.exchange.entity.ExSendFile;
import com.telrenex.exchange.entity.ExSendGroup;
import com.telrenex.exchange.entity.ExSendJobFile;
import com.telrenex.exchange.service.ExReceiveFileService;
import com.telrenex.exchange.service.ExReceiveGroupService;
import com.telrenex.exchange.service.ExSendFileService;
import com.telrenex.exchange.service.ExSendGroupService;
import com.telrenex.exchange.service.ExSendJobFileService;
import com.telrenex.message.entity.DzzwMessage;
import com.telrenex.message.service.DzzwMessageService;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 部门数据库字段加密
 *
 */
@RestController
@Api(tags = "部门数据库字段加密")
@RequestMapping("/dept/deptEncryptData")
@AllArgsConstructor
public class DeptEncryptDataController extends BaseController {

    /**
     * Keyword values the request can name; a keyword triggers work only if the switch below has a
     * case for it.
     */
    public static final String DZZW_FILE = "DZZW_FILE";
    public static final String DZZW_MESSAGE = "DZZW_MESSAGE";
    public static final String EX_RECEIVE_FILE = "EX_RECEIVE_FILE";
    public static final String EX_RECEIVE_GROUP = "EX_RECEIVE_GROUP";
    public static final String EX_SEND_FILE = "EX_SEND_FILE";
    public static final String EX_SEND_GROUP = "EX_SEND_GROUP";
    private static final String EX_SEND_JOB_FILE = "EX_SEND_JOB_FILE";
    private static final String TRANS_DATA = "TRANS_DATA";
    private static final String TRANS_DATA_FILE = "TRANS_DATA_FILE";
    private static final String TRANS_DATA_JSON = "TRANS_DATA_JSON";
    private static final String DEPT_DOCUMENT = "DEPT_DOCUMENT";
    private static final String DEPT_DOCUMENT_FILE = "DEPT_DOCUMENT_FILE";
    private static final String CEN_DOCUMENT = "CEN_DOCUMENT";
    private static final String CEN_DOCUMENT_FILE = "CEN_DOCUMENT_FILE";
    private static final String ACCESS_APPLY_MAIN = "ACCESS_APPLY_MAIN";
    private static final String DOCUMENT_FILE_QR = "DOCUMENT_FILE_QR";
    private static final String CEN_COM_ORI_DOCUMENT = "CEN_COM_ORI_DOCUMENT";
    private static final String GRAPH_DOCUMENT_FILE = "GRAPH_DOCUMENT_FILE";
    private static final String GRAPH_USER_RECOMMEND_DOCUMENT = "GRAPH_USER_RECOMMEND_DOCUMENT";
    private static final String SUPERVISE_DOCUMENT_INFO = "SUPERVISE_DOCUMENT_INFO";
    private static final String DATA_EXCEPTION_DOCUMENT = "DATA_EXCEPTION_DOCUMENT";

    private final DzzwFileService dzzwFileService;
    private final DzzwMessageService dzzwMessageService;
    private final ExReceiveFileService exReceiveFileService;
    private final ExReceiveGroupService exReceiveGroupService;
    private final ExSendFileService exSendFileService;
    private final ExSendGroupService exSendGroupService;
    private final ExSendJobFileService exSendJobFileService;
    private final DeptDocumentService deptDocumentService;
    private final DeptDocumentFileService deptDocumentFileService;
    private final DeptAccessApplyMainService deptAccessApplyMainService;
    private final ITransDataService iTransDataService;
    private final ITransDataFileService iTransDataFileService;
    private final ITransDataJsonService iTransDataJsonService;

    /**
     * Mapped to GET, so encryptDataParams is bound from query parameters, for example
     * keywords=DZZW_FILE&keywords=TRANS_DATA.
     */
    @GetMapping("/encryptEx")
    @ApiOperation("字段加密接口")
    public Result<String> encryptData(DeptEncryptDataParams encryptDataParams) {
        // With no keywords, nothing is read or written and the method still returns ok.
        if (CollectionUtils.isNotEmpty(encryptDataParams.getKeywords())) {
            // Tables are processed in the order given; a repeated keyword loads and rewrites the
            // same table again.
            for (String keyword : encryptDataParams.getKeywords()) {
                // A switch on a String throws NullPointerException for a null entry, which stops
                // the loop and skips the remaining keywords.
                switch (keyword) {
                    // Every case follows the same pattern: load all rows of one table into memory,
                    // then save that same list back in one batch.
                    case DZZW_FILE:
                        List<DzzwFile> dzzwFileList = dzzwFileService.list();
                        // The batch call is made only when the table has rows, so an empty table
                        // does no write.
                        if (CollectionUtils.isNotEmpty(dzzwFileList)) {
                            dzzwFileService.saveOrUpdateBatch(dzzwFileList);
                        }
                        break;
                    case DZZW_MESSAGE:
                        List<DzzwMessage> dzzwMessageList = dzzwMessageService.list();
                        if (CollectionUtils.isNotEmpty(dzzwMessageList)) {
                            dzzwMessageService.saveOrUpdateBatch(dzzwMessageList);
                        }
                        break;
                    // The exchange receive and send tables each have their own service and case;
                    // naming EX_RECEIVE_FILE does not touch EX_RECEIVE_GROUP.
                    case EX_RECEIVE_FILE:
                        List<ExReceiveFile> exReceiveFileList = exReceiveFileService.list();
                        if (CollectionUtils.isNotEmpty(exReceiveFileList)) {
                            exReceiveFileService.saveOrUpdateBatch(exReceiveFileList);
                        }
                        break;
                    case EX_RECEIVE_GROUP:
                        List<ExReceiveGroup> exReceiveGroupList = exReceiveGroupService.list();
                        if (CollectionUtils.isNotEmpty(exReceiveGroupList)) {
                            exReceiveGroupService.saveOrUpdateBatch(exReceiveGroupList);
                        }
                        break;
                    case EX_SEND_FILE:
                        List<ExSendFile> exSendFileList = exSendFileService.list();
                        if (CollectionUtils.isNotEmpty(exSendFileList)) {
                            exSendFileService.saveOrUpdateBatch(exSendFileList);
                        }
                        break;
                    case EX_SEND_GROUP:
                        List<ExSendGroup> exSendGroupList = exSendGroupService.list();
                        if (CollectionUtils.isNotEmpty(exSendGroupList)) {
                            exSendGroupService.saveOrUpdateBatch(exSendGroupList);
                        }
                        break;
                    case EX_SEND_JOB_FILE:
                        List<ExSendJobFile> exSendJobFileList = exSendJobFileService.list();
                        if (CollectionUtils.isNotEmpty(exSendJobFileList)) {
                            exSendJobFileService.saveOrUpdateBatch(exSendJobFileList);
                        }
                        break;
                    // This branch and DEPT_DOCUMENT_FILE go through the same document services the
                    // document-file endpoints use.
                    case DEPT_DOCUMENT:
                        List<DeptDocument> deptDocumentList = deptDocumentService.list();
                        if (CollectionUtils.isNotEmpty(deptDocumentList)) {
                            deptDocumentService.saveOrUpdateBatch(deptDocumentList);
                        }
                        break;
                    case DEPT_DOCUMENT_FILE:
                        List<DeptDocumentFile> deptDocumentFileList = deptDocumentFileService.list();
                        if (CollectionUtils.isNotEmpty(deptDocumentFileList)) {
                            deptDocumentFileService.saveOrUpdateBatch(deptDocumentFileList);
                        }
                        break;
                    // Access-apply rows come from the approval module's service, though the
                    // keyword follows the same naming as the others.
                    case ACCESS_APPLY_MAIN:
                        List<AccessApplyMain> accessApplyMainList = deptAccessApplyMainService.list();
                        if (CollectionUtils.isNotEmpty(accessApplyMainList)) {
                            deptAccessApplyMainService.saveOrUpdateBatch(accessApplyMainList);
                        }
                        break;
                    // The three transfer tables are separate keywords, so a caller who wants all
                    // of them must list TRANS_DATA, TRANS_DATA_FILE and TRANS_DATA_JSON.
                    case TRANS_DATA:
                        List<TransData> transDataList = iTransDataService.list();
                        if (CollectionUtils.isNotEmpty(transDataList)) {
                            iTransDataService.saveOrUpdateBatch(transDataList);
                        }
                        break;
                    case TRANS_DATA_FILE:
                        List<TransDataFile> transDataFileList = iTransDataFileService.list();
                        if (CollectionUtils.isNotEmpty(transDataFileList)) {
                            iTransDataFileService.saveOrUpdateBatch(transDataFileList);
                        }
                        break;
                    case TRANS_DATA_JSON:
                        List<TransDataJson> transDataJsonList = iTransDataJsonService.list();
                        if (CollectionUtils.isNotEmpty(transDataJsonList)) {
                            iTransDataJsonService.saveOrUpdateBatch(transDataJsonList);
                        }
                        break;
                    // Any keyword without a case, including misspelled ones, is skipped without
                    // error, so a typo shows up only as a table left unchanged.
                    default:
                        break;
                }
            }

        }
        // The response does not say which tables were processed; a failure inside a case surfaces
        // as an exception instead of a non-ok Result.
        return Result.ok();
    }
}
