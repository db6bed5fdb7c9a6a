package com.telrenex.framework.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean method as a job handler that the scheduler runs by name (the executor's POST /run).
 * The method takes no parameter or one String (the job parameter).
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HtwaJob {

    /** 任务名称 */
    String value() default "";
}
