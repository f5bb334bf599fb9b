/*
 * Collects the @RequiresPermissions annotations declared on the methods of beans whose classes lie
 * under a given base package.
 */
package com.calnelor.janus.message.admin.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;

/**
 * 扫描 bean 方法上的 @RequiresPermissions
 */
public class PermissionUtil {

    /**
     * basePackage 下各 bean 中带 @RequiresPermissions 的方法，每个方法一条。bean 多为 AOP 代理，取其目标类。
     */
    public static List<Permission> listPermission(ApplicationContext context, String basePackage) {
        List<Permission> permissions = new ArrayList<>();
        // With both flags false, prototype and other non-singleton beans are skipped, and lazy or
        // FactoryBean-made beans are not initialized just to be listed.
        for (Object bean : context.getBeansOfType(Object.class, false, false).values()) {
            Class<?> clazz = AopUtils.getTargetClass(bean);
            // Appending the dot stops a base package such as com.a.admin from also matching
            // classes in com.a.adminx.
            if (!clazz.getName().startsWith(basePackage + ".")) {
                continue;
            }
            // getDeclaredMethods sees only the methods declared on that class itself, so
            // annotations on inherited methods are not collected.
            for (Method method : clazz.getDeclaredMethods()) {
                RequiresPermissions requiresPermissions = method.getAnnotation(RequiresPermissions.class);
                if (requiresPermissions != null) {
                    permissions.add(new Permission(requiresPermissions));
                }
            }
        }
        return permissions;
    }
}
