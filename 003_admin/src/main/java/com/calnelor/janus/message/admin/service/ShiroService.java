package com.calnelor.janus.message.admin.service;

import com.calnelor.janus.message.entity.SysUser;

import java.util.Set;

/**
 * shiro相关接口
 */
public interface ShiroService {
    /**
     * 获取用户权限列表
     */
    Set<String> getUserPermissions(String userId);

    /**
     * Loads the user by the same user id that getUserPermissions takes.
     */
    SysUser queryUser(String userId);

}
