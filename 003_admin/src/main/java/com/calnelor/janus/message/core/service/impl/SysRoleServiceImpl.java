/*
 * Manages system roles and keeps their menu and user links in step. Role writes go through
 * SysRoleMenuServiceImpl, and deletions also clear SysUserRoleServiceImpl rows, each in one
 * transaction.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.RoleQueryDto;
import com.calnelor.janus.message.entity.SysRole;
import com.calnelor.janus.message.entity.SysRoleMenu;
import com.calnelor.janus.message.entity.SysUserRole;
import com.calnelor.janus.message.mapper.SysRoleMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统角色
 */
@Service
public class SysRoleServiceImpl extends ServiceImpl<SysRoleMapper, SysRole> {

    @Autowired
    private SysRoleMenuServiceImpl sysRoleMenuService;
    @Autowired
    private SysUserRoleServiceImpl sysUserRoleService;

    /** 角色名 */
    public Set<String> queryByIds(List<String> roleIds) {
        // Null or empty ids return an empty mutable set without a database call; the HashSet drops
        // repeated names.
        if (roleIds == null || roleIds.isEmpty()) {
            return new HashSet<>();
        }
        return new HashSet<>(baseMapper.queryByIds(roleIds));
    }

    @SuppressWarnings("unchecked")
    public PageUtils queryPage(QueryPage queryPage, RoleQueryDto query) {
        // Name is a substring match and creator an exact match, each skipped when blank; no
        // ordering is applied.
        IPage<SysRole> page = page(queryPage.getPageDTO(), Wrappers.<SysRole>lambdaQuery()
                .like(StringUtils.isNotBlank(query.getName()), SysRole::getName, query.getName())
                .eq(StringUtils.isNotBlank(query.getCreator()), SysRole::getCreator, query.getCreator()));
        return new PageUtils(page);
    }

    @Transactional(rollbackFor = Exception.class)
    public void add(SysRole role) {
        // Saving first fills the role's generated id, which the menu links need; menuIdList then
        // replaces the role's links.
        save(role);
        sysRoleMenuService.saveOrUpdate(role.getId(), role.getMenuIdList());
    }

    @Transactional(rollbackFor = Exception.class)
    public void updateInfo(SysRole role) {
        updateById(role);
        // A null or empty menuIdList removes all of the role's menus, so the full list must always
        // be sent.
        sysRoleMenuService.saveOrUpdate(role.getId(), role.getMenuIdList());
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteBatch(String[] roleIds) {
        List<String> ids = Arrays.asList(roleIds);
        // Roles, their menu links and their user links are removed together; if any delete fails,
        // all of them roll back.
        removeByIds(ids);
        sysRoleMenuService.remove(Wrappers.<SysRoleMenu>lambdaQuery().in(SysRoleMenu::getRoleId, ids));
        sysUserRoleService.remove(Wrappers.<SysUserRole>lambdaQuery().in(SysUserRole::getRoleId, ids));
    }
}
