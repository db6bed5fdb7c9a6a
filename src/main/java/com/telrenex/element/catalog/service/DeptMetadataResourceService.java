/*
 * Declares the service for metadata resource records: save one from a DTO, delete a batch by id,
 * and list the records filtered by classify and keyword, with the generic IService methods
 * inherited.
 */
package com.telrenex.element.catalog.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.catalog.domain.DeptMetadataResource;
import com.telrenex.element.catalog.model.DeptMetadataResourceDTO;
import com.telrenex.element.catalog.model.DeptMetadataResourceVO;
import com.telrenex.element.catalog.model.MetadataIdListDTO;

import java.util.List;

/**
 * <p>
 * 元数据资源表 服务类
 * </p>
 *
 */
public interface DeptMetadataResourceService extends IService<DeptMetadataResource> {

    /**
     * 保存元数据
     *
     * @param resourceDTO
     */
    void saveMetadataResource(DeptMetadataResourceDTO resourceDTO);

    /**
     * Deletes the records whose ids are in the given list; an empty list is rejected.
     */
    void batchDelete(MetadataIdListDTO metadataIdList);

    /**
     * @Description 根据分类查询元数据
     * @param classify
     * @param keyword
     * @return java.util.List<com.telrenex.element.catalog.model.DeptMetadataResourceVO>
     */
    List<DeptMetadataResourceVO> getList(String classify, String keyword);
}
