/*
 * Maintains DzzwCompare rows that map an exchange unit URI to a company id, through the
 * MyBatis-Plus base mapper. A save inserts or updates depending on whether an id is present, and
 * in both cases refuses a URI already held by another row. That keeps getExchangeId's lookup by
 * URI unambiguous for saved rows. Listing filters on any non-blank DTO fields and adds each row's
 * company name from DzzwExchangeService. Deletion applies the same kind of filter and records the
 * removed row's name for request logging.
 */
package com.telrenex.element.dept.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.PageInfo;
import com.telrenex.common.core.domain.BaseIdModel;
import com.telrenex.common.core.page.TableDataInfo;
import com.telrenex.common.enums.ExceptionOldSystemEnum;
import com.telrenex.common.exception.CustomException;
import com.telrenex.common.utils.CollectionUtils;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.common.utils.bean.BeanUtils;
import com.telrenex.common.utils.syslog.LogRequestUtil;
import com.telrenex.element.dept.domain.DzzwCompare;
import com.telrenex.element.dept.mapper.DzzwCompareMapper;
import com.telrenex.element.dept.model.DzzwCompareDTO;
import com.telrenex.element.dept.model.DzzwCompareVO;
import com.telrenex.element.dept.service.DzzwCompareService;
import com.telrenex.system.domain.DzzwExchange;
import com.telrenex.system.service.DzzwExchangeService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @category:对照信息服务实现
 */
@Service
public class DzzwCompareServiceImpl extends ServiceImpl<DzzwCompareMapper, DzzwCompare> implements DzzwCompareService {

    /**
     * Called once per listed row to turn companyId into a display name.
     */
    @Autowired
    private DzzwExchangeService dzzwExchangeService;

    /**
     * 保存对照信息
     *
     * @param dzzwCompareDTO
     */
    @Override
    public void saveDzzwCompare(DzzwCompareDTO dzzwCompareDTO) {
        DzzwCompare dzzwCompare = new DzzwCompare();
        // Copying first means both branches check and write an entity built from the DTO, id
        // included.
        BeanUtils.copyProperties(dzzwCompareDTO, dzzwCompare);
        if (StringUtils.isBlank(dzzwCompareDTO.getId())) {
            LambdaQueryWrapper<DzzwCompare> queryWrapper = Wrappers.lambdaQuery(getEntityClass());
            // An insert must not reuse any URI already stored.
            queryWrapper.eq(DzzwCompare::getExchUri, dzzwCompare.getExchUri());
            List<DzzwCompare> compareList = baseMapper.selectList(queryWrapper);
            if (CollectionUtils.isNotEmpty(compareList)) throw new CustomException("交换单位URI重复！");
            baseMapper.insert(dzzwCompare);
        } else {
            LambdaQueryWrapper<DzzwCompare> queryWrapper = Wrappers.lambdaQuery(getEntityClass());
            // On update the row itself is excluded by id, so resaving its own URI passes while a
            // URI held by any other row fails.
            queryWrapper.eq(DzzwCompare::getExchUri, dzzwCompare.getExchUri()).ne(BaseIdModel::getId, dzzwCompare.getId());
            List<DzzwCompare> compareList = baseMapper.selectList(queryWrapper);
            if (CollectionUtils.isNotEmpty(compareList)) throw new CustomException("交换单位URI重复！");
            baseMapper.updateById(dzzwCompare);
        }
    }

