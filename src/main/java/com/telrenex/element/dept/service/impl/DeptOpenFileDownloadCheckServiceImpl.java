/*
 * Checks and resolves downloads for the "deptopenfile" module, where the data id in a request is
 * an SM4-encrypted Base64 string. getDefaultFile decrypts it through getFileAccessId and resolves
 * it either as a document-file record or as a document id, refusing in both cases documents whose
 * dataType is not "REAL", then loads the matching DzzwFile. encryptBase64 issues such ids and
 * decryptBase64 reads them back with the same cipher, which the constructor builds once from a
 * configured key.
 */
package com.telrenex.element.dept.service.impl;

import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.symmetric.SymmetricCrypto;

import com.telrenex.common.core.domain.Result;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.HTAssert;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.message.MessageUtil;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.file.domain.dto.FileCheckDto;
import com.telrenex.file.domain.dto.FileDownloadDto;
import com.telrenex.file.service.FileDownloadCheckService;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;

import java.util.Objects;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 部门开放文档预览校验处理
 */
@Service
public class DeptOpenFileDownloadCheckServiceImpl implements FileDownloadCheckService {
    private static final Logger log = LoggerFactory.getLogger(DeptOpenFileDownloadCheckServiceImpl.class);

    private final DzzwFileService dzzwFileService;

    /**
     * Module names returned by moduleName to tie download requests to this checker.
     */
    private static final String[] MODEL_NAME = new String[]{"deptopenfile"};

    private final DeptDocumentFileService deptDocumentFileService;

    private final DeptDocumentService deptDocumentService;

    /**
     * The key bytes come from String.getBytes(), so the platform default charset decides them; SM4
     * uses a 128-bit key, so the setting has to encode to 16 bytes.
     */
    private final byte[] KEY;

    /**
     * Shared SM4 cipher for the ids handed out by encryptBase64 and read back in getFileAccessId.
     * Its key is the setting htwa.encrypt.openFileKey. Changing the key makes every id already
     * issued undecryptable.
     */
    private final SymmetricCrypto sm4;


    @Override
    public Result<String> checkFile(FileCheckDto fileCheckDto) {
        // Fails when the request carries no resolved DzzwFile, before the id comparison below
        // runs.
        HTAssert.notNull(fileCheckDto.getDzzwFile(), "文件不存在！");
        HTAssert.isFalse(Objects.equals(fileCheckDto.getDzzwFile().getId(), fileCheckDto.getFileId()), "文件不能访问！");
        return Result.ok();
    }

    /**
     * Writes no operation log for this module.
     */
    @Override
    public void logSaveOperate(FileCheckDto fileCheckDto) {
    }

    @Override
    public String[] moduleName() {
        return MODEL_NAME;
    }

    @Override
    public DzzwFile getDefaultFile(FileDownloadDto fileDownloadDto) {
        // dataId is the encrypted id. An empty resolved id means no viewable file was found, and
        // the method returns null without a file lookup.
        String fileAccessId = getFileAccessId(fileDownloadDto.getDataId());
        if (StringUtils.isEmpty(fileAccessId)) {
            return null;
        }
        DzzwFile dzzwFile = dzzwFileService.getById(fileAccessId);
        return dzzwFile;
    }

    @Override
    public boolean checkDocFileDownLoadFrom(FileDownloadDto fileDownloadDto, HttpServletResponse httpServletResponse) {
        return false;
    }


    /**
     * Resolves the decrypted id in two steps. First it is tried as a DeptDocumentFile id,
     * returning that record's fileId. Otherwise it is tried as a DeptDocument id, returning the
     * fileId of the document's DOUBlE_DECK file or, failing that, its ORGI file. Either way the
     * owning document must have dataType "REAL".
     */
    private String getFileAccessId(String id) throws CustomException {
        HTAssert.notEmpty(id, MessageUtil.REQUEIRED, "id");
        //解密
        String realId = null;
        try {
            // Any decrypt failure, such as a malformed Base64 string or a changed key, is logged
            // with the raw id and rethrown as CustomException.
            realId = sm4.decryptStr(id);
        } catch (Exception e) {
            log.error("解密错误:" + id, e);
            throw new CustomException("id加密错误");
        }
        //根据得到的id 查询出文件系统的id
        DeptDocumentFile deptDocumentFile = deptDocumentFileService.getById(realId);
        //查到文件id 就去文档开放的里面查找
        if (Objects.nonNull(deptDocumentFile)) {
            DeptDocument deptDocument = deptDocumentService.getById(deptDocumentFile.getDocumentId());
            // Only documents whose dataType is "REAL" count as open and may be previewed.
            if (!Objects.equals(deptDocument.getDataType(), "REAL")) {
                throw new CustomException("非开放数据，不能预览");
            }
            return deptDocumentFile.getFileId();
        }
        //没查到文件id,实际上传过来的是docid
        DeptDocument deptDocument = deptDocumentService.getById(realId);
        HTAssert.notNull(deptDocument, "文件不存在！");
        //判断是否是开放文档
        if (!Objects.equals(deptDocument.getDataType(), "REAL")) {
            throw new CustomException("非开放数据，不能预览");
        }
        //根据得到的id 查询出文件系统的id
        EleDocumentFile eleDocumentFile = deptDocumentFileService.getFileByDocId(realId, "DOUBlE_DECK");
        if (eleDocumentFile == null) {
            eleDocumentFile = deptDocumentFileService.getFileByDocId(realId, "ORGI");
        }
        return eleDocumentFile == null ? null : eleDocumentFile.getFileId();
    }


    @Override
    public String encryptBase64(String data) throws CustomException {
        try {
            // Null or empty input is returned unchanged instead of being encrypted; cipher errors
            // are wrapped in CustomException.
            return StringUtils.isEmpty(data) ? data : sm4.encryptBase64(data);
        } catch (Exception e) {
            throw new CustomException("加密数据错误", e);
        }
    }

    @Override
    public String decryptBase64(String enData) throws CustomException {
        try {
            // Uses the same cipher as getFileAccessId, so it reads back ids from encryptBase64;
            // empty input passes through unchanged.
            return StringUtils.isEmpty(enData) ? enData : sm4.decryptStr(enData);
        } catch (Exception e) {
            throw new CustomException("加密数据错误", e);
        }
    }

    /**
     * The key comes from htwa.encrypt.openFileKey, and an unresolvable placeholder stops bean
     * creation. The cipher is built once here and shared by every call.
     */
    public DeptOpenFileDownloadCheckServiceImpl(DzzwFileService dzzwFileService, DeptDocumentFileService deptDocumentFileService, DeptDocumentService deptDocumentService,
                                                @Value("${htwa.encrypt.openFileKey}") String key) {
        this.dzzwFileService = dzzwFileService;
        this.deptDocumentFileService = deptDocumentFileService;
        this.deptDocumentService = deptDocumentService;
        this.KEY = key.getBytes();
        this.sm4 = SmUtil.sm4(KEY);
    }

}
