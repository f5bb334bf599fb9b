/*
 * Adds queryUserAllMenu to the SysMenu CRUD. It follows the user-role and role-menu link tables,
 * and DISTINCT returns a menu reached through several roles only once, sorted by order_num. A user
 * with no roles gets an empty list.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SysMenu;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface SysMenuMapper extends BaseMapper<SysMenu> {

    /** 用户经角色获得的全部菜单（去重） */
    @Select("SELECT DISTINCT m.* FROM sys_user_role ur JOIN sys_role_menu rm ON ur.role_id = rm.role_id"
            + " JOIN sys_menu m ON rm.menu_id = m.id WHERE ur.user_id = #{userId} ORDER BY m.order_num")
    List<SysMenu> queryUserAllMenu(@Param("userId") String userId);
}
