/*
 * Base for controllers that need the SysUser Shiro holds as the principal for the current subject.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.entity.SysUser;

import org.apache.shiro.SecurityUtils;

/**
 * Controller公共组件：当前登录用户
 */
public abstract class AbstractController {

    protected SysUser getUser() {
        return (SysUser) SecurityUtils.getSubject().getPrincipal();
    }

    protected String getUserId() {
        // Throws NullPointerException when no one is logged in, because getUser then returns null.
        return getUser().getId();
    }
}
