/*
 * Adds queryRoleIdList to the SysUserRole link CRUD; it returns every role id assigned to one
 * user, and an empty list when the user has none.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SysUserRole;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface SysUserRoleMapper extends BaseMapper<SysUserRole> {

    @Select("SELECT role_id FROM sys_user_role WHERE user_id = #{userId}")
    List<String> queryRoleIdList(@Param("userId") String userId);
}
