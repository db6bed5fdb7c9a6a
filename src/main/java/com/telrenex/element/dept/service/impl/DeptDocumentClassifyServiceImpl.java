/*
 * Links a department document to data classifications, one row per classification id.
 * updateByDocumentId swaps the document's full set of links inside one transaction by deleting and
 * then batch-inserting. Three readers run the same document-id query. getClassifyIdListByDocId
 * returns bare ids, getClassifyListByDocId resolves those ids through DataClassifyService into
 * named view objects, and getEleDocumentClassifyListByDocId copies the rows as entities.
 * batchDeleteByDocIds removes the links of several documents at once.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.common.domain.modle.EleDocumentClassify;
import com.telrenex.element.common.modle.DocumentClassifyVO;
import com.telrenex.element.dept.domain.DeptDocumentClassify;
import com.telrenex.element.dept.mapper.DeptDocumentClassifyMapper;
import com.telrenex.element.dept.model.DeptDocumentClassifySaveDTO;
import com.telrenex.element.dept.service.DeptDocumentClassifyService;
import com.telrenex.element.system.model.DataClassifyVO;
import com.telrenex.element.system.service.DataClassifyService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DeptDocumentClassifyServiceImpl extends ServiceImpl<DeptDocumentClassifyMapper, DeptDocumentClassify> implements DeptDocumentClassifyService {

    /**
     * Turns classification ids into classification records so that getClassifyListByDocId can
     * return names as well as ids.
     */
    @Autowired
    DataClassifyService dataClassifyService;

    /**
     * 修改文档的分类
     * @param saveDTO 操作参数
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateByDocumentId(DeptDocumentClassifySaveDTO saveDTO) {

        //1、先删除文档原来的分类
        QueryWrapper<DeptDocumentClassify> queryWrapper = new QueryWrapper<>();
        // Old links are removed first so the new id list becomes the complete set; an empty
        // classifyIdList leaves the document unclassified.
        queryWrapper.lambda().eq(EleDocumentClassify::getDocumentId, saveDTO.getDocId());
        baseMapper.delete(queryWrapper);

        //2、再插入分类
        List<DeptDocumentClassify> classifyList = saveDTO.getClassifyIdList().stream().map(item -> {
            // Each id becomes one row holding only the document and classification ids; the list
            // is not deduplicated, so ["a","a"] inserts two rows.
            DeptDocumentClassify documentClassify = new DeptDocumentClassify();
            documentClassify.setDocumentId(saveDTO.getDocId());
            documentClassify.setClassifyId(item);
            return documentClassify;
        }).collect(Collectors.toList());

        // Runs in the same transaction as the delete, so an exception here restores the previous
        // links.
        this.saveBatch(classifyList);
    }

    @Override
    public List<String> getClassifyIdListByDocId(String docId){
        // Starts as an empty list, so a document with no links yields [] rather than null.
        List<String> classifyIdList =new ArrayList<>();
        QueryWrapper<DeptDocumentClassify> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(EleDocumentClassify::getDocumentId, docId);
        List<DeptDocumentClassify> deptDocumentClassifies = baseMapper.selectList(queryWrapper);
        if(deptDocumentClassifies != null && deptDocumentClassifies.size() > 0){
            classifyIdList = deptDocumentClassifies.stream().map(EleDocumentClassify::getClassifyId).collect(Collectors.toList());
        }
        return classifyIdList;
    }

    @Override
    public List<DocumentClassifyVO> getClassifyListByDocId(String docId) {
        // Only queries DataClassifyService when there are ids; for example, ids ["a","b"] with no
        // matching records still return [].
        List<DocumentClassifyVO> resultList  =new ArrayList<>();
        List<String> classifyIdList = this.getClassifyIdListByDocId(docId);
        //返回分类的名称
        if(classifyIdList != null && classifyIdList.size() > 0){
            List<DataClassifyVO> classifyVOList = dataClassifyService.getDataClassifyList(classifyIdList);
            if(classifyVOList != null && classifyVOList.size() > 0) {
                resultList = BeanUtils.copyListProperties(classifyVOList, DocumentClassifyVO::new);
            }
        }
        return resultList;
    }

    @Override
    public List<EleDocumentClassify> getEleDocumentClassifyListByDocId(String docId) {
        // Unlike getClassifyIdListByDocId, this returns null when no rows match.
        List<EleDocumentClassify> eleDocumentClassifyList = null;
        QueryWrapper<DeptDocumentClassify> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(EleDocumentClassify::getDocumentId, docId);
        List<DeptDocumentClassify> deptDocumentClassifies = baseMapper.selectList(queryWrapper);
        if(deptDocumentClassifies != null && deptDocumentClassifies.size() > 0){
            eleDocumentClassifyList = BeanUtils.copyListProperties(deptDocumentClassifies, EleDocumentClassify::new);
        }
        return eleDocumentClassifyList;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void batchDeleteByDocIds(List<String> docIdList){
        // A null or empty id list skips the delete entirely.
        if(docIdList != null && docIdList.size() > 0) {
            QueryWrapper<DeptDocumentClassify> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().in(EleDocumentClassify::getDocumentId, docIdList);
            baseMapper.delete(queryWrapper);
        }
    }

}
