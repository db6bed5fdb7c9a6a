/*
 * Keeps metadata resource records through MyBatis-Plus ServiceImpl and its baseMapper. Saving
 * copies the DTO into an entity and picks insert or update from the DTO id, batch deletion checks
 * only that the id list is not empty, and listing builds an optional filter and copies the matches
 * into VOs.
 */
package com.telrenex.element.catalog.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.element.catalog.domain.DeptMetadataResource;
import com.telrenex.element.catalog.mapper.DeptMetadataResourceMapper;
import com.telrenex.element.catalog.model.DeptMetadataResourceDTO;
import com.telrenex.element.catalog.model.DeptMetadataResourceVO;
import com.telrenex.element.catalog.model.MetadataIdListDTO;
import com.telrenex.element.catalog.service.DeptMetadataResourceService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 元数据资源表 服务实现类
 * </p>
 *
 */
@Service
public class DeptMetadataResourceServiceImpl extends ServiceImpl<DeptMetadataResourceMapper, DeptMetadataResource>
        implements DeptMetadataResourceService {

    /**
     * The DTO is not checked for null here before its properties are copied.
     */
    @Override
    public void saveMetadataResource(DeptMetadataResourceDTO resourceDTO) {
        DeptMetadataResource resource = new DeptMetadataResource();
        BeanUtils.copyProperties(resourceDTO, resource);
        // A blank id means insert; any other id goes to updateById, which changes nothing and
        // inserts nothing when no row has that id.
        if (StringUtils.isBlank(resourceDTO.getId())) {
            baseMapper.insert(resource);
        }else{
            baseMapper.updateById(resource);
        }
    }

    @Override
    public void batchDelete(MetadataIdListDTO metadataIdList) {
        // Rejects a null DTO and a null or empty id list; ids with no row are not checked and are
        // skipped by the delete.
        if (metadataIdList == null || !CollectionUtils.isNotEmpty(metadataIdList.getIdList())) {
            throw new CustomException("参数有误！");
        }
        baseMapper.deleteBatchIds(metadataIdList.getIdList());
    }

    /**
     * Each condition is added only when its argument is non-empty: classify "A" with keyword
     * "road" matches classify equal to A and dataName containing road, and with both empty every
     * row is returned.
     */
    @Override
    public List<DeptMetadataResourceVO> getList(String classify, String keyword) {
        // 构建查询条件
        LambdaQueryWrapper<DeptMetadataResource> queryWrapper = Wrappers.<DeptMetadataResource>lambdaQuery(getEntityClass())
                .eq(StringUtils.isNotEmpty(classify), DeptMetadataResource::getClassify, classify)
                .like(StringUtils.isNotEmpty(keyword), DeptMetadataResource::getDataName, keyword);
        List<DeptMetadataResource> resourceList = baseMapper.selectList(queryWrapper);
        List<DeptMetadataResourceVO> resourceVOList=null;
        // An empty result yields a new empty list, so callers never receive null.
        if (CollectionUtils.isNotEmpty(resourceList)) {
            resourceVOList = BeanUtils.copyListProperties(resourceList, DeptMetadataResourceVO::new);
        }else{
            resourceVOList=new ArrayList<>(0);
        }
        return resourceVOList;
    }
}
