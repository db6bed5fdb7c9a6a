/*
 * Reads and writes dictionary entries through SysDictDataMapper using MyBatis-Plus wrappers. The
 * list query filters on each non-empty field of an example entry. The two lookup methods choose
 * between matching rows by status and sort order. Inserts fill in the id, defaults and create
 * time, updates stamp the update time, and deletes ignore null ids.
 */
package com.telrenex.system.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.common.core.domain.entity.SysDictData;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.system.mapper.SysDictDataMapper;
import com.telrenex.system.service.ISysDictDataService;
import org.springframework.stereotype.Service;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Service
public class SysDictDataServiceImpl implements ISysDictDataService {

    private final SysDictDataMapper dictDataMapper;

    public SysDictDataServiceImpl(SysDictDataMapper dictDataMapper) {
        this.dictDataMapper = dictDataMapper;
    }

    @Override
    public List<SysDictData> selectDictDataList(SysDictData dictData) {
        // Each eq applies only when its field is non-empty, so a null example or one with all
        // fields empty lists every entry, ordered by type, sort and code.
        LambdaQueryWrapper<SysDictData> query = Wrappers.lambdaQuery(SysDictData.class);
        if (dictData != null) {
            query.eq(StringUtils.isNotEmpty(dictData.getDictType()), SysDictData::getDictType, dictData.getDictType())
                    .eq(StringUtils.isNotEmpty(dictData.getDictLabel()), SysDictData::getDictLabel, dictData.getDictLabel())
                    .eq(StringUtils.isNotEmpty(dictData.getDictValue()), SysDictData::getDictValue, dictData.getDictValue())
                    .eq(StringUtils.isNotEmpty(dictData.getStatus()), SysDictData::getStatus, dictData.getStatus())
                    .eq(StringUtils.isNotEmpty(dictData.getIsDefault()), SysDictData::getIsDefault, dictData.getIsDefault());
        }
        query.orderByAsc(SysDictData::getDictType, SysDictData::getDictSort, SysDictData::getDictCode);
        return dictDataMapper.selectList(query);
    }

    @Override
    public SysDictData selectById(Long dictCode) {
        return dictCode == null ? null : dictDataMapper.selectById(dictCode);
    }

    @Override
    public String selectDictLabel(String dictType, String dictValue) {
        // Empty inputs give an empty string here, while selectDictValue gives null for the same
        // case.
        if (StringUtils.isEmpty(dictType) || StringUtils.isEmpty(dictValue)) {
            return "";
        }
        // Ordering by status as text puts "0" before "1", so an enabled entry is preferred; for
        // example, a disabled "A" and an enabled "B" for the same value give "B". A disabled entry
        // is still returned when it is the only match.
        List<SysDictData> list = dictDataMapper.selectList(Wrappers.lambdaQuery(SysDictData.class)
                .eq(SysDictData::getDictType, dictType)
                .eq(SysDictData::getDictValue, dictValue)
                .orderByAsc(SysDictData::getStatus, SysDictData::getDictSort));
        // A missing row and a null label both give an empty string, never null.
        return list.isEmpty() || list.get(0).getDictLabel() == null ? "" : list.get(0).getDictLabel();
    }

    @Override
    public String selectDictValue(String dictType, String dictLabel) {
        if (StringUtils.isEmpty(dictType) || StringUtils.isEmpty(dictLabel)) {
            return null;
        }
        // Only enabled entries match; when several share the label, the lowest dictSort decides.
        List<SysDictData> list = dictDataMapper.selectList(Wrappers.lambdaQuery(SysDictData.class)
                .eq(SysDictData::getDictType, dictType)
                .eq(SysDictData::getDictLabel, dictLabel)
                .eq(SysDictData::getStatus, "0")
                .orderByAsc(SysDictData::getDictSort));
        return list.isEmpty() ? null : list.get(0).getDictValue();
    }

    @Override
    public void insertDictData(SysDictData dictData) {
        // The argument is used without a null check, so a null entry throws a NullPointerException
        // here, while updateDictData returns quietly.
        if (dictData.getDictCode() == null) {
            dictData.setDictCode(IdWorker.getId());
        }
        // Defaults run before the insert, so the status, sort and default flag columns are never
        // written empty.
        defaults(dictData);
        if (dictData.getCreateTime() == null) {
            dictData.setCreateTime(new Date());
        }
        dictDataMapper.insert(dictData);
    }

    @Override
    public void updateDictData(SysDictData dictData) {
        // Without a dictCode there is no row to match, so the call does nothing.
        if (dictData == null || dictData.getDictCode() == null) {
            return;
        }
        dictData.setUpdateTime(new Date());
        dictDataMapper.updateById(dictData);
    }

    @Override
    public void deleteDictDataByIds(Long[] dictCodes) {
        if (dictCodes == null) {
            return;
        }
        // Null ids are dropped; an array with no non-null id issues no delete at all.
        List<Long> ids = Arrays.stream(dictCodes).filter(Objects::nonNull).collect(Collectors.toList());
        if (!ids.isEmpty()) {
            dictDataMapper.deleteBatchIds(ids);
        }
    }

    /**
     * Only missing values are filled: sort 0, status "0" and isDefault "N"; values already set are
     * kept.
     */
    private void defaults(SysDictData dictData) {
        if (dictData.getDictSort() == null) {
            dictData.setDictSort(0);
        }
        if (StringUtils.isEmpty(dictData.getStatus())) {
            dictData.setStatus("0");
        }
        if (StringUtils.isEmpty(dictData.getIsDefault())) {
            dictData.setIsDefault("N");
        }
    }
}
