/*
 * Method annotation kept at runtime so reflection can read which menu levels and which button a
 * permission belongs to.
 */
package com.calnelor.janus.message.admin.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限描述：所属菜单（两级）与按钮
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresPermissionsDesc {
    String[] menu();

    String button();
}
