/*
 * Manages the records that link a document ID to stored files, each tagged with a type such as
 * ORGI, ANNEX or MAINTXT, on top of the MyBatis-Plus ServiceImpl base. Lookups filter by document,
 * file ID, type or secrecy level. They return either the entities, which are also EleDocumentFile
 * instances, or copied VOs. The delete methods first select the matching rows, so that each row's
 * IDs can be used to clean up the linked DzzwFile and sync data; where rows are removed, the same
 * wrapper is reused for the delete. dealAnnexFiles splits incoming annexes into one process-info
 * XML, which is decrypted, parsed and saved through the operation service, and the remaining
 * files, which go to local file handling.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.encode.EncodeUtil;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.mapper.DeptDocumentFileMapper;
import com.telrenex.element.dept.model.DeptDocumentFileDTO;
import com.telrenex.element.dept.model.DeptDocumentFileVO;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DeptDocumentOperService;
import com.telrenex.element.dept.service.DeptDocumentService;
import com.telrenex.element.dept.service.FileLocalService;
import com.telrenex.element.dept.service.SyncConvertService;
import com.telrenex.element.dept.utils.DealXmlFileUtils;
import com.telrenex.element.system.service.SyncOcrService;
import com.telrenex.element.system.service.SyncTxtService;
import com.telrenex.system.constants.SysconfigEnum;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.SysInitConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 部门电子文件记录表 服务实现类
 * </p>
 *
 */
@Service
public class DeptDocumentFileServiceImpl extends ServiceImpl<DeptDocumentFileMapper, DeptDocumentFile> implements DeptDocumentFileService {

    private static final Logger log = LoggerFactory.getLogger(DeptDocumentFileServiceImpl.class);
    @Autowired
    DzzwFileService dzzwFileService;
    @Autowired
    SyncOcrService syncOcrService;
    @Autowired
    SyncConvertService syncConvertService;
    @Autowired
    DeptDocumentService deptDocumentService;
    @Autowired
    SyncTxtService syncTxtService;
    @Autowired
    SysInitConfigService sysInitConfigService;
    @Autowired
    FileLocalService fileLocalService;
    @Autowired
    DeptDocumentOperService deptDocumentOperService;

    /**
     * Exact file name that marks an annex as the process-info XML; dealAnnexFiles parses such a
     * file instead of forwarding it as an ordinary annex.
     */
    private static final String OPER_XML_NAME = "电子公文过程信息.xml";
    @Override
    public Result<String> insertDeptDocumentFile(DeptDocumentFileDTO deptDocumentFileDTO) {
        DeptDocumentFile deptDocumentFile = new DeptDocumentFile();
        BeanUtils.copyProperties(deptDocumentFileDTO, deptDocumentFile);

        // The result carries the affected row count as a string, e.g. "1" for one inserted record.
        int insert = this.baseMapper.insert(deptDocumentFile);
        return Result.ok(String.valueOf(insert));
    }

    @Override
    public Result<String> updDeptDocumentFile(DeptDocumentFileDTO deptDocumentFileDTO) {
        DeptDocumentFile deptDocumentFile = new DeptDocumentFile();
        BeanUtils.copyProperties(deptDocumentFileDTO, deptDocumentFile);

        // The result carries the number of rows matched by primary key, so "0" means no record had
        // the DTO's ID.
        int updatedRows = this.baseMapper.updateById(deptDocumentFile);
        return Result.ok(String.valueOf(updatedRows));
    }

