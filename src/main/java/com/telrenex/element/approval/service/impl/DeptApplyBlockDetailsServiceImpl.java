/*
 * Keeps a per-applicant encrypted copy of a block file once an access application is approved.
 * saveApplyBlockFile first deletes every existing block record for the document and applicant. If
 * the note status is YES, search auth is Y, the applicant uri is non-empty and a document file is
 * given, it downloads the block file URL into the configured file directory under a random .ofd
 * name, encrypts it in place and records a DeptApplyBlockDetails row pointing at it. The method
 * runs in one transaction that rolls back on any exception, which covers the database rows but not
 * the file written to disk.
 */
package com.telrenex.element.approval.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.approval.domain.AccessApplyMain;
import com.telrenex.element.approval.domain.DeptApplyBlockDetails;
import com.telrenex.element.approval.mapper.DeptApplyBlockDetailsMapper;
import com.telrenex.element.approval.model.DeptAccessApplyNoteSaveDTO;
import com.telrenex.element.approval.service.DeptApplyBlockDetailsService;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.service.SysInitConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 申请块块文件表 服务实现类
 * </p>
 */
@Service
public class DeptApplyBlockDetailsServiceImpl extends ServiceImpl<DeptApplyBlockDetailsMapper, DeptApplyBlockDetails> implements DeptApplyBlockDetailsService {

    /**
     * Supplies the base directory stored under the filePath configuration key.
     */
    @Autowired
    SysInitConfigService sysInitConfigService;


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveApplyBlockFile(DeptAccessApplyNoteSaveDTO deptAccessApplyNoteSaveDTO, AccessApplyMain accessApplyMain, DeptDocumentFile documentFile) {
        // Earlier block records match on both document id and applicant uri, so each applicant
        // keeps at most the record created by this call.
        LambdaQueryWrapper<DeptApplyBlockDetails> query = Wrappers.lambdaQuery(DeptApplyBlockDetails.class)
                .eq(DeptApplyBlockDetails ::getDocumentId,accessApplyMain.getDocumentId())
                .eq(DeptApplyBlockDetails::getUserUri,accessApplyMain.getCreateUri());
        List<DeptApplyBlockDetails> list = this.list(query);
        // Old records are removed one by one by id before any new file is fetched, so a rejection
        // still clears previous access.
        if(list!=null && list.size()>0){
            for (DeptApplyBlockDetails deptApplyBlockDetails : list) {
                this.removeById(deptApplyBlockDetails.getId());
            }
        }

        // A rejected application, missing search auth or empty applicant uri leaves only the
        // deletions done above.
        if(deptAccessApplyNoteSaveDTO.getStatus().equals("YES") && accessApplyMain.getSearchAuth().equals("Y")
                && !StringUtils.isEmpty(accessApplyMain.getCreateUri())) {

            // Without a document file there is nothing to link the record to, so the method ends
            // after the deletions.
            if(documentFile == null) {
                return;
            }
            String filePath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
            // With filePath "/data" on a Unix host this yields "/data/<uuid>.ofd", a fresh name on
            // every call.
            String ofdFilePath = filePath +File.separator +IdUtils.fastUUID() +".ofd";

            //http获得块块文件到本地
            try {
                // The download source is the block file URL sent with the note.
                HttpURLConnection httpUrl = (HttpURLConnection) new URL(deptAccessApplyNoteSaveDTO.getBlockFileUrl()).openConnection();
                try {
                    httpUrl.connect();
                    try (InputStream ins = httpUrl.getInputStream()) {
                        File blockFile = new File(ofdFilePath);
                        // Any existing file at the target path is removed before writing.
                        if(blockFile.exists()){
                            blockFile.delete();
                        }
                        try (OutputStream os = new FileOutputStream(blockFile)) {
                            // Copies in 8192-byte chunks; read returns -1 at end of stream, and
                            // bytesRead limits each write to the bytes actually filled.
                            int len = 8192;
                            byte[] buffer = new byte[len];
                            int bytesRead;
                            while ((bytesRead=ins.read(buffer,0,len))!=-1){
                                os.write(buffer,0,bytesRead);
                            }
                        }
                    }
                } finally {
                    // Disconnect runs in finally so the connection is released even when the copy
                    // fails.
                    httpUrl.disconnect();
                }

                //对块块文件加密
                EncodeUtil.writeFile(ofdFilePath,EncodeUtil.encryptFile(EncodeUtil.readFile(ofdFilePath)));

            } catch (IOException e) {
                // The IOException becomes a CustomException holding only its text; with
                // rollbackFor Exception this also undoes the deletions above.
                throw new CustomException(e.toString());
            }


            //数据库记录申请块快文件
            DeptApplyBlockDetails deptApplyBlockDetails = new DeptApplyBlockDetails();
            // The record links document, source file id, application and applicant to the
            // encrypted file path.
            deptApplyBlockDetails.setDocumentId(accessApplyMain.getDocumentId());
            deptApplyBlockDetails.setDzzwFileId(documentFile.getFileId());
            deptApplyBlockDetails.setApplyMainId(accessApplyMain.getId());
            deptApplyBlockDetails.setUserUri(accessApplyMain.getCreateUri());
            deptApplyBlockDetails.setBlockFilePath(ofdFilePath);
            this.save(deptApplyBlockDetails);
        }
    }
}
