/*
 * Manages the rows that grant access to a department document, keyed by document id. The two read
 * methods share getDeptAuthList, which runs the document-id query, and then copy the rows into
 * either entity or view objects; the view path also fills dictionary labels. updateByDocumentId
 * replaces a document's whole grant set inside one transaction: it deletes first, then
 * batch-inserts. batchDeleteByDocIds clears the grants of several documents with a single IN
 * query.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.common.domain.modle.EleDocumentAuth;
import com.telrenex.element.common.modle.DocumentAuthVO;
import com.telrenex.element.dept.domain.DeptDocumentAuth;
import com.telrenex.element.dept.mapper.DeptDocumentAuthMapper;
import com.telrenex.element.dept.model.DeptDocumentAuthSaveDTO;
import com.telrenex.element.dept.service.DeptDocumentAuthService;
import com.telrenex.framework.service.TokenService;
import com.telrenex.system.service.DictFillService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description: 部门文档库授权 接口实现
 */
@Service
public class DeptDocumentAuthServiceImpl extends ServiceImpl<DeptDocumentAuthMapper, DeptDocumentAuth> implements DeptDocumentAuthService {

    /**
     * Fills dictionary-coded fields on the view objects returned by queryByDocId.
     */
    @Autowired
    DictFillService dictFillService;

    /**
     * Supplies the logged-in user, whose username and nickname are stamped on each saved grant as
     * the operator.
     */
    @Autowired
    TokenService tokenService;

    @Override
    public List<EleDocumentAuth> getByDocId(String documentId) {
        // Stays null, rather than becoming an empty list, when the id is blank or no rows match,
        // so callers must handle null.
        List<EleDocumentAuth> documentAuthList = null;
        List<DeptDocumentAuth> deptDocumentAuthList = this.getDeptAuthList(documentId);
        if(deptDocumentAuthList != null && deptDocumentAuthList.size() > 0){
            documentAuthList = BeanUtils.copyListProperties(deptDocumentAuthList, EleDocumentAuth::new);
        }
        return documentAuthList;
    }

    /**
     *  查询某个文档的授权信息
     * @param documentId 文档ID
     * @return
     */
    @Override
    public List<DocumentAuthVO> queryByDocId(String documentId) {
        List<DocumentAuthVO> documentAuthList = null;
        List<DeptDocumentAuth> deptDocumentAuthList = this.getDeptAuthList(documentId);
        if(deptDocumentAuthList != null && deptDocumentAuthList.size() > 0){
            documentAuthList = BeanUtils.copyListProperties(deptDocumentAuthList, DocumentAuthVO::new);
        }
        // Runs even when documentAuthList is still null, so with no grants the null list is passed
        // to fillListDict.
        dictFillService.fillListDict(documentAuthList);
        return documentAuthList;
    }

    /**
     * Returns null without querying when documentId is null, empty or whitespace; otherwise it
     * returns every row whose document id equals it.
     */
    private List<DeptDocumentAuth> getDeptAuthList(String documentId){
        List<DeptDocumentAuth> deptDocumentAuthList = null;
        if(StringUtils.isNotBlank(documentId)) {
            QueryWrapper<DeptDocumentAuth> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(EleDocumentAuth::getDocumentId, documentId);
            deptDocumentAuthList = baseMapper.selectList(queryWrapper);
        }

        return deptDocumentAuthList;
    }

    /**
     * 通过文档ID删除人员授权，一个文档保存所有人员授权
     * @param saveDTO 操作参数
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateByDocumentId(DeptDocumentAuthSaveDTO saveDTO) {

        //1、删除文档的所有授权信息
        QueryWrapper<DeptDocumentAuth> queryWrapper = new QueryWrapper<>();
        // The delete must run before the insert so that the saved list fully replaces the old
        // grants; an empty authList therefore leaves the document with no grants.
        queryWrapper.lambda().eq(EleDocumentAuth::getDocumentId, saveDTO.getDocId());
        baseMapper.delete(queryWrapper);

        //2、再插入所有授权信息
        List<DeptDocumentAuth> authList = saveDTO.getAuthList().stream().map(item -> {
            DeptDocumentAuth deptDocumentAuth = new DeptDocumentAuth();
            BeanUtils.copyProperties(item, deptDocumentAuth);
            deptDocumentAuth.setDocumentId(saveDTO.getDocId());
            // A missing or empty userType defaults to "personal", e.g. an item with userType "" is
            // stored as "personal".
            String userType = StringUtils.isEmpty(item.getUserType()) ? "personal" :item.getUserType();
            deptDocumentAuth.setUserType(userType);
            // The auth type is derived rather than taken from the input: a row with a userUri
            // becomes "know", and a row without one becomes "owner".
            if (StringUtils.isNotEmpty(deptDocumentAuth.getUserUri())) {
                deptDocumentAuth.setAuthType("know");
            } else {
                deptDocumentAuth.setAuthType("owner");
            }

            //授权人
            deptDocumentAuth.setOperUri(tokenService.getLoginUser().getUsername());
            // Both operator fields are read from the current login on every item, so this method
            // needs an authenticated request context.
            deptDocumentAuth.setOperName(tokenService.getLoginUser().getUser().getNickName());
            return deptDocumentAuth;
        }).collect(Collectors.toList());
        // Because rollbackFor is Exception, a failure here also undoes the delete above.
        this.saveBatch(authList);

    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void batchDeleteByDocIds(List<String> docIdList){
        // A null or empty list returns without issuing a query, so no delete runs.
        if(docIdList != null && docIdList.size() > 0) {
            QueryWrapper<DeptDocumentAuth> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().in(EleDocumentAuth::getDocumentId, docIdList);
            baseMapper.delete(queryWrapper);
        }
    }
}
