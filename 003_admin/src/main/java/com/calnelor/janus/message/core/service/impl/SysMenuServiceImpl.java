/*
 * Reads system menus for trees and per-user navigation, and deletes a menu together with its role
 * assignments through SysRoleMenuServiceImpl.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.enums.Constants;
import com.calnelor.janus.message.entity.SysMenu;
import com.calnelor.janus.message.entity.SysRoleMenu;
import com.calnelor.janus.message.mapper.SysMenuMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统菜单
 */
@Service
public class SysMenuServiceImpl extends ServiceImpl<SysMenuMapper, SysMenu> {

    @Autowired
    private SysRoleMenuServiceImpl sysRoleMenuService;

    /** 用户经角色获得的全部菜单（去重） */
    public List<SysMenu> queryUserAllMenu(String userId) {
        return baseMapper.queryUserAllMenu(userId);
    }

    /** 目录和菜单（不含按钮），可追加 */
    public List<SysMenu> queryNotButtonList() {
        // Returns every type except BUTTON, ordered by orderNum ascending.
        return new ArrayList<>(list(Wrappers.<SysMenu>lambdaQuery()
                .ne(SysMenu::getType, Constants.MenuType.BUTTON.getValue()).orderByAsc(SysMenu::getOrderNum)));
    }

    public List<SysMenu> queryListParentId(String parentId) {
        // Returns direct children of one parent only, in orderNum order; deeper levels need
        // further calls.
        return list(Wrappers.<SysMenu>lambdaQuery().eq(SysMenu::getParentId, parentId).orderByAsc(SysMenu::getOrderNum));
    }

    /** 删除菜单及其角色关联 */
    @Transactional(rollbackFor = Exception.class)
    public void delete(String menuId) {
        // Only this menu row is removed, and child menus keep their parentId. The role links are
        // deleted in the same transaction, so a failure there restores the menu.
        removeById(menuId);
        sysRoleMenuService.remove(Wrappers.<SysRoleMenu>lambdaQuery().eq(SysRoleMenu::getMenuId, menuId));
    }
}
