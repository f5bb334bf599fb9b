/*
 * Reads and replaces the role ids linked to a user.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.entity.SysUserRole;
import com.calnelor.janus.message.mapper.SysUserRoleMapper;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * 用户与角色对应关系
 */
@Service
public class SysUserRoleServiceImpl extends ServiceImpl<SysUserRoleMapper, SysUserRole> {

    public List<String> queryRoleIdList(String userId) {
        return baseMapper.queryRoleIdList(userId);
    }

    /** 以 roleIdList 替换用户的角色 */
    public void saveOrUpdate(String userId, List<String> roleIdList) {
        // Delete then insert: a user with roles r1 and r2 that is given [r2] ends with only r2. A
        // null or empty list leaves the user with no roles, and duplicate ids give duplicate rows.
        // When invoked from the transactional user methods it shares their transaction.
        remove(Wrappers.<SysUserRole>lambdaQuery().eq(SysUserRole::getUserId, userId));
        if (roleIdList == null || roleIdList.isEmpty()) {
            return;
        }
        saveBatch(roleIdList.stream().map(roleId -> {
            SysUserRole userRole = new SysUserRole();
            userRole.setUserId(userId);
            userRole.setRoleId(roleId);
            return userRole;
        }).collect(Collectors.toList()));
    }
}
