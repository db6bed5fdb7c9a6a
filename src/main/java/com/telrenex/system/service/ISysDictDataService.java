package com.telrenex.system.service;

import com.telrenex.common.core.domain.entity.SysDictData;

import java.util.List;

/**
 * Dictionary entries (sys_dict_data).
 */
public interface ISysDictDataService {

    /**
     * Entries matching the non-empty fields of the example (dictType, dictLabel, dictValue,
     * status, isDefault: equal), ordered by dictSort.
     */
    List<SysDictData> selectDictDataList(SysDictData dictData);

    /** The entry with that code; null when there is none. */
    SysDictData selectById(Long dictCode);

    /** The label of the value in the dictionary; "" when there is no such entry. */
    String selectDictLabel(String dictType, String dictValue);

    /** The value of the enabled entry with that label in the dictionary; null when there is none. */
    String selectDictValue(String dictType, String dictLabel);

    /** Inserts the entry, keeping its dictCode (a new code is taken when it has none). */
    void insertDictData(SysDictData dictData);

    /** Updates the non-null fields of the entry with that dictCode. */
    void updateDictData(SysDictData dictData);

    void deleteDictDataByIds(Long[] dictCodes);
}
