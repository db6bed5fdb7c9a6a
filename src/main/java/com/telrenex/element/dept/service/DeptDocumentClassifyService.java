/*
 * MyBatis-Plus service contract for DeptDocumentClassify records attached to documents, with
 * update from a save DTO, three read shapes by document id and bulk deletion.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.common.domain.modle.EleDocumentClassify;
import com.telrenex.element.common.modle.DocumentClassifyVO;
import com.telrenex.element.dept.domain.DeptDocumentClassify;
import com.telrenex.element.dept.model.DeptDocumentClassifySaveDTO;

import java.util.List;

/**
 * <p>
 * indoc(I)文档类别码 服务类
 * </p>
 *
 */
public interface DeptDocumentClassifyService extends IService<DeptDocumentClassify> {

    void updateByDocumentId(DeptDocumentClassifySaveDTO saveDTO);

    /**
     * Returns bare classify ids, while the next two methods return DocumentClassifyVO views and
     * EleDocumentClassify models for the same document.
     */
    List<String> getClassifyIdListByDocId(String docId);

    List<DocumentClassifyVO> getClassifyListByDocId(String docId);

    List<EleDocumentClassify> getEleDocumentClassifyListByDocId(String docId);

    void batchDeleteByDocIds(List<String> docIdList);

}
