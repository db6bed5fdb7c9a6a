/*
 * Runs two kinds of queued document jobs inside transactions that roll back on any exception.
 * ocrHandleDocument resolves an OCR task to its stored file and sends the file for recognition. A
 * non-blank reply goes to the document service; blank replies are counted, and once the count
 * reaches errorCount the document is marked OCR_NO and its element check is rerun.
 * txtHandleDocument extracts body text, whose reply format depends on ofdSysType ("sk" uses
 * requestAnddealSkOrcResult polling). It then replaces the document's MAINTXT attachments with a
 * new encrypted txt file, stores a sensitive-word result and deletes the task.
 */
package com.telrenex.element.dept.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.common.utils.http.HttpUtils;
import com.telrenex.element.common.domain.modle.EleDocumentAuth;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentExtra;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.model.DeptDocumentAuthDTO;
import com.telrenex.element.dept.model.DeptDocumentDTO;
import com.telrenex.element.dept.model.DeptDocumentFileDTO;
import com.telrenex.element.dept.model.DeptDocumentForCheckAllDTO;
import com.telrenex.element.dept.model.DocumentCheckResultVO;
import com.telrenex.element.dept.service.DeptDocumentAuthService;
import com.telrenex.element.dept.service.DeptDocumentClassifyService;
import com.telrenex.element.dept.service.DeptDocumentExtraService;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.dept.service.FileLocalService;
import com.telrenex.element.dept.service.OcrAnalysisService;
import com.telrenex.element.system.domain.SyncOcr;
import com.telrenex.element.system.domain.SyncTxt;
import com.telrenex.element.system.service.SyncOcrService;
import com.telrenex.element.system.service.SyncTxtService;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 公文ocr解析服务
 *
 */
@Service
public class OcrAnalysisServiceImpl implements OcrAnalysisService {

    /**
     * 日志对象
     */
    private static final Logger log = LoggerFactory.getLogger(OcrAnalysisServiceImpl.class);

    /**
     * Failure count, default 2, at which OCR is given up; it is compared with >=, so with the
     * default the second blank reply marks the document.
     */
    @Value("${htwa.ocr.errorCount:2}")
    private Integer errorCount;

    /**
     * Chooses how txtHandleDocument reads the extraction reply: "sk" polls for the result, "wa"
     * reads the data field, and any other value walks result/lines arrays.
     */
    @Value("${htwa.ofdRW.sysType:wa}")
    private String ofdSysType ;

    /**
     * Base address to which "/ocr/query" is appended while polling in requestAnddealSkOrcResult.
     */
    @Value("${htwa.ofdRW.ipPort:http://10.3.3.55:9100}")
    private String ipPort ;

    /**
     * Milliseconds the polling loop may keep asking; the default 120000 is two minutes.
     */
    @Value("${htwa.ofdRW.timeout:120000}")
    private Integer ocrPollTimeout ;

    private final DeptDocumentFileService deptDocumentFileService;

    private final DeptDocumentService deptDocumentService;

    private final DzzwFileService dzzwFileService;

    private final FileLocalService fileLocalService;

    private final SyncOcrService syncOcrService;

    private final DocumentCheckService documentCheckService;

    private final DeptDocumentClassifyService deptDocumentClassifyService;

    private final DeptDocumentAuthService deptDocumentAuthService;

    private final DeptDocumentExtraService deptDocumentExtraService;

