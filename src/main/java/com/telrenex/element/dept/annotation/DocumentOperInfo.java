package com.telrenex.element.dept.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义文件操作记录注解
 */
@Target({ ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DocumentOperInfo {

    //文件标识符
     String documentId() default "";

    //操作状态
    String state() default "";

    //文件显示类型
    String showType() default "";


}