    /**
     * 查询对照列表
     *
     * @param dzzwCompareDTO
     * @return
     */
    @Override
    public TableDataInfo<List<DzzwCompareVO>> queryList(DzzwCompareDTO dzzwCompareDTO) {
        LambdaQueryWrapper<DzzwCompare> queryWrapper = Wrappers.lambdaQuery(getEntityClass());
        // Each non-blank field adds one equality condition, ANDed with the others; with every
        // field blank, all rows are returned.
        if (StringUtils.isNotBlank(dzzwCompareDTO.getCompanyId())) {
            queryWrapper.eq(DzzwCompare::getCompanyId, dzzwCompareDTO.getCompanyId());
        }
        if (StringUtils.isNotBlank(dzzwCompareDTO.getExchUri())) {
            queryWrapper.eq(DzzwCompare::getExchUri, dzzwCompareDTO.getExchUri());
        }
        if (StringUtils.isNotBlank(dzzwCompareDTO.getExchName())) {
            queryWrapper.eq(DzzwCompare::getExchName, dzzwCompareDTO.getExchName());
        }
        List<DzzwCompare> compareList = baseMapper.selectList(queryWrapper);
        List<DzzwCompareVO> compareVOList = null;
        if (CollectionUtils.isNotEmpty(compareList)) {
            // Each row is copied to a VO and then costs one DzzwExchange lookup by companyId; when
            // no exchange is found, companyName keeps whatever the copy gave it.
            compareVOList = compareList.stream().map(item -> {
                DzzwCompareVO compareVO = new DzzwCompareVO();
                BeanUtils.copyProperties(item, compareVO);
                DzzwExchange dzzwExchange = dzzwExchangeService.getById(compareVO.getCompanyId());
                if (dzzwExchange != null) compareVO.setCompanyName(dzzwExchange.getName());
                return compareVO;
            }).collect(Collectors.toList());
        } else {
            // An empty result yields an empty row list rather than null.
            compareVOList = new ArrayList<>();
        }
        TableDataInfo rspData = new TableDataInfo();
        rspData.setCode(ExceptionOldSystemEnum.SUCCESS.getCode());
        rspData.setMsg(ExceptionOldSystemEnum.SUCCESS.getInfo());
        rspData.setRows(compareVOList);
        // If PageHelper paging is active, selectList returns a Page and the full count is
        // reported; otherwise the total is just the number of rows returned.
        rspData.setTotal(new PageInfo(compareList).getTotal());
        return rspData;
    }

    /**
     * 删除对照信息
     *
     * @param dzzwCompareDTO
     */
    @Override
    public void deleteCompare(DzzwCompareDTO dzzwCompareDTO) {
        LambdaQueryWrapper<DzzwCompare> queryWrapper = Wrappers.lambdaQuery(getEntityClass());
        // Conditions are built as in queryList: only the fields that are set narrow the delete,
        // and they are ANDed together.
        if (StringUtils.isNotBlank(dzzwCompareDTO.getId())) {
            queryWrapper.eq(BaseIdModel::getId, dzzwCompareDTO.getId());
        }
        if (StringUtils.isNotBlank(dzzwCompareDTO.getCompanyId())) {
            queryWrapper.eq(DzzwCompare::getCompanyId, dzzwCompareDTO.getCompanyId());
        }
        if (StringUtils.isNotBlank(dzzwCompareDTO.getExchUri())) {
            queryWrapper.eq(DzzwCompare::getExchUri, dzzwCompareDTO.getExchUri());
        }
        if (StringUtils.isNotBlank(dzzwCompareDTO.getExchName())) {
            queryWrapper.eq(DzzwCompare::getExchName, dzzwCompareDTO.getExchName());
        }
        // Read before the delete so the name can still be found; it is logged under the "single"
        // request attribute only when a row with this id exists.
        DzzwCompare dzzwCompare = getById(dzzwCompareDTO.getId());
        if (dzzwCompare != null){
            LogRequestUtil.setAttribute("single",dzzwCompare.getExchName());
        }
        baseMapper.delete(queryWrapper);
    }

    /**
     * 根据URI返回单位ID
     *
     * @param exchUri
     * @return
     */
    @Override
    public String getExchangeId(String exchUri) {
        LambdaQueryWrapper<DzzwCompare> queryWrapper = Wrappers.lambdaQuery(getEntityClass());
        // Returns the first match's company id, or null when no row has this URI. saveDzzwCompare
        // rejects duplicate URIs, so rows written through it give one match at most.
        queryWrapper.eq(DzzwCompare::getExchUri, exchUri);
        List<DzzwCompare> list = this.list(queryWrapper);
        if (CollectionUtils.isNotEmpty(list)) {
            return list.get(0).getCompanyId();
        } else {
            return null;
        }
    }
}
