/*
 * MyBatis-Plus service contract for DeptDocumentOper operator rows linked to documents, with
 * lookups by document id, single and bulk deletion, and conversion of parsed XML entries.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.common.domain.modle.EleDocumentOper;
import com.telrenex.element.dept.domain.DeptDocumentOper;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * indoc(I)-操作人员表 服务类
 * </p>
 *
 */
public interface DeptDocumentOperService extends IService<DeptDocumentOper> {

    List<EleDocumentOper> getByDocId(String docId);

    void deleteByDocId(String docId);

    List<EleDocumentOper> getOperByDocId(String docId);

    void batchDeleteByDocIds(List<String> docIdList);

    EleDocumentOper getDocOperator(String docId, String operSource, String operType);

    List<DeptDocumentOper> getOtherSysOperListByDocId(String dataIdentify);

    /**
     * Takes XML data already parsed into string maps, one map per entry, and returns
     * DeptDocumentOper entities for the given document.
     */
    List<DeptDocumentOper> dealOperXmlMap(List<Map<String, String>> xmlTrans1OperList, String docId);

}
