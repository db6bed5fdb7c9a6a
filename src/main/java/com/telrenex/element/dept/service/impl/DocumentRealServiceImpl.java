/*
 * Updates department documents, either one at a time with full validation or as a batch with
 * shared field overrides, each inside a transaction that rolls back on any exception. For each
 * document the main record is written first, then its extra record, then its authorization list
 * and classifications, ending with a fresh duplicate check; only the single path also saves
 * attachments and aligns their secret levels. Both paths build the authorization list the same
 * way: every grantee gets search, download and print rights, the logged-in user is added if
 * absent, and under SHARE_NO the user's own unit is added if absent. The logged-in user comes from
 * TokenService throughout, so calls need a request with a login context.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.domain.model.LoginUser;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.ServletUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.element.catalog.service.DeptCatalogInfoService;
import com.telrenex.element.common.domain.modle.EleDocumentFile;
import com.telrenex.element.common.utils.FileUtils;
import com.telrenex.element.common.utils.SecurityLevelUtils;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.domain.DeptDocumentExtra;
import com.telrenex.element.dept.domain.DeptDocumentFile;
import com.telrenex.element.dept.mapper.DeptDocumentMapper;
import com.telrenex.element.dept.model.DeptBatchUpdateDocDTO;
import com.telrenex.element.dept.model.DeptDocumentAuthDTO;
import com.telrenex.element.dept.model.DeptDocumentAuthSaveDTO;
import com.telrenex.element.dept.model.DeptDocumentClassifySaveDTO;
import com.telrenex.element.dept.model.DeptDocumentListDTO;
import com.telrenex.element.dept.model.DeptDocumentSaveDTO;
import com.telrenex.element.dept.service.DeptDocumentAccessUserService;
import com.telrenex.element.dept.service.DeptDocumentAuthService;
import com.telrenex.element.dept.service.DeptDocumentClassifyService;
import com.telrenex.element.dept.service.DeptDocumentExtraService;
import com.telrenex.element.dept.service.DeptDocumentFileService;
import com.telrenex.element.dept.service.DocumentCheckService;
import com.telrenex.element.dept.service.DocumentRealService;
import com.telrenex.element.system.domain.DataRegion;
import com.telrenex.element.system.service.CenExchangeInfoService;
import com.telrenex.element.system.service.DataRegionService;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.domain.DzzwFile;
import com.telrenex.system.service.DzzwExchangeService;
import com.telrenex.system.service.DzzwFileService;
import com.telrenex.system.service.ISysUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DocumentRealServiceImpl extends ServiceImpl<DeptDocumentMapper, DeptDocument> implements DocumentRealService {
    private static final Logger log = LoggerFactory.getLogger (DocumentRealServiceImpl.class);
    @Autowired
    DeptDocumentExtraService deptDocumentExtraService;

    @Autowired
    DeptDocumentAuthService deptDocumentAuthService;

    @Autowired
    DeptDocumentClassifyService deptDocumentClassifyService;

    @Autowired
    DeptDocumentFileService deptDocumentFileService;

    @Autowired
    CenExchangeInfoService cenExchangeInfoService;

    @Autowired
    TokenService tokenService;

    @Autowired
    ISysUserService userService;

    @Autowired
    DzzwFileService dzzwFileService;

    @Autowired
    DataRegionService dataRegionService;

    @Autowired
    DocumentCheckService documentCheckService;

    @Autowired
    DeptDocumentAccessUserService deptDocumentAccessUserService;

    @Autowired
    DzzwExchangeService dzzwExchangeService;

    @Autowired
    DeptCatalogInfoService deptCatalogInfoService;


    /**
     * Validates the request, then updates one document and its related records. If no document
     * exists for the DTO id, the checks still run but nothing is written and no error is raised.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateDocumentInfo(DeptDocumentSaveDTO deptDocumentSaveDTO) {
        // The duplicate check runs only when isAgain is explicitly false; null skips it. It
        // queries by this document id, title and print date among the dept ids of the login user's
        // company, and any hit aborts.
        if(deptDocumentSaveDTO.getIsAgain() != null && !deptDocumentSaveDTO.getIsAgain()){
            DeptDocumentListDTO documentListDTO = new DeptDocumentListDTO();
            documentListDTO.setDocId(deptDocumentSaveDTO.getId());
            List<String> deptIdList = cenExchangeInfoService.getDeptIdList(tokenService.getLoginUser().getCompanyId());
            documentListDTO.setDeptIdList(deptIdList);
            documentListDTO.setTitle(deptDocumentSaveDTO.getTitle());
            documentListDTO.setPrintDate(deptDocumentSaveDTO.getPrintDate());
            List<DeptDocument> documentList = baseMapper.getAgainDocumentList(documentListDTO);
            if(CollectionUtils.isNotEmpty(documentList)){
                throw new CustomException("公文重复!");
            }
        }
       //校验所选区域属于用户所属区域
        String regionCode = deptDocumentSaveDTO.getRegionCode();
        // The region must be given, must exist, and must be among the codes derived from the
        // region of the user's dept exchange record, compared by exact string match.
        if(StringUtils.isEmpty(regionCode)){
            throw new CustomException("区域必传！");
        }
         DataRegion regionByCode = dataRegionService.getRegionByCode(regionCode);
        if(Objects.isNull(regionByCode)){
            throw new CustomException("区域代码不存在！");
        }
        // Reads the login user from the current servlet request; later steps reuse this object for
        // creator and region lookups.
        LoginUser loginUser = SpringUtils.getBean (TokenService.class).getLoginUser(ServletUtils.getRequest());
        DzzwExchange dzzwExchange = cenExchangeInfoService.getDzzwExchange(loginUser.getUser().getDeptId());
        if(StringUtils.isEmpty(dzzwExchange.getRegionId())){
            throw new CustomException("用户所属区域不存在，需要进行配置！");
        }
        List<String> regionCodeList = dataRegionService.queryRegionCodeList(dzzwExchange.getRegionId());
        if(!regionCodeList.contains(regionCode)){
            throw new CustomException("区域非用户所属区域！");
        }
        String docId = deptDocumentSaveDTO.getId();
        // 1.保存公文表
        DeptDocument deptDocument = baseMapper.selectById(docId);
        if(deptDocument != null) {
            // Records the file name under the request attribute "single" for request logging.
            LogRequestUtil.setAttribute ("single",deptDocument.getFileName ());
            String docSecLevel = deptDocumentSaveDTO.getSecLevel();
            String docShareAuth = deptDocumentSaveDTO.getShareAuthority();
            // 不能无条件共享涉密文件
            if(SecurityLevelUtils.isSecurity(docSecLevel) && Objects.equals("SHARE_UNCONDITIONAL", docShareAuth)) {
                throw new CustomException("涉密文件不允许无条件共享！");
            }
            // 判断正文是否为空
            EleDocumentFile eleDocumentFile = deptDocumentFileService.getFileByDocId(deptDocument.getId(), "MAINTXT");
            if(eleDocumentFile != null){
                DzzwFile result = dzzwFileService.getById(eleDocumentFile.getFileId());
                int fileSize = FileUtils.getFileSize(result.getFilePath());
                if(fileSize <= 0){
                    throw new CustomException("正文内容不允许为空！");
                }
            }
            if(CollectionUtils.isNotEmpty(deptDocumentSaveDTO.getAnnexFileList())){
                // 判断附件有没有密级大于公文密级
                boolean anyMatch = deptDocumentSaveDTO.getAnnexFileList().stream().anyMatch(annexFile ->
                        !SecurityLevelUtils.isHaveSecLevel(docSecLevel, annexFile.getSecret())
                );
                if(anyMatch){
                    throw new CustomException("附件密级不能高于公文密级！");
                }
            }

            // The DTO is copied onto the loaded entity only after all checks pass, so fields the
            // DTO carries overwrite stored ones.
            BeanUtils.copyProperties(deptDocumentSaveDTO, deptDocument);
            // Classified documents get an explicit access user list; for others accessUserUri is
            // set to the "-1" marker.
            if(SecurityLevelUtils.isSecurity(docSecLevel)) {
                deptDocumentAccessUserService.saveDocumentAccessUser(docId, docSecLevel, deptDocumentSaveDTO.getAccessUserList());
            } else {
                deptDocument.setAccessUserUri("-1");
            }
            // The creator is filled from the login user's name only when empty, so an existing
            // creator is kept.
            if(StringUtils.isEmpty(deptDocument.getCreateUri())){
                if(Objects.nonNull(loginUser)){
                    deptDocument.setCreateUri(loginUser.getUser().getUserName());
                }
            }
            baseMapper.updateById(deptDocument);

            // 2.保存公文附加表
            DeptDocumentExtra documentExtra = deptDocumentExtraService.getById(docId);
            // When no extra row exists, a new one is filled from the DTO and saveOrUpdate decides
            // between insert and update.
            if(documentExtra == null){
                documentExtra = new DeptDocumentExtra();
            }
            BeanUtils.copyProperties(deptDocumentSaveDTO, documentExtra);
            deptDocumentExtraService.saveOrUpdate(documentExtra);

            // 3.1 保存公文的授权信息
            List<DeptDocumentAuthDTO> authList = deptDocumentSaveDTO.getAuthList();
            // With selfLook "Y" the caller's grants are dropped, so only the self grant built
            // below is saved.
            if(Objects.equals(deptDocumentSaveDTO.getSelfLook(),"Y")){
                authList = null;
            }
            if(CollectionUtils.isNotEmpty(authList)) {
                // 设置默认的授权
                authList.forEach(item -> {
                    item.setSearchAuth("Y");
                    item.setDownloadAuth("Y");
                    item.setPrintAuth("Y");
                });
                // 判断当前用户是否在授权人中
                boolean flag = authList.stream().anyMatch(m -> m.getUserUri().equals (tokenService.getLoginUser ().getUsername ()));
                if(!flag) {
                    // 不在授权人中，则自身授权
                    authList.add(getDefaultDocumentAuth());
                }
            } else {
                // 为空，则自身授权
                authList = new ArrayList<>();
                authList.add(getDefaultDocumentAuth());
            }
            // Reads the share setting from the entity after the copy, so it reflects the DTO's
            // value when the DTO carried one.
            if(StringUtils.isNotEmpty(deptDocument.getShareAuthority())) {
                if("SHARE_NO".equals(deptDocument.getShareAuthority())) {
                    LoginUser currentUser = tokenService.getLoginUser();
                    // 不共享，确保本单位有授权
                    if(currentUser != null) {
                        authList = getDefaultShareNoDocumentAuth(currentUser, authList);
                    }
                }
            }
            DeptDocumentAuthSaveDTO authSaveDTO = new DeptDocumentAuthSaveDTO();
            authSaveDTO.setDocId(docId);
            authSaveDTO.setAuthList(authList);
            // The final list, including any self and unit grants, is handed over with the doc id
            // in one call.
            deptDocumentAuthService.updateByDocumentId(authSaveDTO);

            // 3.2 保存公文的分类信息
            List<String> classifyIdList = deptDocumentSaveDTO.getClassifyIdList();
            // Classifications are only written when the list has entries; null or empty leaves the
            // call out.
            if(classifyIdList != null && classifyIdList.size() > 0) {
                DeptDocumentClassifySaveDTO classifySaveDTO = new DeptDocumentClassifySaveDTO();
                classifySaveDTO.setDocId(docId);
                classifySaveDTO.setClassifyIdList(classifyIdList);
                deptDocumentClassifyService.updateByDocumentId(classifySaveDTO);
            }

            // 4.保存公文的附件信息
            if(CollectionUtils.isNotEmpty(deptDocumentSaveDTO.getAnnexFileList())) {
                // Annex DTOs are copied into new DeptDocumentFile objects and saved in one batch.
                List<DeptDocumentFile> documentFileList = BeanUtils.copyListProperties(deptDocumentSaveDTO.getAnnexFileList(), DeptDocumentFile::new);
                deptDocumentFileService.saveOrUpdateBatch(documentFileList);
            }

            // 5 修改附件的密级标识
            List<DeptDocumentFile> documentFiles = deptDocumentFileService.getDocFileListByDocIdAndSecLevel(docId, docSecLevel);
            if(CollectionUtils.isNotEmpty(documentFiles)) {
                // 修改密级
                documentFiles.forEach(file -> file.setSecret(docSecLevel));
                deptDocumentFileService.saveOrUpdateBatch(documentFiles);
            }

            // 重新查重
            documentCheckService.againCheckDocument(docId);
        }

    }

    /**
     * 获取默认公文授权：自身授权
     */
    private DeptDocumentAuthDTO getDefaultDocumentAuth(){
        // Builds a personal grant with all three rights for the login user. When no user is logged
        // in, an empty DTO is returned and still added by callers.
        DeptDocumentAuthDTO deptDocumentAuthDTO = new DeptDocumentAuthDTO();
        LoginUser user = tokenService.getLoginUser ();
        if(Objects.nonNull(user)){
            deptDocumentAuthDTO.setUserUri(user.getUsername());
            deptDocumentAuthDTO.setUserName(user.getUser().getNickName());
            deptDocumentAuthDTO.setUserType("personal");
            deptDocumentAuthDTO.setSearchAuth("Y");
            deptDocumentAuthDTO.setDownloadAuth("Y");
            deptDocumentAuthDTO.setPrintAuth("Y");
        }
        return deptDocumentAuthDTO;
    }

    /**
     * 不共享时的授权：未包含本单位授权则添加本单位授权
     */
    private List<DeptDocumentAuthDTO> getDefaultShareNoDocumentAuth(LoginUser user, List<DeptDocumentAuthDTO> authList){
        // Entries missing userUri or userType are skipped. A match needs userUri equal to the
        // user's dept id and type "org"; e.g. dept "D1" with an entry {userUri "D1", type
        // "personal"} does not match, so a unit grant is added.
        for(DeptDocumentAuthDTO dto : authList) {
            if(StringUtils.isEmpty(dto.getUserUri()) || StringUtils.isEmpty(dto.getUserType())) {
                continue;
            }
            if(dto.getUserUri().equals(user.getUser().getDeptId()) && dto.getUserType().equals("org")) {
                // The unit is already granted, so the list is returned unchanged.
                return authList;
            }
        }
        // 没有包含本单位信息，默认添加本单位授权
        DzzwExchange dzzwExchange = dzzwExchangeService.getById (user.getUser ().getDeptId ());
        if(dzzwExchange != null) {
            DeptDocumentAuthDTO deptDocumentAuthDTO = new DeptDocumentAuthDTO();
            deptDocumentAuthDTO.setUserUri(dzzwExchange.getId());
            deptDocumentAuthDTO.setUserName(dzzwExchange.getName());
            deptDocumentAuthDTO.setUserType("org");
            deptDocumentAuthDTO.setSearchAuth("Y");
            deptDocumentAuthDTO.setDownloadAuth("Y");
            deptDocumentAuthDTO.setPrintAuth("Y");
            authList.add(deptDocumentAuthDTO);
        }
        return authList;
    }

    /**
     * 批量修改公文
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchUpdateDocument(DeptBatchUpdateDocDTO updateDTO){
        // Processes ids in order within one transaction, so an exception for any document rolls
        // back the earlier ones too.
        List<String> ids = updateDTO.getIds ();
        StringBuffer stringBuffer = new StringBuffer ();
        for(String docId : ids ){
            DeptDocument deptDocument = baseMapper.selectById (docId);

            // Only non-empty fields in the DTO override the stored values; empty ones keep each
            // document's current value.
            if(!StringUtils.isEmpty (updateDTO.getSendOfficeCode ())){
                deptDocument.setSendOfficeCode (updateDTO.getSendOfficeCode ());
            }
            if(!StringUtils.isEmpty (updateDTO.getSendOffice ())){
                deptDocument.setSendOffice (updateDTO.getSendOffice ());
            }
            if(!StringUtils.isEmpty (updateDTO.getSendPieceOffice ())){
                deptDocument.setSendPieceOffice (updateDTO.getSendPieceOffice ());
            }
            if(!StringUtils.isEmpty (updateDTO.getShareAuthority ())){
                deptDocument.setShareAuthority (updateDTO.getShareAuthority ());
            }
            if(!StringUtils.isEmpty (updateDTO.getSecLevel ())){
                deptDocument.setSecLevel (updateDTO.getSecLevel ());
            }
            // Collects file names joined by "、", e.g. "A、B、", trimmed to "A、B" after the loop for
            // the log attribute.
            stringBuffer.append (deptDocument.getFileName ()+"、");
            String docSecLevel = deptDocument.getSecLevel ();
            String docShareAuth = deptDocument.getShareAuthority ();
            // 不能无条件共享涉密文件
            if(SecurityLevelUtils.isSecurity(docSecLevel) && Objects.equals("SHARE_UNCONDITIONAL", docShareAuth)) {
                throw new CustomException("涉密文件不允许无条件共享！");
            }
            // Passes the document's directory id with the merged level and share setting to the
            // catalog service before anything is written.
            deptCatalogInfoService.batchHaveDocumentAuth (deptDocument.getDirectoryId (),docSecLevel,docShareAuth);
            // An empty secret level skips access user handling entirely, leaving stored access
            // users as they are.
            if(StringUtils.isNotEmpty (docSecLevel)){
                if(SecurityLevelUtils.isSecurity(docSecLevel)) {
                    // For classified documents a given access list replaces the stored one; with
                    // no list the entries for this doc and level are deleted.
                    if(CollectionUtils.isNotEmpty(updateDTO.getAccessUserList())) {
                        deptDocumentAccessUserService.saveDocumentAccessUser(docId, docSecLevel, updateDTO.getAccessUserList());
                    } else {
                        deptDocumentAccessUserService.deleteByDocIdAndDocSecLevel(docId, docSecLevel);
                    }
                } else {
                    // Non-classified documents get the "-1" marker and lose all access user rows.
                    deptDocument.setAccessUserUri("-1");
                    deptDocumentAccessUserService.deleteByDocId(docId);
                }
            }
            baseMapper.updateById (deptDocument);

            // 2.保存公文附加表
            DeptDocumentExtra documentExtra = deptDocumentExtraService.getById(docId);
            if(documentExtra == null){
                documentExtra = new DeptDocumentExtra();
            }
            // The extra record is filled from the batch DTO, so the same values go to every
            // document in the batch.
            BeanUtils.copyProperties(updateDTO, documentExtra);
            deptDocumentExtraService.saveOrUpdate(documentExtra);

            // 3.1 保存公文的授权信息
            List<DeptDocumentAuthDTO> authList = updateDTO.getAuthList() == null ? null : new ArrayList<>(updateDTO.getAuthList());
            if(CollectionUtils.isNotEmpty(authList)) {
                // 设置默认的授权
                authList.forEach(item -> {
                    item.setSearchAuth("Y");
                    item.setDownloadAuth("Y");
                    item.setPrintAuth("Y");
                });
                // 判断当前用户是否在授权人中
                boolean flag = authList.stream().anyMatch(m -> m.getUserUri().equals (tokenService.getLoginUser ().getUsername ()));
                if(!flag) {
                    // 不在授权人中，则自身授权
                    authList.add(getDefaultDocumentAuth());
                }
            } else {
                // 为空，则自身授权
                authList = new ArrayList<>();
                authList.add(getDefaultDocumentAuth());
            }
            // Uses the merged share setting, so a batch SHARE_NO value or a stored one triggers
            // the unit grant.
            if(StringUtils.isNotEmpty(deptDocument.getShareAuthority())) {
                if("SHARE_NO".equals(deptDocument.getShareAuthority())) {
                    LoginUser currentUser = tokenService.getLoginUser();
                    // 不共享，确保本单位有授权
                    if(currentUser != null) {
                        authList = getDefaultShareNoDocumentAuth(currentUser, authList);
                    }
                }
            }
            DeptDocumentAuthSaveDTO authSaveDTO = new DeptDocumentAuthSaveDTO();
            authSaveDTO.setDocId(docId);
            authSaveDTO.setAuthList(authList);
            deptDocumentAuthService.updateByDocumentId(authSaveDTO);

            // 3.2 保存公文的分类信息
            List<String> classifyIdList = updateDTO.getClassifyIdList();
            // As in the single update, classifications are written only when the list has entries.
            if(classifyIdList != null && classifyIdList.size() > 0) {
                DeptDocumentClassifySaveDTO classifySaveDTO = new DeptDocumentClassifySaveDTO();
                classifySaveDTO.setDocId(docId);
                classifySaveDTO.setClassifyIdList(classifyIdList);
                deptDocumentClassifyService.updateByDocumentId(classifySaveDTO);
            }
            // 重新查重
            documentCheckService.againCheckDocument(docId);
        }
        // The buffer is empty only when ids is empty, in which case no log attribute is set.
        if(StringUtils.isNotEmpty (stringBuffer.toString ())){
            // Drops the trailing "、" left by the last append.
            LogRequestUtil.setAttribute ("single",stringBuffer.substring(0,stringBuffer.length ()-1));
        }
    }

    /**
     * 根据用户名获取用户的密级
     */
    private String getSecLevelByUserName(String userName) {
        String secLevel = null;
        SysUser user = userService.selectUserByUserName(userName);
        if(user != null) {
            secLevel = user.getSecurityLevel();
        }
        return secLevel;
    }
}
