/*
 * Marks methods for system logging; runtime retention lets it be read by reflection when they run.
 */
package com.calnelor.janus.message.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 系统日志注解：标注的方法调用由 SysLogAspect 记入 sys_log
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SysLog {
    // Optional description of the operation.
    String value() default "";
}
