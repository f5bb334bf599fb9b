/*
 * One admin role and the user id that created it. menuIdList carries the granted menus outside the
 * table, and those grants are stored as SysRoleMenu rows.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.util.List;

import lombok.Data;

/**
 * 系统角色
 */
@Data
public class SysRole {
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 角色名 */
    private String name;
    /** 创建人ID */
    private String creator;
    /** 菜单ID列表 */
    @TableField(exist = false)
    private List<String> menuIdList;
}
