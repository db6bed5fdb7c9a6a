/*
 * Manages dictionary types and keeps their entries in step with them. Entries are matched to a
 * type by its type text, so a rename or a delete of a type needs a second statement on
 * SysDictData. Those two methods run in one transaction each, so the type change and the entry
 * change commit or roll back together. Reads return only enabled entries, and inserts fill in the
 * id, status and create time when missing.
 */
package com.telrenex.system.service.impl;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.telrenex.common.core.domain.entity.SysDictData;
import com.telrenex.common.core.domain.entity.SysDictType;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.system.mapper.SysDictDataMapper;
import com.telrenex.system.mapper.SysDictTypeMapper;
import com.telrenex.system.service.ISysDictTypeService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Service
public class SysDictTypeServiceImpl implements ISysDictTypeService {

    private final SysDictTypeMapper dictTypeMapper;

    private final SysDictDataMapper dictDataMapper;

    public SysDictTypeServiceImpl(SysDictTypeMapper dictTypeMapper, SysDictDataMapper dictDataMapper) {
        this.dictTypeMapper = dictTypeMapper;
        this.dictDataMapper = dictDataMapper;
    }

    @Override
    public List<SysDictData> selectDictDataByType(String dictType) {
        if (StringUtils.isEmpty(dictType)) {
            // An empty type gives a new empty list without a query.
            return new ArrayList<>();
        }
        // Only enabled entries (status "0") are returned, ordered by sort and then by code.
        return dictDataMapper.selectList(Wrappers.lambdaQuery(SysDictData.class)
                .eq(SysDictData::getDictType, dictType)
                .eq(SysDictData::getStatus, "0")
                .orderByAsc(SysDictData::getDictSort, SysDictData::getDictCode));
    }

    @Override
    public SysDictType selectDictTypeByType(String dictType) {
        if (StringUtils.isEmpty(dictType)) {
            return null;
        }
        // If several types share a name, the one with the lowest id is returned.
        List<SysDictType> list = dictTypeMapper.selectList(Wrappers.lambdaQuery(SysDictType.class)
                .eq(SysDictType::getDictType, dictType)
                .orderByAsc(SysDictType::getDictId));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public SysDictType selectDictTypeById(Long dictId) {
        return dictId == null ? null : dictTypeMapper.selectById(dictId);
    }

    @Override
    public void insertDictType(SysDictType dictType) {
        // dictType is used without a null check, so a null argument throws a NullPointerException.
        if (dictType.getDictId() == null) {
            dictType.setDictId(IdWorker.getId());
        }
        if (StringUtils.isEmpty(dictType.getStatus())) {
            dictType.setStatus("0");
        }
        if (dictType.getCreateTime() == null) {
            dictType.setCreateTime(new Date());
        }
        dictTypeMapper.insert(dictType);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateDictType(SysDictType dictType) {
        if (dictType == null || dictType.getDictId() == null) {
            return;
        }
        // The old row is read before the update so that the previous type name is still known.
        SysDictType old = dictTypeMapper.selectById(dictType.getDictId());
        dictType.setUpdateTime(new Date());
        dictTypeMapper.updateById(dictType);
        // entries follow their dictionary when its type is renamed
        if (old != null && StringUtils.isNotEmpty(dictType.getDictType())
                && StringUtils.isNotEmpty(old.getDictType()) && !old.getDictType().equals(dictType.getDictType())) {
            // For example, renaming "sex" to "gender" moves every entry with type "sex" to
            // "gender"; nothing moves when the old row is missing, either name is empty, or the
            // name is unchanged.
            dictDataMapper.update(null, Wrappers.lambdaUpdate(SysDictData.class)
                    .set(SysDictData::getDictType, dictType.getDictType())
                    .eq(SysDictData::getDictType, old.getDictType()));
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteDictTypeByIds(Long[] dictIds) {
        if (dictIds == null) {
            return;
        }
        // Null ids are dropped; if none remain, nothing is read or deleted.
        List<Long> ids = Arrays.stream(dictIds).filter(Objects::nonNull).collect(Collectors.toList());
        if (ids.isEmpty()) {
            return;
        }
        // Type names are read before the type rows are deleted, since afterwards they could not be
        // found; empty names are left out so that entries with an empty type are not deleted.
        List<String> types = dictTypeMapper.selectBatchIds(ids).stream()
                .map(SysDictType::getDictType).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
        if (!types.isEmpty()) {
            dictDataMapper.delete(Wrappers.lambdaQuery(SysDictData.class).in(SysDictData::getDictType, types));
        }
        // Type rows go last, in the same transaction as their entries, so a failure here also
        // restores the entries.
        dictTypeMapper.deleteBatchIds(ids);
    }
}
