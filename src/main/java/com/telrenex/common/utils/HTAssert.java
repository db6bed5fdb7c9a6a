package com.telrenex.common.utils;

import com.telrenex.common.exception.CustomException;
import com.telrenex.common.exception.CustomExceptionInterface;
import com.telrenex.common.utils.message.MessageUtil;

import io.swagger.annotations.ApiModelProperty;

import java.lang.reflect.Field;

/**
 * Checks that throw {@link CustomException} when they fail.
 * <p>
 * Messages take {0}, {1}, ... placeholders filled from the parameters
 * ({@link MessageUtil#format(String, Object...)}), e.g. isTrue(ok, "没有找到执行器{0}", type).
 * The *Swagger* forms fill {0} with the field's label: the @ApiModelProperty text of the field
 * of dtoOrClass (an object or a Class) followed by the field name, e.g. notSwaggerEmpty(title,
 * MessageUtil.REQUEIRED, dto, "title") gives "标题(title)不能为空".
 */
public class HTAssert {

    private HTAssert() {
    }

    public static void isTrue(boolean expression, CustomExceptionInterface e) {
        if (!expression) {
            throw new CustomException(e);
        }
    }

    public static void isTrue(boolean expression, String message, Object... params) {
        if (!expression) {
            throw new CustomException(MessageUtil.format(message, params));
        }
    }

    public static void isFalse(boolean expression, String message, Object... params) {
        if (expression) {
            throw new CustomException(MessageUtil.format(message, params));
        }
    }

    public static void notEmpty(String str, CustomExceptionInterface e) {
        if (StringUtils.isEmpty(str)) {
            throw new CustomException(e);
        }
    }

    public static void notEmpty(String str, String message, Object... params) {
        if (StringUtils.isEmpty(str)) {
            throw new CustomException(MessageUtil.format(message, params));
        }
    }

    public static void notNull(Object object, CustomExceptionInterface e) {
        if (object == null) {
            throw new CustomException(e);
        }
    }

    public static void notNull(Object object, String message, Object... params) {
        if (object == null) {
            throw new CustomException(MessageUtil.format(message, params));
        }
    }

    public static void isSwaggerTrue(boolean expression, String message, Object dtoOrClass, String field) {
        if (!expression) {
            throw new CustomException(MessageUtil.format(message, fieldLabel(dtoOrClass, field)));
        }
    }

    public static void notSwaggerEmpty(String str, String message, Object dtoOrClass, String field) {
        if (StringUtils.isEmpty(str)) {
            throw new CustomException(MessageUtil.format(message, fieldLabel(dtoOrClass, field)));
        }
    }

    public static void notSwaggerNull(Object object, String message, Object dtoOrClass, String field) {
        if (object == null) {
            throw new CustomException(MessageUtil.format(message, fieldLabel(dtoOrClass, field)));
        }
    }

    /**
     * "label(field)" from the field's @ApiModelProperty (value, else name); just the field name
     * when there is no such field or annotation text.
     */
    private static String fieldLabel(Object dtoOrClass, String field) {
        if (dtoOrClass == null || field == null) {
            return field;
        }
        Class<?> clazz = dtoOrClass instanceof Class ? (Class<?>) dtoOrClass : dtoOrClass.getClass();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Field f;
            try {
                f = c.getDeclaredField(field);
            } catch (NoSuchFieldException e) {
                continue;
            }
            ApiModelProperty property = f.getAnnotation(ApiModelProperty.class);
            if (property == null) {
                return field;
            }
            String label = StringUtils.isNotBlank(property.value()) ? property.value() : property.name();
            if (StringUtils.isBlank(label) || label.equals(field)) {
                return field;
            }
            return label + "(" + field + ")";
        }
        return field;
    }
}
