package com.telrenex.system.service;

import com.telrenex.common.core.domain.entity.SysDictData;
import com.telrenex.common.core.domain.entity.SysDictType;

import java.util.List;

/**
 * Dictionaries (sys_dict_type) and their entries.
 */
public interface ISysDictTypeService {

    /** The enabled entries of the dictionary, ordered by dictSort; empty when there are none. */
    List<SysDictData> selectDictDataByType(String dictType);

    /** The dictionary of that type; null when there is none. */
    SysDictType selectDictTypeByType(String dictType);

    /** The dictionary with that id; null when there is none. */
    SysDictType selectDictTypeById(Long dictId);

    /** Inserts the dictionary, keeping its dictId (a new id is taken when it has none). */
    void insertDictType(SysDictType dictType);

    /** Updates the non-null fields; a changed dictType is carried over to its entries. */
    void updateDictType(SysDictType dictType);

    /** Deletes the dictionaries and their entries. */
    void deleteDictTypeByIds(Long[] dictIds);
}
