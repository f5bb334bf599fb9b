/*
 * Links one role to one menu, so a role's grants are a set of these rows.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * 角色与菜单对应关系
 */
@Data
public class SysRoleMenu {
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    private String roleId;
    private String menuId;
}
