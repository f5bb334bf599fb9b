/*
 * Adds queryByIds to the SysRole CRUD; it expands roleIds into an IN list and returns only names.
 * The names come back in database order rather than the order of roleIds, and ids with no row are
 * simply absent.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SysRole;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface SysRoleMapper extends BaseMapper<SysRole> {

    /** 角色名 */
    @Select("<script>SELECT name FROM sys_role WHERE id IN"
            + "<foreach collection='roleIds' item='id' open='(' separator=',' close=')'>#{id}</foreach></script>")
    List<String> queryByIds(@Param("roleIds") List<String> roleIds);
}
