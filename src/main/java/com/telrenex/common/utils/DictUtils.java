package com.telrenex.common.utils;

import com.telrenex.common.utils.spring.SpringUtils;
import com.telrenex.system.service.ISysDictDataService;

/**
 * Dictionary lookups for code that is not a Spring bean.
 */
public class DictUtils {

    private DictUtils() {
    }

    /**
     * The label of the entry with that value in the dictionary; "" when either is empty or there
     * is no such entry.
     */
    public static String getDictLabel(String dictType, String dictValue) {
        if (StringUtils.isEmpty(dictType) || StringUtils.isEmpty(dictValue)) {
            return "";
        }
        String label = SpringUtils.getBean(ISysDictDataService.class).selectDictLabel(dictType, dictValue);
        return label == null ? "" : label;
    }
}