    @Override
    public List<DeptDocumentFileVO> getListByCondition(DeptDocumentFileDTO deptDocumentFileDTO) {
        // The filtering is done by the mapper's custom query; a null result is normalised to an
        // empty list, so callers never receive null.
        List<DeptDocumentFile> list = this.baseMapper.getListByCondition(deptDocumentFileDTO);
        if (list == null){
            list = new ArrayList<>();
        }
        List<DeptDocumentFileVO> collect = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            collect = list.stream().map(d -> {
                DeptDocumentFileVO deptDocumentFileVO = new DeptDocumentFileVO();
                BeanUtils.copyProperties(d, deptDocumentFileVO);
                return deptDocumentFileVO;
            }).collect(Collectors.toList());
        }
        return collect;
    }

    @Override
    public List<EleDocumentFile> getDocumentFileListByDocId(String documentId) {
        List<EleDocumentFile> result = new ArrayList<>();
        if(StringUtils.isNotBlank(documentId)){
            // Every file type except ORGI is returned; a blank documentId skips the query and
            // yields an empty list.
            LambdaQueryWrapper<DeptDocumentFile> queryWrapper = new LambdaQueryWrapper<DeptDocumentFile>().eq(DeptDocumentFile::getDocumentId, documentId)
                    .ne(DeptDocumentFile::getFileType,"ORGI");
            List<DeptDocumentFile> fileList = list(queryWrapper);
            if(fileList!=null&&fileList.size()>0){
                // Entries are copied into new EleDocumentFile objects rather than returned as the
                // entities themselves.
                result = BeanUtils.copyListProperties(fileList, EleDocumentFile::new);
            }
        }
        return result;
    }
    @Override
    public EleDocumentFile getFileByDocId(String documentId, String fileType) {
        EleDocumentFile eleDocumentFile = null;
        if (StringUtils.isNotEmpty(documentId)) {
            QueryWrapper<DeptDocumentFile> queryWrapper = new QueryWrapper<>();
            // With an empty fileType, only the document condition applies, so the first record of
            // any type is returned.
            queryWrapper.lambda().eq(DeptDocumentFile::getDocumentId, documentId);
            if (StringUtils.isNotEmpty(fileType)) {
                queryWrapper.lambda().eq(DeptDocumentFile::getFileType, fileType);
            }
            // Passing false makes getOne return the first match instead of throwing when several
            // rows match; it returns null when none match.
            eleDocumentFile = this.getOne(queryWrapper, false);
        }
        return eleDocumentFile;
    }

    @Override
    public EleDocumentFile getFileByFileId(String documentId, String fileId) {
        EleDocumentFile eleDocumentFile = null;
        // Both IDs are required; if either is empty, no query runs and the method returns null.
        if (StringUtils.isNotEmpty(documentId) && StringUtils.isNotEmpty(fileId)) {
            QueryWrapper<DeptDocumentFile> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(DeptDocumentFile::getDocumentId, documentId);
            queryWrapper.lambda().eq(DeptDocumentFile::getFileId, fileId);
            eleDocumentFile = this.getOne(queryWrapper, false);
        }
        return eleDocumentFile;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchDeleteByDocIds(List<String> docIdList) {
        if (docIdList != null && docIdList.size() > 0) {
            QueryWrapper<DeptDocumentFile> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().in(DeptDocumentFile::getDocumentId,docIdList);
            // Rows are read before the delete so that their file IDs are still available for
            // cleaning up the linked data.
            List<DeptDocumentFile> deptDocumentFileList = baseMapper.selectList(queryWrapper);
            if (deptDocumentFileList!=null&&deptDocumentFileList.size()>0){
                deptDocumentFileList.stream().forEach(item -> {
                    dzzwFileService.deleteFileById(item.getFileId());
                    //  删除ocr数据
                    syncOcrService.deletByFileId(item.getId());
                    //  删除转换数据
                    syncConvertService.deleteByFileId(item.getFileId());
                    //  删除txt数据
                    syncTxtService.deleteByFileId(item.getFileId());
                });
            }
            //  删除File数据
            baseMapper.delete(queryWrapper);
        }
    }
    @Override
    public void batchDeleteExceptTxtByDocIds(List<String> docIdList) {
        if (docIdList != null && docIdList.size() > 0) {
            QueryWrapper<DeptDocumentFile> queryWrapper = new QueryWrapper<>();
            // Same cleanup as batchDeleteByDocIds, but MAINTXT records are excluded from both the
            // select and the final delete, so main text files and their sync data remain.
            queryWrapper.lambda().in(DeptDocumentFile::getDocumentId,docIdList).ne(DeptDocumentFile::getFileType,"MAINTXT");
            List<DeptDocumentFile> deptDocumentFileList = baseMapper.selectList(queryWrapper);
            if (deptDocumentFileList!=null&&deptDocumentFileList.size()>0){
                deptDocumentFileList.stream().forEach(item -> {
                    dzzwFileService.deleteFileById(item.getFileId());
                    //  删除ocr数据
                    syncOcrService.deletByFileId(item.getId());
                    //  删除转换数据
                    syncConvertService.deleteByFileId(item.getFileId());
                    //  删除txt数据
                    syncTxtService.deleteByFileId(item.getFileId());
                });
            }
            //  删除File数据
            baseMapper.delete(queryWrapper);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchDeleteTaskByDocIds(List<String> docIdList) {
        if (docIdList != null && docIdList.size() > 0) {
            QueryWrapper<DeptDocumentFile> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().in(DeptDocumentFile::getDocumentId,docIdList);
            // Only the OCR, conversion and text sync data are removed here; the file records and
            // the DzzwFile entries are left in place.
            List<DeptDocumentFile> deptDocumentFileList = baseMapper.selectList(queryWrapper);
            if (deptDocumentFileList!=null&&deptDocumentFileList.size()>0){
                deptDocumentFileList.stream().forEach(item -> {
                    //  删除ocr数据
                    syncOcrService.deletByFileId(item.getId());
                    //  删除转换数据
                    syncConvertService.deleteByFileId(item.getFileId());
                    //  删除txt数据
                    syncTxtService.deleteByFileId(item.getFileId());
                });
            }
        }
    }

    @Override
    public List<DeptDocumentFile> getDocFileListByDocIdAndSecLevel(String documentId, String secLevel) {
        if (StringUtils.isNotBlank(documentId) && StringUtils.isNotEmpty(secLevel)) {
            LambdaQueryWrapper<DeptDocumentFile> queryWrapper = new LambdaQueryWrapper<DeptDocumentFile>().eq(DeptDocumentFile::getDocumentId, documentId);
            // Keeps files whose secret value is unset or strictly below secLevel, with the
            // comparison done by the database on the column's type.
            queryWrapper.and(q -> q.isNull(DeptDocumentFile::getSecret).or().lt(DeptDocumentFile::getSecret,secLevel));
            return list(queryWrapper);
        }
        // Returns null, not an empty list, when either argument is blank.
        return null;
    }

    @Override
    public DzzwFile getMainFileInfo(String documentId) {
        DeptDocumentFile deptDocumentFile = new DeptDocumentFile();
        deptDocumentFile.setDocumentId(documentId);
        deptDocumentFile.setFileType("ORGI");
        // The probe entity's set fields, documentId and fileType ORGI, become equality conditions
        // of the query.
        QueryWrapper queryWrapper = new QueryWrapper(deptDocumentFile);
        List<DeptDocumentFile> lists = baseMapper.selectList(queryWrapper);
        // Zero or several ORGI records both count as an error, so a document must have exactly one
        // main file.
        if (lists.size() != 1) {
            throw new CustomException("公文文件不存在");
        }
        String fileId = lists.get(0).getFileId();
        DzzwFile dzzwFile = dzzwFileService.getById(fileId);
        return dzzwFile;
    }

    @Override
    public List<EleDocumentFile> getAnnexFileByDocId(String documentId) {
        QueryWrapper<DeptDocumentFile> queryWrapper = new QueryWrapper<>();
        // The document condition is applied only when documentId is non-empty; otherwise ANNEX
        // records of every document are matched.
        queryWrapper.lambda().eq(StringUtils.isNotEmpty(documentId), DeptDocumentFile::getDocumentId, documentId)
                .eq(DeptDocumentFile::getFileType, "ANNEX");
        List<DeptDocumentFile> documentFileList = this.baseMapper.selectList(queryWrapper);
        List<EleDocumentFile> collect = null;
        if (CollectionUtils.isNotEmpty(documentFileList)) {
            collect = documentFileList.stream()
                    .map(d -> {
                        // DeptDocumentFile is returned as is, which compiles because it is
                        // assignable to EleDocumentFile; the result is null, not empty, when
                        // nothing matches.
                        return d;
                    })
                    .collect(Collectors.toList());
        }
        return collect;
    }

    @Override
    public void dealAnnexFiles(List<DzzwFile> annexFiles,String documentId) {
        // Matching is on the exact file name, so a differently named XML is treated as an ordinary
        // annex.
        List<DzzwFile> operXml = annexFiles.stream().filter(d -> Objects.equals(OPER_XML_NAME,d.getFileName())).collect(Collectors.toList());
        // The XML is processed only when exactly one annex carries the name; with two such files,
        // neither is parsed.
        if(com.telrenex.common.utils.CollectionUtils.isNotEmpty(operXml)&&operXml.size()==1){
            String srcFilePath = null;
            try {
                //获取文件路径
                String filePath = sysInitConfigService.queryValueByKey(SysconfigEnum.filePath.name());
                //解密
                byte[] bytes = EncodeUtil.decryptFile(EncodeUtil.readFile(operXml.get(0).getFilePath()));
                // A random UUID name under the configured filePath's operxml folder keeps
                // concurrent calls from overwriting each other's temporary file.
                srcFilePath = filePath+ File.separator+"operxml"+ File.separator+ UUID.randomUUID()+".xml";
                //创建临时文件
                File file = new File(srcFilePath);
                //文件夹不存在，创建对应目录
                if(!file.exists()&&!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                //输出到本地
                try (OutputStream outputStream = new FileOutputStream(srcFilePath)) {
                    outputStream.write(bytes);
                    outputStream.flush();
                }
                // Each parsed XML entry becomes a map that the operation service saves for this
                // document.
                List<Map<String, String>> maps = DealXmlFileUtils.changeXML2List(srcFilePath);
                //保存到过程表
                deptDocumentOperService.dealOperXmlMap(maps,documentId);
            } catch (IOException e) {
                // IO failures are only logged, so processing continues and the remaining annexes
                // are still forwarded.
                log.info(e.getMessage());
            }finally {
               // srcFilePath stays null if an IOException occurs before the path is built.
               // deleteTempFile accepts null for this case.
               this.deleteTempFile(srcFilePath);
            }
        }
        // Every file with the XML name is excluded here, whether it was parsed or not; e.g. three
        // annexes with one XML leave two to forward.
        List<DzzwFile> realAnnexFiles = annexFiles.stream().filter(d -> !Objects.equals(OPER_XML_NAME,d.getFileName())).collect(Collectors.toList());
        fileLocalService.receiveAnnexListHandle(realAnnexFiles, documentId);
    }

    private void deleteTempFile(String path){
        // 临时文件尚未生成时无需删除
        if(path == null){
            return;
        }
        // A missing file is skipped silently; the log line follows the delete call whatever its
        // boolean result.
        File tempFile = new File(path);
        if(tempFile.exists()){
            tempFile.delete();
            log.info("xml删除成功");
        }
    }

    @Override
    public DeptDocumentFile getFileByFileIdAndDocId(String documentId, String fileId, String fileType) {
        LambdaQueryWrapper<DeptDocumentFile> queryWrapper = new LambdaQueryWrapper<DeptDocumentFile>()
                .eq(DeptDocumentFile::getDocumentId, documentId)
                .eq(DeptDocumentFile::getFileId, fileId)
                .eq(DeptDocumentFile::getFileType, fileType);
        // All three values must match; the first match is returned, or null when there is none.
        return super.getOne(queryWrapper, false);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteFileByDocIdAndFileType(String docId, List<String> fileTypeList) {
        if (StringUtils.isNotEmpty(docId)) {
            LambdaQueryWrapper<DeptDocumentFile> queryWrapper = new LambdaQueryWrapper<DeptDocumentFile>()
                    .eq(DeptDocumentFile::getDocumentId, docId);
            // An empty or null fileTypeList adds no type filter, so all records of the document
            // are removed.
            if (CollectionUtils.isNotEmpty(fileTypeList)) {
                queryWrapper.in(DeptDocumentFile::getFileType, fileTypeList);
            }
            List<DeptDocumentFile> documentFileList = this.baseMapper.selectList(queryWrapper);
            if (CollectionUtils.isNotEmpty(documentFileList)) {
                //删除文件
                documentFileList.forEach(docFile -> {
                    dzzwFileService.deleteFileById(docFile.getFileId());
                });
                //删除文件关系
                baseMapper.delete(queryWrapper);
            }
        }
    }
}
