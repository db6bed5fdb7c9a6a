package com.telrenex.common.annotation;

import com.telrenex.common.enums.BusinessType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an endpoint as an operation worth logging.
 */
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Log {

    /** 模块 */
    String title() default "";

    /** 操作类型 */
    BusinessType businessType() default BusinessType.OTHER;

    /** 操作说明（前缀） */
    String message() default "";
}
