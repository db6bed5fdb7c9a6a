/*
 * Runs one queued conversion task. It looks up the task's source file and converts it to OFD
 * through the external format service, unless the file is already OFD. It uploads the result and
 * passes the new file id to the document-element handler. A non-blank new id deletes the task row.
 * A blank id or an exception raises the row's error counter and keeps the row. A task whose source
 * file is gone has every task row for that file id removed. A static helper separately extracts a
 * file-name suffix.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.change.dto.ChangeFileDto;
import com.telrenex.change.service.AbstractFacChangeFileFormatService;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.element.dept.domain.SyncConvert;
import com.telrenex.element.dept.mapper.SyncConvertMapper;
import com.telrenex.element.dept.service.SyncConvertHandleService;
import com.telrenex.element.dept.service.SyncConvertService;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.CommonFileService;
import com.telrenex.system.service.DzzwFileService;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 转版任务Service实现
 */
@Service
public class SyncConvertServiceImpl extends ServiceImpl<SyncConvertMapper, SyncConvert> implements SyncConvertService {

    private static final Logger log = LoggerFactory.getLogger(SyncConvertServiceImpl.class);

    @Value("${htwa.ocr.errorCount:2}")
    private Integer errorCount;

    /**
     * Sent to the conversion service as its command value.
     */
    @Value("${htwa.changeOfd.sysType:wa}")
    private String sysType;

    @Value("${htwa.changeOfd.ipPort:http://10.3.3.80:8010}")
    private String ipPort;

    /**
     * Kept as a string and passed to the conversion DTO unchanged.
     */
    @Value("${htwa.changeOfd.timeout:30000}")
    private String timeout;

    @Autowired
    CommonFileService commonFileService;
    @Autowired
    AbstractFacChangeFileFormatService abstractFacChangeFileFormatService;
    @Autowired
    DzzwFileService dzzwFileService;

    @Autowired
    SyncConvertHandleService syncConvertHandleService;

    @Autowired
    SyncConvertService syncConvertService;






    /**
     * A null task means the row was already removed before this run, so the method only logs and
     * returns.
     */
    @Override
    public void convertHandleDocument(SyncConvert syncConvert) {
        if(syncConvert!=null) {
            String fileId = syncConvert.getFileId();
            DzzwFile dzzwFile = dzzwFileService.getById(fileId);
            if(Objects.nonNull(dzzwFile)) {
                log.info("开始执行转版定时任务===================="+dzzwFile.getFileName());
                try {
                    // For files already typed ".ofd" this returns the original file id, so such
                    // tasks succeed without any conversion call.
                    String newFileId = sendGetFile(dzzwFile);
                    log.info("转版任务结束===================="+newFileId);
                    //获取新文件id处理公文要素
                    syncConvertHandleService.handleInfoDeptDocumentFromNewFile(syncConvert,newFileId,fileId);
                    // The element handler has already run with whatever id came back, including a
                    // blank one; only the deletion of the task depends on the id being non-blank.
                    if(StringUtils.isNotBlank(newFileId)){
                        baseMapper.deleteById(syncConvert.getId());
                    }else{
                        // A null counter counts as zero, so the first failure stores 1 and a
                        // stored 2 becomes 3.
                        syncConvert.setErrorCount(syncConvert.getErrorCount() == null ? 1 : syncConvert.getErrorCount()+1);
                        baseMapper.updateById(syncConvert);
                    }
                } catch (Exception e) {
                    // The handler still runs with a null new id when conversion throws. If this
                    // call itself throws, the two lines below are skipped and the counter is not
                    // updated.
                    syncConvertHandleService.handleInfoDeptDocumentFromNewFile(syncConvert,null,fileId);
                    syncConvert.setErrorCount(syncConvert.getErrorCount() == null ? 1 : syncConvert.getErrorCount()+1);
                    baseMapper.updateById(syncConvert);
                    log.info("转版任务失败===================="+e);
                }
            }else {
                log.info("！！！！转版任务文件找不到，直接删除此转版任务，docId= "+syncConvert.getDocumentId()+"，fileId = "+syncConvert.getFileId());
                // Removes every task row sharing this file id, not only the current one.
                syncConvertService.deleteByFileId(syncConvert.getFileId());
            }
        }else{
            log.info("转版任务已被删除,本次跳过====================");
        }
    }

    @Override
    public void deleteByFileId(String fileId) {
        // Selects the matching rows first, then deletes each by primary key, one statement per
        // row; no match deletes nothing.
        LambdaQueryWrapper<SyncConvert> lambdaQueryWrapper = Wrappers.lambdaQuery(getEntityClass());
        lambdaQueryWrapper.eq(SyncConvert::getFileId , fileId);
        List<SyncConvert> syncConverts = baseMapper.selectList(lambdaQueryWrapper);
        if(CollectionUtils.isNotEmpty(syncConverts)){
            syncConverts.stream().forEach(d -> baseMapper.deleteById(d.getId()));

        }
    }

    /**
     * The type check is an exact string match, so a stored ".OFD" or "ofd" still goes through
     * conversion.
     */
    private String sendGetFile(DzzwFile dzzwFile) throws Exception {
        // 已是ofd格式则无需转版
        if (Objects.equals(".ofd",dzzwFile.getFileType())){
             return dzzwFile.getId();
        }
        ChangeFileDto changeFileDto = new ChangeFileDto();
        File file = new File(dzzwFile.getFilePath());
        changeFileDto.setFile(file);
        changeFileDto.setFileType(dzzwFile.getFileType());
        // The remaining settings come from configuration: the service address, the system type as
        // the command, and the timeout string.
        changeFileDto.setEncodeFlag("Y");
        changeFileDto.setIpPort(ipPort);
        changeFileDto.setCmd(sysType);
        changeFileDto.setTimeout(timeout);
        changeFileDto.setFileName(dzzwFile.getFileName());
        // The converted file is uploaded, and its new id is the value the caller uses to decide
        // success.
        MultipartFile newFile = abstractFacChangeFileFormatService.reviceAndChangeFile(changeFileDto);
        String fileId = commonFileService.uploadFile(newFile);
        return fileId;
    }

    /**
     * 获取文件类型
     */
    public static String getFileType(MultipartFile file){
        String fileType = null;
        if (!file.isEmpty()) {
            // 获取文件名后缀名
            int begin = file.getOriginalFilename().lastIndexOf(".");
            int last = file.getOriginalFilename().length();
            // Suffix runs from the last dot to the end, e.g. "a.b.docx" gives ".docx". An empty
            // file gives null, as does a name without a dot.
            if (begin >= 0) {
                fileType = file.getOriginalFilename().substring(begin, last);
            }
        }
        return fileType;
    }

}
