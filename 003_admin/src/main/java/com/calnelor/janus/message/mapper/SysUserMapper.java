/*
 * Adds two user queries to the SysUser CRUD: permission strings gathered through the user's roles,
 * and a conditional password change.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SysUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface SysUserMapper extends BaseMapper<SysUser> {

    /** 用户经角色获得的菜单授权标识 */
    @Select("SELECT m.perms FROM sys_user_role ur JOIN sys_role_menu rm ON ur.role_id = rm.role_id"
            + " JOIN sys_menu m ON rm.menu_id = m.id WHERE ur.user_id = #{userId}")
    List<String> queryAllPerms(@Param("userId") String userId);

    /**
     * Changes the password only when both the id and the current stored value match, returning 1
     * on success and 0 otherwise; a wrong old password therefore leaves the row untouched.
     */
    @Update("UPDATE sys_user SET password = #{newPassword} WHERE id = #{userId} AND password = #{password}")
    int updatePassword(@Param("userId") String userId, @Param("password") String password,
                       @Param("newPassword") String newPassword);
}
