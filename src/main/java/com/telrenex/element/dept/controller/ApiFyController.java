/*
 * Receives two callbacks under /api/gwjc, each carrying a Base64 file and a document id (wsid).
 * The save callback validates input and looks up the document's main file. It writes the decoded
 * bytes to a new dated file of the same type under the configured base path, records it as a
 * DzzwFile and encrypts the stored file in place. It then passes the new file id and the operator
 * and unit fields to FileLocalService.callbackCheckFromFy. The compare callback validates input
 * and lets FileLocalService.saveFileFromFy store the file before the same callbackCheckFromFy
 * step.
 */
package com.telrenex.element.dept.controller;

import com.telrenex.common.core.domain.Result;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.DateUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.dept.model.SaveDocCheck;
import com.telrenex.element.dept.model.SaveDocCompareCheck;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.FileLocalService;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.CommonFileService;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.SysInitConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;


@Api(tags = "Fy公文检查后回调对接相关接口")
@RestController
@RequestMapping("/api/gwjc")
public class ApiFyController {

    private static final Logger log = LoggerFactory.getLogger(ApiFyController.class);

    FileLocalService fileLocalService;

    CommonFileService commonFileService;

    SysInitConfigService sysInitConfigService;

    DeptDocumentFileService deptDocumentFileService;

    DzzwFileService dzzwFileService;

    /**
     * 文档检测保存接口
     * @param saveDocCheck
     * @return
     * @throws Exception
     */
    @PostMapping("/saveFile")
    @ApiOperation("公文检查后回调接口")
    public Result<String> callBackFromFyToSave(@RequestBody SaveDocCheck saveDocCheck) throws Exception {
        checkParam(saveDocCheck);
        DzzwFile mainFileInfo = deptDocumentFileService.getMainFileInfo(saveDocCheck.getWsid());
        log.info("fy对接公文检查========================================="+ mainFileInfo.getFileName());

        //获取文件
        byte fileBytes[] = java.util.Base64.getMimeDecoder().decode(saveDocCheck.getFile());
        // Starts as null so the finally block closes the stream only if it was opened.
        OutputStream out = null;
        //创建写入的文件名
        try {
            // Base directory comes from the system configuration entry keyed by the filePath enum
            // name.
            String filePath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
            String fileName = IdUtils.fastSimpleUUID();

            //path是文件路径，filename是文件名，fileType为文件格式
            String newFileName = DateUtils.datePath() + "/" + fileName;
            // Its return value is the full path that is written to and stored on the record.
            String savedPath = FileUtils.creatFileByCondition(mainFileInfo.getFileType(), filePath, newFileName);
            //创建写入流
            out = new FileOutputStream(savedPath, true);
            out.write(fileBytes, 0, fileBytes.length);
            out.flush();
            log.info("fy写入文件成功====================filePath="+savedPath);
            //保存文件记录
            DzzwFile dzzwFile = new DzzwFile();
            dzzwFile.setFileName(mainFileInfo.getFileName());
            dzzwFile.setFilePath(savedPath);
            dzzwFile.setFileType(mainFileInfo.getFileType());
            dzzwFile.setDelFlag("0");
            dzzwFileService.save(dzzwFile);
            // Runs after the bytes are flushed and the record is saved: the file is read back,
            // encrypted, and written over the plaintext at the same path.
            EncodeUtil.writeFile(dzzwFile.getFilePath(), EncodeUtil.encryptFile(EncodeUtil.readFile(dzzwFile.getFilePath())));
            Result<String> stringResult = fileLocalService.callbackCheckFromFy(saveDocCheck.getWsid(), dzzwFile.getId(),
                    saveDocCheck.getCzrbm(), saveDocCheck.getCzrbmmc(),
                    saveDocCheck.getDwbm(), saveDocCheck.getDwmc());
            return stringResult;
        }catch (Exception e){
            log.error("fy公文检查回调处理失败", e);
            throw new CustomException("文件加密异常！");
        }finally {
            // A failure while closing is swallowed, so it cannot hide the result or the exception
            // from the try block.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 对比建议的回调接口
     * @param saveDocCompareCheck
     * @return
     */
    @PostMapping("/saveCompareFile")
    @ApiOperation("公文对比后回调接口")
    public Result<String> callBackFromFyToCompare(@RequestBody SaveDocCompareCheck saveDocCompareCheck){
        //检查参数
        checkCompareParam(saveDocCompareCheck);
        //保存文档信息到本地
        DzzwFile dzzwFile = fileLocalService.saveFileFromFy(saveDocCompareCheck.getFile(), saveDocCompareCheck.getWsid());
        //回调落地
        Result<String> stringResult = fileLocalService.callbackCheckFromFy(saveDocCompareCheck.getWsid(), dzzwFile.getId(),
                saveDocCompareCheck.getCzrbm(), saveDocCompareCheck.getCzrbmmc(),
                saveDocCompareCheck.getDwbm(), saveDocCompareCheck.getDwmc());
        return stringResult;
    }

    /**
     * Checks run in order (null body, blank wsid, blank file), and the first failure throws a
     * CustomException before any file work starts.
     */
    public void checkParam(SaveDocCheck saveDocCheck){
        if(saveDocCheck==null){
            throw new CustomException("参数不能为空");
        }
        if(StringUtils.isBlank(saveDocCheck.getWsid())){
            throw new CustomException("公文Id不能为空");
        }
        if(StringUtils.isBlank(saveDocCheck.getFile())){
            throw new CustomException("文件不能为空");
        }
    }

    /**
     * Same rules as checkParam, applied to the compare request.
     */
    public void checkCompareParam(SaveDocCompareCheck saveDocCompareCheck){
        if(saveDocCompareCheck==null){
            throw new CustomException("参数不能为空");
        }
        if(StringUtils.isBlank(saveDocCompareCheck.getWsid())){
            throw new CustomException("公文Id不能为空");
        }
        if(StringUtils.isBlank(saveDocCompareCheck.getFile())){
            throw new CustomException("文件不能为空");
        }
    }

    /**
     * Spring supplies all five services here; commonFileService is stored but not used by the
     * methods above.
     */
    public ApiFyController(FileLocalService fileLocalService, CommonFileService commonFileService, SysInitConfigService sysInitConfigService, DeptDocumentFileService deptDocumentFileService, DzzwFileService dzzwFileService) {
        this.fileLocalService = fileLocalService;
        this.commonFileService = commonFileService;
        this.sysInitConfigService = sysInitConfigService;
        this.deptDocumentFileService = deptDocumentFileService;
        this.dzzwFileService = dzzwFileService;
    }
}
