/*
 * Adds queryMenuIdList to the SysRoleMenu link CRUD; it returns the ids of every menu linked to
 * one role, and an empty list when the role has none.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SysRoleMenu;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface SysRoleMenuMapper extends BaseMapper<SysRoleMenu> {

    @Select("SELECT menu_id FROM sys_role_menu WHERE role_id = #{roleId}")
    List<String> queryMenuIdList(@Param("roleId") String roleId);
}
