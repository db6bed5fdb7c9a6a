/*
 * Turns a pending SyncChange into a standard-library copy of a document's file. It follows the
 * SyncChange to its DeptDocumentFile and then to the stored DzzwFile. OFD files are read as they
 * are; PDF files are decrypted to a temporary copy and converted to OFD. The result is uploaded as
 * a new stored file that takes the original's name, and it is linked to the document as a
 * "DOUBlE_DECK" record, after which the SyncChange is deleted. On a failed lookup, conversion or
 * upload, the SyncChange's error count is raised and saved, and the method returns with the entry
 * kept.
 */
package com.telrenex.element.dept.service.impl;

import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.common.utils.uuid.IdUtils;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.model.DeptDocumentFileDTO;
import com.telrenex.element.dept.service.ChangeAnalysisService;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.system.domain.SyncChange;
import com.telrenex.element.system.service.SyncChangeService;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.CommonFileService;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.SysInitConfigService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.ofdrw.converter.ofdconverter.PDFConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ChangeAnalysisServiceImpl implements ChangeAnalysisService
{

    private static final Logger log = LoggerFactory.getLogger(ChangeAnalysisServiceImpl.class);

    /**
     * These five collaborators are set once by the constructor at the end of the class and are not
     * reassigned.
     */
    private final DeptDocumentFileService deptDocumentFileService;
    private final CommonFileService commonFileService;
    private final DzzwFileService dzzwFileService;
    private final SyncChangeService syncChangeService;
    private final SysInitConfigService sysInitConfigService;

    /**
     * Any exception that escapes, checked or unchecked, rolls back the transaction. PDF conversion
     * and upload failures do not escape: they are counted on the SyncChange and the method returns.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void changeHandleDocument(SyncChange syncChange)
    {
        // The SyncChange's fileId is the id of a DeptDocumentFile link row, not of the stored file
        // itself; the stored file is reached through that row's own fileId just below.
        DeptDocumentFile deptDocumentFile = deptDocumentFileService.getById(syncChange.getFileId());
        if (deptDocumentFile != null)
        {
            DzzwFile dzzwFile = dzzwFileService.getById(deptDocumentFile.getFileId());
            if (dzzwFile == null) {
                // A null count becomes 0 and any other count rises by one (for example 2 becomes
                // 3); saving it keeps the entry for a later attempt.
                syncChange.setErrorCount(syncChange.getErrorCount() == null ? 0 : syncChange.getErrorCount()+1);
                syncChangeService.updateSyncChange(syncChange);
                log.error("dzzwFile查询不到，文件保存到标准库错误！");
                return;
            }

            MultipartFile multipartFile = null;
            // The type is matched exactly, with its leading dot and in lower case, so ".OFD"
            // matches neither branch.
            if (".ofd".equals(dzzwFile.getFileType())) {
                File fileRead = new File(dzzwFile.getFilePath());
                multipartFile = FileUtils.fileToMultipartFile(fileRead);
            }else if (".pdf".equals(dzzwFile.getFileType())){
                // The directory comes from the system config key filePath. The temporary PDF and
                // the output OFD both get fresh UUID names there, so runs that overlap do not
                // share files.
                String filePath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
                String fileName = filePath+ File.separator + IdUtils.fastUUID() + ".ofd";

                // The stored PDF is encrypted at rest: its decrypted copy is converted.
                Path src = Paths.get(filePath + File.separator + IdUtils.fastUUID() + ".pdf");
                Path dst = Paths.get(fileName);
                //1. 定义转换器
                try (PDFConverter converter = new PDFConverter(dst)) {
                    // The encrypted bytes are read, decrypted and written to src, which must exist
                    // before convert is called on it.
                    EncodeUtil.writeFile(src.toString(), EncodeUtil.decryptFile(EncodeUtil.readFile(dzzwFile.getFilePath())));
                    //3. 直接转换,这里是全部转换
                    converter.convert(src);
                } catch (IOException | RuntimeException e) {
                    syncChange.setErrorCount(syncChange.getErrorCount() == null ? 0 : syncChange.getErrorCount()+1);
                    syncChangeService.updateSyncChange(syncChange);
                    log.error("文件转换异常",e);
                    // Removes any partial OFD output so that a failed run leaves no file behind in
                    // the config directory.
                    dst.toFile().delete();
                    // Returns instead of rethrowing, so the error count is kept.
                    return;
                } finally {
                    // The decrypted PDF copy is deleted on success and on failure, including the
                    // early return in the catch block.
                    src.toFile().delete();
                }
                File fileRead = new File(fileName);
                multipartFile = FileUtils.fileToMultipartFile(fileRead);
                // The OFD output is deleted once it has been wrapped for upload, so only the
                // uploaded copy remains.
                fileRead.delete();
            }

            String dzzwFileId = "";
            try {
                dzzwFileId = commonFileService.uploadFileCustom(multipartFile,false);
            } catch (Exception e) {
                syncChange.setErrorCount(syncChange.getErrorCount() == null ? 0 : syncChange.getErrorCount()+1);
                syncChangeService.updateSyncChange(syncChange);
                log.error("文件保存到标准库错误",e);
                // Returns instead of rethrowing, so the error count is kept.
                return;
            }

            // The upload's returned id is re-read to get the stored record; if nothing comes back
            // it is counted as an error.
            DzzwFile standardFile = dzzwFileService.getById(dzzwFileId);
            if (null != standardFile) {
                // The new record takes the source file's name, so the document link shows that
                // name rather than the name used for the upload.
                standardFile.setFileName(dzzwFile.getFileName());
                dzzwFileService.updateById(standardFile);
                DeptDocumentFileDTO doubleFileDTO = new DeptDocumentFileDTO();
                String deptFileId =IdUtils.fastSimpleUUID();
                doubleFileDTO.setId(deptFileId);
                doubleFileDTO.setDocumentId(syncChange.getDocumentId());
                // This literal type string must match exactly the one
                // DeptCheckFileDaoImpl.getDefaultFile searches for.
                doubleFileDTO.setFileType("DOUBlE_DECK");
                doubleFileDTO.setFileId(standardFile.getId());
                doubleFileDTO.setFileName(standardFile.getFileName());
                // The MD5 value is computed by FileUtils.getMd5 from the file name string just set
                // on the DTO.
                doubleFileDTO.setMd5(FileUtils.getMd5(doubleFileDTO.getFileName(),16));
                int doubleFileSize = FileUtils.getFileSize(standardFile.getFilePath());
                doubleFileDTO.setFileSize(doubleFileSize + "");
                deptDocumentFileService.insertDeptDocumentFile(doubleFileDTO);
                // The SyncChange is deleted only on this path; every failure path keeps it with a
                // higher error count.
                syncChangeService.removeById(syncChange.getId());

            }else {
                syncChange.setErrorCount(syncChange.getErrorCount() == null ? 0 : syncChange.getErrorCount()+1);
                syncChangeService.updateSyncChange(syncChange);
                log.error("standardFile标准库为空，文件保存到标准库错误！");
            }
        }else {
            syncChange.setErrorCount(syncChange.getErrorCount() == null ? 0 : syncChange.getErrorCount()+1);
            syncChangeService.updateSyncChange(syncChange);
            log.error("deptDocumentFile查询不到，文件保存到标准库错误！");
        }

    }

    public ChangeAnalysisServiceImpl(DeptDocumentFileService deptDocumentFileService, CommonFileService commonFileService, DzzwFileService dzzwFileService, SyncChangeService syncChangeService, SysInitConfigService sysInitConfigService) {
        this.deptDocumentFileService = deptDocumentFileService;
        this.commonFileService = commonFileService;
        this.dzzwFileService = dzzwFileService;
        this.syncChangeService = syncChangeService;
        this.sysInitConfigService = sysInitConfigService;
    }
}
