/*
 * Runtime-retained, documented method annotation that carries a single string value, empty by
 * default.
 */
package com.calnelor.janus.message.admin.aspect;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SystemLog {
    String value()default "";
}
