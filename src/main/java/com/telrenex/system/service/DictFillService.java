package com.telrenex.system.service;

import java.util.List;

/**
 * Fills the dictionary-label fields of objects: each String field marked @DictInfo(dictType,
 * valueField) receives the label of the value held in the field named valueField (a value
 * without an entry is copied as it is; comma-separated values give comma-separated labels).
 */
public interface DictFillService {

    void fillDict(Object object);

    void fillListDict(List<?> list);
}
