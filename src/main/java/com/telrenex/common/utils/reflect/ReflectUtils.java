package com.telrenex.common.utils.reflect;

import cn.hutool.core.convert.Convert;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reflection helpers.
 */
public class ReflectUtils {

    private static final Logger log = LoggerFactory.getLogger(ReflectUtils.class);

    private ReflectUtils() {
    }

    /**
     * Sets the named field (declared in the object's class or a superclass) directly, converting the
     * value to the field's type when needed (e.g. "2024-01-01" to Date, "3" to Integer).
     * Objects without that field, static or final fields, and values that cannot be converted
     * are skipped (logged at debug level), so one map of values can be applied to beans of
     * different classes.
     */
    public static void setFieldValue(Object obj, String fieldName, Object value) {
        if (obj == null || fieldName == null) {
            return;
        }
        Field field = findField(obj.getClass(), fieldName);
        if (field == null) {
            log.debug("{} has no field {}", obj.getClass().getName(), fieldName);
            return;
        }
        Object converted = value;
        Class<?> type = field.getType();
        if (value != null && !wrap(type).isInstance(value)) {
            try {
                converted = Convert.convert(type, value);
            } catch (Exception e) {
                converted = null;
            }
            if (converted == null) {
                log.debug("cannot convert {} to {} for field {}", value, type.getName(), fieldName);
                return;
            }
        }
        if (converted == null && type.isPrimitive()) {
            return;
        }
        try {
            field.setAccessible(true);
            field.set(obj, converted);
        } catch (Exception e) {
            log.debug("cannot set field {} of {}", fieldName, obj.getClass().getName(), e);
        }
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    return null;
                }
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
