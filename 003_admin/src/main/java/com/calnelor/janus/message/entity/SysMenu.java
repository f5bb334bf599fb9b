/*
 * One menu or permission node of the admin console. parentId "0" marks a top-level entry, perms
 * holds comma-separated permission strings, and parentName is filled only for display. Equality
 * includes the BaseEntity fields.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableField;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 系统菜单
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SysMenu extends BaseEntity {
    /** 上级菜单ID，一级菜单为 0 */
    private String parentId;
    private String name;
    private String url;
    /** 授权标识，多个用逗号分隔，如 sys:sysUser:list,sys:sysUser:info */
    private String perms;
    /** 类型，见 Constants.MenuType */
    private Integer type;
    private Integer orderNum;
    /** 上级菜单名 */
    @TableField(exist = false)
    private String parentName;
}
