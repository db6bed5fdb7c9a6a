/*
 * MyBatis-Plus service contract for the DeptDocument main table, covering insert and update from a
 * DTO, import from JSON or an uploaded file, listing and catalog-tree queries, batch return, agree
 * and delete, raw byte downloads, and the user lists tied to a document. Import methods report
 * through Result<String>, while insert and update return an Integer.
 */
package com.telrenex.element.dept.service;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.common.core.domain.Result;
import com.telrenex.common.core.domain.entity.SysUser;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.element.catalog.model.CatalogSubTreeVO;
import com.telrenex.element.catalog.model.DocumentApiVo;
import com.telrenex.element.catalog.model.SearchDocumentApiDto;
import com.telrenex.element.common.modle.EleDocumentVO;
import com.telrenex.element.dept.domain.DeptDocument;
import com.telrenex.element.dept.model.DeptDocumentDTO;
import com.telrenex.element.dept.model.DeptDocumentListDTO;
import com.telrenex.element.dept.model.DeptDocumentListVO;
import com.telrenex.element.dept.model.DeptGetOfdFileVO;
import com.telrenex.element.dept.model.DocumentSaveDTO;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * indoc(I)文档主表 服务类
 * </p>
 *
 */
public interface DeptDocumentService extends IService<DeptDocument> {


    Integer insertDeptDocument(DeptDocumentDTO deptDocument);

    Integer updDeptDocument(DeptDocumentDTO deptDocument);

    /**
     * Both import paths take the acting user id; the JSON form also takes an isFrom marker, and
     * the multipart form reads the document from an uploaded file.
     */
    Result<String> handleInfoDeptDocumentFromJson(String userId, String isFrom, JSONObject data);

    Result<String> handleInfoDeptDocumentFromInputStream(String userId, MultipartFile file);

    EleDocumentVO getDocumentByParentId(String docId);

    List<DeptDocumentListVO> getDocumentList(DeptDocumentListDTO deptDocument);

    void batchReturn(List<String> list, String note, String userId);

    void batchAgree(List<String> list);

    List<CatalogSubTreeVO> getSubOverviewCatalogTree(String catalogId, String typeId);

    TableDataInfo<List<DocumentApiVo>> getDocumentListBySubCatalogId(SearchDocumentApiDto query);

    /**
     * Return file content as a raw byte array, for the main file by document id and for the OFD
     * file by the request object.
     */
    byte[] getMain(String docId);

    byte[] getOfd(DeptGetOfdFileVO vo);

    void batchDelete(List<String> docIds);

    List<SysUser> getAccessUserListByDocId(String docId);

    List<SysUser> getCollectUserListByDocId(String docId);

    List<SysUser> getPublishUserListByDocId(String docId);

    List<DeptDocument> getByDataTypeAndDataSignCode(String dataType, String dataSignCode);

    String saveDocument(DocumentSaveDTO saveDTO);

}