    private final SyncTxtService syncTxtService;
    
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void ocrHandleDocument(SyncOcr syncOcr) {
        // The task is re-read so one deleted since it was queued is skipped, but the rest of the
        // method reads the passed-in syncOcr, including its error count.
        SyncOcr currentTask  = syncOcrService.getById(syncOcr.getId());
        if(currentTask!=null) {
        	String id = syncOcr.getFileId();
            // The task's fileId is the id of a DeptDocumentFile link row, whose own fileId then
            // names the DzzwFile; a missing row at either step ends the method without logging or
            // counting an error.
            DeptDocumentFile deptDocumentFile = deptDocumentFileService.getById(id);

            if(deptDocumentFile!=null) {
           	 	String fileId = deptDocumentFile.getFileId();
                DzzwFile dzzwFile = dzzwFileService.getById(fileId);
                if (dzzwFile != null) {
                    log.info("开始执行ocr解析定时任务===================="+dzzwFile.getFileName());
                    // A blank string back from sendGetFile is the only case counted as a failure
                    // here.
                    String res = this.fileLocalService.sendGetFile(dzzwFile);
                    log.info("ocr解析任务结束===================="+res);
                    if (!StringUtils.isBlank(res)) {
                    	JSONObject jsonObject = JSONObject.parseObject(res);
                        // The parsed reply goes to the document service together with the task id
                        // and document id, and no further work is done here.
                        deptDocumentService.handleInfoDeptDocumentFromJson(syncOcr.getId(), syncOcr.getDocumentId(), jsonObject);
                    }else {
                    	// A null count is treated as zero, so the first failure stores 1; the
                    	// count is saved before the threshold test, so it persists even below the
                    	// threshold.
                    	syncOcr.setErrorCount(syncOcr.getErrorCount()== null ? 1 : syncOcr.getErrorCount()+1);
                        syncOcrService.updateSyncOcr(syncOcr);
                        // Example with errorCount 2: stored count 1 becomes 2, and 2 >= 2 so the
                        // document is marked. The count keeps rising on later failures, so each
                        // later blank reply repeats this branch.
                        if(syncOcr.getErrorCount() >= errorCount){
                        	DeptDocument deptDocument = deptDocumentService.getById(syncOcr.getDocumentId());
                        	if (deptDocument == null) {
                        		// If the document is gone, the method returns with the incremented
                        		// count already saved.
                        		return;
                        	}
                        	deptDocument.setOcrType("OCR_NO");
                        	deptDocumentService.updateById(deptDocument);
                        	
                    		// 公文信息
                    		DeptDocumentDTO deptDocumentDTO = new DeptDocumentDTO();
                    		// Only the id here and the two check fields below are set on this DTO
                    		// before it is passed to updDeptDocument.
                    		deptDocumentDTO.setId(deptDocumentFile.getDocumentId());
                    		// 要素检查信息
                    		DeptDocumentForCheckAllDTO deptDocumentForCheckAllDTO = new DeptDocumentForCheckAllDTO();
                    		// The check input starts as a copy of the document, and then the extra
                    		// row's properties are copied onto the same object.
                    		BeanUtils.copyProperties(deptDocument, deptDocumentForCheckAllDTO);
                    		// 拓展信息
                    		DeptDocumentExtra oldExtra = deptDocumentExtraService.getById(deptDocument.getId());
                    		if (oldExtra != null) {
                    		    BeanUtils.copyProperties(oldExtra, deptDocumentForCheckAllDTO);
                    		}
                    		
                    		// 类型信息
                    		List<String> classifyIdList = deptDocumentClassifyService.getClassifyIdListByDocId(deptDocument.getId());
                    		// The classify list, and below the auth list, are set only when
                    		// non-empty; otherwise the DTO keeps whatever default it has.
                    		if (CollectionUtils.isNotEmpty(classifyIdList)) {
                    		    deptDocumentForCheckAllDTO.setClassifyIdList(classifyIdList);
                    		}
                    		// 权限信息
                    		List<EleDocumentAuth> eleDocumentAuthList = deptDocumentAuthService.getByDocId(deptDocument.getId());
                    		if (CollectionUtils.isNotEmpty(eleDocumentAuthList)) {
                    		    // Auth entities are converted one by one into new
                    		    // DeptDocumentAuthDTO instances.
                    		    List<DeptDocumentAuthDTO> authList = BeanUtils.copyListProperties(eleDocumentAuthList, DeptDocumentAuthDTO::new);
                    		    deptDocumentForCheckAllDTO.setAuthList(authList);
                    		}

                    		// OCR多次失败，重新执行公文检查
                    		DocumentCheckResultVO documentCheckResult = documentCheckService.getDocumentCheckResult(deptDocument.getDataType(), deptDocumentForCheckAllDTO);
                    		// With a null result the check fields stay unset, but the update below
                    		// still runs.
                    		if (documentCheckResult != null) {
                    		    deptDocumentDTO.setCheckResult(documentCheckResult.getCheckResult());
                    		    deptDocumentDTO.setCheckResultMessage(documentCheckResult.getCheckResultMessage());
                    		}
                    		deptDocumentService.updDeptDocument(deptDocumentDTO);
                        }
                    }
                }
            }

        }else {
        	// Only the document id of the skipped task is logged.
        	log.info("ocr解析任务已被删除,本次解析跳过===================="+syncOcr.getDocumentId());
        }
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void txtHandleDocument(SyncTxt syncTxt) {
        // content stays null unless a parser branch sets it; null and empty are both treated below
        // as "no text found".
        String content =null;
        DeptDocument deptDocument = null;
        if(syncTxt!=null) {
            // The document may be null; the text is still stored and linked under syncTxt's
            // documentId, and only the document updates are skipped.
            deptDocument = deptDocumentService.getById(syncTxt.getDocumentId());
            String id = syncTxt.getFileId();
            // Unlike the OCR task, this fileId names a DzzwFile directly, with no link row in
            // between.
            DzzwFile dzzwFile = dzzwFileService.getById(id);
            if(dzzwFile!=null){
                String res = this.fileLocalService.sendFileToContent(dzzwFile);
                log.info("解析正文完成res："+res);
                JSONObject jsonObject = null;
                // A parse failure is only logged and leaves jsonObject null. The "sk" branch then
                // throws, and the other two branches yield empty text.
                try {
                	jsonObject = JSONObject.parseObject(res);
					
				} catch (Exception e) {
					log.error("获取正文异常", e);
				}

                JSONArray resultJson = null;
                // The comparison is literal and case-sensitive, so any other spelling falls to the
                // last branch.
                if (ofdSysType.equals("sk")) {
                    content = this.requestAnddealSkOrcResult(jsonObject);
                }else if(ofdSysType.equals("wa")) {
                	
                	// A missing data field gives null content, which counts as no text.
                	content= jsonObject==null ? "" : jsonObject.getString("data");
                }else {
                	// Example: {"result":[{"lines":[{"lineText":"A"},{"lineText":"B"}]}]} gives
                	// "A\r\nB\r\n"; a missing lineText is appended as the text "null".
                	resultJson = jsonObject == null ? null : jsonObject.getJSONArray("result");
                	StringBuffer str = new StringBuffer();
                	if(CollectionUtils.isNotEmpty(resultJson)){
                        List<Map> resultList = resultJson.toJavaList(Map.class);
                        if(CollectionUtils.isNotEmpty(resultList)){
                            resultList.forEach(result -> {
                                // Entries without lines are skipped; lines is re-parsed from its
                                // string form before it is read.
                                Object ob = result==null ? null : result.get("lines");
                                if(ob!=null){
                                    JSONArray linesArray= JSONArray.parseArray(ob.toString());
                                    if(CollectionUtils.isNotEmpty(linesArray)){
                                        List<Map> linesList = linesArray.toJavaList(Map.class);
                                        if(CollectionUtils.isNotEmpty(linesList)){
                                            linesList.forEach(d->{
                                                str.append(d.get("lineText")).append("\r\n");
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }
                	content = str.toString();
                }

                // With no text, no txt file is created and existing MAINTXT links are kept, but
                // the task is still deleted, so it will not be retried.
                if(!StringUtils.isNotEmpty(content)){
                	// 没识别出正文，修改公文解析状态为OCR_YES
                	if (deptDocument != null) {
                		DeptDocumentDTO deptDocumentDTO = new DeptDocumentDTO();
                		// The whole document is copied so the update carries its current fields
                		// together with the new OCR state.
                		BeanUtils.copyProperties(deptDocument, deptDocumentDTO);
                		deptDocumentDTO.setOcrType("OCR_YES");
                		deptDocumentService.updDeptDocument(deptDocumentDTO);
                	}
                	syncTxtService.removeById(syncTxt.getId());
                	return;
                }
    			if (deptDocument != null) {
    				// Selects every MAINTXT link of this document so the new txt file becomes the
    				// only one.
    				LambdaQueryWrapper<DeptDocumentFile> query = Wrappers.lambdaQuery(DeptDocumentFile.class)
    						.eq(DeptDocumentFile::getFileType, "MAINTXT").eq(DeptDocumentFile::getDocumentId,
    								deptDocument.getId());
    				List<DeptDocumentFile> deptDocumentFiles = deptDocumentFileService.list(query);
    				// 先删除原本存在的正文文件
    				if (deptDocumentFiles != null && deptDocumentFiles.size() > 0) {
    					// Each old link removes both its stored file row and the link row itself.
    					for (DeptDocumentFile documentFile : deptDocumentFiles) {
    						// 附件文件表
    						dzzwFileService.removeById(documentFile.getFileId());
    						// 公文附件附属
    						deptDocumentFileService.removeById(documentFile.getId());
    					}
    				}
    				
    				// 公文内容检查，更新公文的敏感词结果
    				DeptDocumentDTO deptDocumentDTO = new DeptDocumentDTO();
    				BeanUtils.copyProperties(deptDocument, deptDocumentDTO);
    				// 更新OCR状态
    				deptDocumentDTO.setOcrType("OCR_YES");
    				
    				// Only the content is checked here; its sub-check message is stored as the
    				// document's sensitive-word result.
    				DocumentCheckResultVO documentCheckResult = documentCheckService.getContentCheckResult(content);
    				if (documentCheckResult != null) {
    					deptDocumentDTO.setSensitiveCheckResultMessage(documentCheckResult.getSubCheckResultMessage());
    				}
    				// 修改公文
    				deptDocumentService.updDeptDocument(deptDocumentDTO);
    			}

                // 公文内容改存txt格式
                DzzwFile contentFile = this.fileLocalService.saveContentTxt(content==null ?"" :content);

                // 加密
                try {
                    // The txt file is read, encrypted and written back to the same path. A failure
                    // becomes a CustomException, which rolls back this transaction, including the
                    // link deletions above.
                    EncodeUtil.writeFile(contentFile.getFilePath(),EncodeUtil.encryptFile(EncodeUtil.readFile(contentFile.getFilePath())));
                } catch (Exception e) {
                    throw new CustomException("txt文件加密异常！");
                }


                // 正文文件id入库更新
                if (contentFile != null) {
                    // A new link row ties the txt file to the task's document id as type MAINTXT.
                    log.info("正本解析完成，存入文件表，公文id=" + syncTxt.getDocumentId() + ", 正文文件id=" + contentFile.getId());
                    DeptDocumentFileDTO contentDeptDocumentFileDTO = new DeptDocumentFileDTO();
                    // 新增附件绑定关系
                    contentDeptDocumentFileDTO.setDocumentId(syncTxt.getDocumentId());
                    contentDeptDocumentFileDTO.setFileType("MAINTXT");
                    contentDeptDocumentFileDTO.setFileId(contentFile.getId());
                    contentDeptDocumentFileDTO.setFileName(contentFile.getFileName());
                    // The md5 helper is passed the file name, not the file's bytes.
                    contentDeptDocumentFileDTO.setMd5(FileUtils.getMd5(contentFile.getFileName(), 16));
                    // The size is read after encryption, so it is the size of the encrypted file
                    // on disk; it is stored as a string.
                    int contentFileSize = FileUtils.getFileSize(contentFile.getFilePath());
                    contentDeptDocumentFileDTO.setFileSize(contentFileSize + "");
                    deptDocumentFileService.insertDeptDocumentFile(contentDeptDocumentFileDTO);
                }
                // The task is deleted only after the text has been stored and linked.
                syncTxtService.removeById(syncTxt.getId());

            }else{
            	// When the file row is missing, the task's count is raised and saved and the task
            	// stays queued; no threshold is applied to this count here.
            	syncTxt.setErrorCount(syncTxt.getErrorCount()== null ? 1 : syncTxt.getErrorCount()+1);
            	syncTxtService.updateSyncOcr(syncTxt);
            }
        }

    }
    
    /**
     * Polls "/ocr/query" with the id from the initial response until a 200 answer that is not
     * "retry" and has a result, or until ocrPollTimeout elapses. Empty bodies, other codes, "retry"
     * and missing results all poll again.
     */
    public String requestAnddealSkOrcResult(JSONObject jsonObject){
        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        StringBuilder stringBuilder = null;
        // 如果初始化正文解析已异常 直接抛出异常
        if (jsonObject == null || jsonObject.get("id") == null) {
			throw new CustomException("正文识别失败，请重试！");
		}

        // 在超时时间内轮询解析结果
        while (endTime - startTime < this.ocrPollTimeout) {
            // A fresh builder is made each pass, so text never carries over from an earlier reply.
            stringBuilder = new StringBuilder();

            endTime = System.currentTimeMillis();
            String id;
            try {
                id = String.valueOf(jsonObject.get("id"));
                // The same id is sent as the query string on every pass.
                String queryResponse = HttpUtils.sendGet(this.ipPort + "/ocr/query", "id=" + id);
                if (StringUtils.isEmpty(queryResponse)) {
                    continue;
                } else {
                    JSONObject result = JSONObject.parseObject(queryResponse);
                    if (result != null) {
                        // code is compared as text, so a missing code reads as "null" and leads to
                        // another pass.
                        if (!String.valueOf(result.get("code")).equals("200")) {
                            continue;
                        } else {
                            if (String.valueOf(result.get("code")).equals("200") && String.valueOf(result.get("message")).equals("retry")) {
                                continue;
                            } else {
                                if (result.get("result") == null) {
                                    continue;
                                } else {
                                    // Example:
                                    // {"code":200,"result":[{"content":[{"text":"A"},{"text":"B"}]}]}
                                    // gives "A\r\nB\r\n"; a missing text is appended as "null".
                                    List<Object> textObject = (List)result.get("result");
                                    for (Object o : textObject) {
                                        if (o != null) {
                                            JSONObject txt = JSONObject.parseObject(String.valueOf(o));
                                            if (txt != null) {
                                                if (txt.get("content") != null) {
                                                    List<Object> contentList = (List)txt.get("content");
                                                    if (contentList != null && contentList.size()> 0) {
                                                        for (Object text : contentList) {
                                                            JSONObject js = JSONObject.parseObject(String.valueOf(text));
                                                            if (js != null) {
                                                                String str = String.valueOf(js.get("text"));
                                                                stringBuilder.append(str).append("\r\n");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // The first accepted reply ends polling, even when it held no
                                    // content and the string is empty.
                                    return stringBuilder.toString();
                                }
                            }
                        }
                    } else {
                        continue;
                    }
                }
            } catch (Exception e) {
                // Any exception, from the request, the parsing or the List casts, ends polling
                // with this error instead of retrying.
                throw new CustomException("正文解析超时，请重试！");
            }
        }

        // Text is appended only on the pass that returns, so a builder left from the last pass
        // holds no text here.
        return stringBuilder.toString();
    }

    /**
     * All collaborators are supplied through this constructor, which lets every service field be
     * final.
     */
    public OcrAnalysisServiceImpl(DeptDocumentFileService deptDocumentFileService, DeptDocumentService deptDocumentService,
			DzzwFileService dzzwFileService, FileLocalService fileLocalService, SyncOcrService syncOcrService,
			DocumentCheckService documentCheckService, DeptDocumentClassifyService deptDocumentClassifyService,
			DeptDocumentAuthService deptDocumentAuthService, DeptDocumentExtraService deptDocumentExtraService,
			SyncTxtService syncTxtService) {
        
    	this.deptDocumentFileService = deptDocumentFileService;
		this.deptDocumentService = deptDocumentService;
		this.dzzwFileService = dzzwFileService;
		this.fileLocalService = fileLocalService;
		this.syncOcrService = syncOcrService;
		this.documentCheckService = documentCheckService;
		this.deptDocumentClassifyService = deptDocumentClassifyService;
		this.deptDocumentAuthService = deptDocumentAuthService;
		this.deptDocumentExtraService = deptDocumentExtraService;
		this.syncTxtService = syncTxtService;
    }

}
