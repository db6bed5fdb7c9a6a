package com.telrenex.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that holds the dictionary label of a sibling field: dictType is the
 * dictionary (sys_dict_data.dict_type), valueField the name of the field holding the value.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DictInfo {

    /** 字典类型 */
    String dictType() default "";

    /** 字典值所在字段名 */
    String valueField() default "";
}
