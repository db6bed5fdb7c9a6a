/*
 * MyBatis-Plus service contract for DeptDocumentAuth records tied to a document id, exposing reads
 * in two shapes, replacement from a save DTO, and bulk deletion.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.common.domain.modle.EleDocumentAuth;
import com.telrenex.element.common.modle.DocumentAuthVO;
import com.telrenex.element.dept.domain.DeptDocumentAuth;
import com.telrenex.element.dept.model.DeptDocumentAuthSaveDTO;

import java.util.List;

/**
 * <p>
 * indoc(I)操作权限 服务类
 * </p>
 *
 */
public interface DeptDocumentAuthService extends IService<DeptDocumentAuth> {

    /**
     * Returns the common EleDocumentAuth model, whereas queryByDocId returns DocumentAuthVO view
     * objects.
     */
    List<EleDocumentAuth> getByDocId(String docId);

    List<DocumentAuthVO> queryByDocId(String docId);

    void updateByDocumentId(DeptDocumentAuthSaveDTO saveDTO);

    void batchDeleteByDocIds(List<String> docIdList);

}
