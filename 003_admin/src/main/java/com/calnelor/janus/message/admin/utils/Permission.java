/*
 * Holds one @RequiresPermissions annotation found on a method, as collected by PermissionUtil.
 */
package com.calnelor.janus.message.admin.utils;

import org.apache.shiro.authz.annotation.RequiresPermissions;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 方法上声明的权限
 */
@Data
@AllArgsConstructor
public class Permission {
    private RequiresPermissions requiresPermissions;
}
