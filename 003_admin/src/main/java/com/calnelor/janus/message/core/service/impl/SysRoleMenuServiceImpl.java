/*
 * Reads and replaces the set of menu ids linked to a role.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.entity.SysRoleMenu;
import com.calnelor.janus.message.mapper.SysRoleMenuMapper;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * 角色与菜单对应关系
 */
@Service
public class SysRoleMenuServiceImpl extends ServiceImpl<SysRoleMenuMapper, SysRoleMenu> {

    public List<String> queryMenuIdList(String roleId) {
        return baseMapper.queryMenuIdList(roleId);
    }

    /** 以 menuIdList 替换角色的菜单 */
    public void saveOrUpdate(String roleId, List<String> menuIdList) {
        // Delete then insert: for example, a role linked to m1 and m2 that is given [m2, m3] ends
        // with m2 and m3. A null or empty list leaves the role with no menus, and duplicate ids
        // become duplicate rows. When called from the transactional role methods it joins their
        // transaction.
        remove(Wrappers.<SysRoleMenu>lambdaQuery().eq(SysRoleMenu::getRoleId, roleId));
        if (menuIdList == null || menuIdList.isEmpty()) {
            return;
        }
        saveBatch(menuIdList.stream().map(menuId -> {
            SysRoleMenu roleMenu = new SysRoleMenu();
            roleMenu.setRoleId(roleId);
            roleMenu.setMenuId(menuId);
            return roleMenu;
        }).collect(Collectors.toList()));
    }
}
