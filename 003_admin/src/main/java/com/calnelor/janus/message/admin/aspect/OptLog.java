/*
 * Marks a controller method for operation logging; OptLogAspect intercepts it and copies menuName
 * and optName into each log entry.
 */
package com.calnelor.janus.message.admin.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义注解 拦截后台操作 日志到集成平台
 * 标注该注解的方法会被OptLogAspect拦截
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OptLog {

    String menuName() default "";

    String optName() default  "";
}
