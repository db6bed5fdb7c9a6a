/*
 * Fills String fields annotated @DictInfo with the dictionary labels of another field's value,
 * using reflection. dictFields scans a class once and caches pairs of label field and value field.
 * fill reads each value, loads the dictionary named by the annotation through ISysDictDataService,
 * and writes the label into the annotated field. fillListDict shares one label map across the
 * whole list, so each dictionary type is queried at most once per list, while fillDict starts from
 * an empty map on each call.
 */
package com.telrenex.system.service.impl;

import com.telrenex.common.annotation.DictInfo;
import com.telrenex.common.core.domain.entity.SysDictData;
import com.telrenex.common.utils.StringUtils;
import com.telrenex.system.service.DictFillService;
import com.telrenex.system.service.ISysDictDataService;
import org.springframework.stereotype.Service;
import org.springframework.util.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Service
public class DictFillServiceImpl implements DictFillService {

    /** The @DictInfo String fields of each class (its own and inherited), with their value fields. */
    private final Map<Class<?>, List<Field[]>> dictFieldCache = new ConcurrentHashMap<>();

    private final ISysDictDataService dictDataService;

    public DictFillServiceImpl(ISysDictDataService dictDataService) {
        this.dictDataService = dictDataService;
    }

    @Override
    public void fillDict(Object object) {
        // A fresh map means each dictionary used by this object is queried again on every call.
        fill(object, new HashMap<>());
    }

    @Override
    public void fillListDict(List<?> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // One map for the whole list: ten rows using the same dictionary type cause one query, not
        // ten.
        Map<String, Map<String, String>> labels = new HashMap<>();
        for (Object object : list) {
            fill(object, labels);
        }
    }

    /**
     * @param labels dictionaries already read in this call: dictType to (value to label)
     */
    private void fill(Object object, Map<String, Map<String, String>> labels) {
        if (object == null) {
            return;
        }
        for (Field[] pair : dictFields(object.getClass())) {
            Field labelField = pair[0];
            Field valueField = pair[1];
            Object value = ReflectionUtils.getField(valueField, object);
            // A null or blank value leaves the label field as it was; it is not cleared.
            if (value == null || StringUtils.isBlank(value.toString())) {
                continue;
            }
            String dictType = labelField.getAnnotation(DictInfo.class).dictType();
            // A dictionary type with no entries gives an empty map, which is also cached for this
            // call, so the labels become the raw values.
            Map<String, String> dict = labels.computeIfAbsent(dictType, this::readDict);
            // Only the label field is written; the value field keeps the code.
            ReflectionUtils.setField(labelField, object, toLabel(dict, value.toString()));
        }
    }

    /** The label of each comma-separated value, joined by commas; a value without entry stays. */
    private String toLabel(Map<String, String> dict, String value) {
        // With dict {1: Male, 2: Female}, "1" gives "Male", "1, 3" gives "Male,3" (parts trimmed,
        // unknown code kept, joined without spaces), and "1," gives "Male" because split drops
        // trailing empty parts.
        if (!value.contains(",")) {
            return dict.getOrDefault(value, value);
        }
        List<String> result = new ArrayList<>();
        for (String part : value.split(",")) {
            String code = part.trim();
            result.add(dict.getOrDefault(code, code));
        }
        return String.join(",", result);
    }

    private Map<String, String> readDict(String dictType) {
        SysDictData example = new SysDictData();
        example.setDictType(dictType);
        Map<String, String> dict = new HashMap<>();
        // enabled entries first, so their label wins over a disabled entry of the same value
        for (SysDictData data : dictDataService.selectDictDataList(example)) {
            // Entries lacking a value or a label are skipped, so they never map to null.
            if (data.getDictValue() == null || data.getDictLabel() == null) {
                continue;
            }
            // An enabled entry always overwrites, while a disabled one only fills a value not yet
            // present; if two enabled entries share a value, the later one in the returned list
            // wins.
            if ("0".equals(data.getStatus()) || !dict.containsKey(data.getDictValue())) {
                dict.put(data.getDictValue(), data.getDictLabel());
            }
        }
        return dict;
    }

    private List<Field[]> dictFields(Class<?> type) {
        // Classes without annotated fields are cached too, so they are not scanned again.
        return dictFieldCache.computeIfAbsent(type, clazz -> {
            List<Field[]> fields = new ArrayList<>();
            // doWithFields visits the fields of the class and of each superclass.
            ReflectionUtils.doWithFields(clazz, field -> {
                DictInfo info = field.getAnnotation(DictInfo.class);
                // Skipped: fields without the annotation, static fields, non-String fields, and
                // annotations with an empty dictType or valueField.
                if (info == null || Modifier.isStatic(field.getModifiers()) || field.getType() != String.class
                        || StringUtils.isEmpty(info.dictType()) || StringUtils.isEmpty(info.valueField())) {
                    return;
                }
                // The value field is looked up by name through the same class hierarchy; an
                // unknown name silently drops the pair.
                Field valueField = ReflectionUtils.findField(clazz, info.valueField());
                if (valueField == null) {
                    return;
                }
                // Both fields are made accessible once here, so later getField and setField calls
                // also work on private fields.
                ReflectionUtils.makeAccessible(field);
                ReflectionUtils.makeAccessible(valueField);
                fields.add(new Field[]{field, valueField});
            });
            // An empty result is stored as the shared immutable empty list.
            return fields.isEmpty() ? Collections.emptyList() : fields;
        });
    }
}
