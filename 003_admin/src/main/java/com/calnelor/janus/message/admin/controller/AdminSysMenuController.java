/*
 * Serves the admin endpoints for the menu tree under /admin/sysMenu. Listing returns every menu to
 * user "1" and only the user's own menus to anyone else, and fills in each menu's parent name from
 * that same list. Select returns menus that are not buttons plus a synthetic top-level root that a
 * new menu can pick as its parent. Save and update first run verifyForm, which enforces the
 * hierarchy: catalogs and menus may sit only under a catalog or the top level "0", and buttons
 * only under a menu. Delete is refused while any child remains.
 */
package com.calnelor.janus.message.admin.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.enums.Constants;
import com.calnelor.janus.message.core.annotation.SysLog;
import com.calnelor.janus.message.core.service.impl.SysMenuServiceImpl;
import com.calnelor.janus.message.entity.BaseEntity;
import com.calnelor.janus.message.entity.SysMenu;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统菜单
 */
@RestController
@RequestMapping("/admin/sysMenu")
@Api(tags = "系统菜单管理")
public class AdminSysMenuController extends AbstractController {
    @Autowired
    private SysMenuServiceImpl sysMenuService;

    /**
     * 列表
     */
    @GetMapping("/list")
    @RequiresPermissions("sys:sysMenu:list")
    @RequiresPermissionsDesc(menu = {"系统管理", "菜单管理"}, button = "列表")
    @ApiOperation(value = "管理后台菜单列表", notes = "超级管理员可看到全部列表")
    public Result<List<SysMenu>> list() {
        List<SysMenu> menuList = null;
        // User id "1" gets the full table in order_num order; every other user gets only the menus
        // assigned to them.
        if ("1".equals(getUserId())) {
            menuList = sysMenuService.list(new QueryWrapper<SysMenu>().orderByAsc("order_num"));
        } else {
            menuList = sysMenuService.queryUserAllMenu(getUserId());
        }
        // Collectors.toMap throws on duplicate ids. Parents are looked up only in this list, so a
        // parent missing from a user's own menus leaves parentName unset.
        Map<String, SysMenu> id2SysMenu = menuList.stream().collect(Collectors.toMap(BaseEntity::getId, x -> x));
        for (SysMenu sysMenuEntity : menuList) {
            SysMenu parentMenuEntity = id2SysMenu.get(sysMenuEntity.getParentId());
            if (parentMenuEntity != null) {
                sysMenuEntity.setParentName(parentMenuEntity.getName());
            }
        }
        return Result.ok(menuList);
    }

    /**
     * 选择菜单(添加、修改菜单)
     */
    @GetMapping("/select")
    @ApiOperation(value = "选择菜单", notes = "")
    public Result select() {
        //查询列表数据
        List<SysMenu> menuList = sysMenuService.queryNotButtonList();

        //添加顶级菜单
        SysMenu root = new SysMenu();
        // Id "0" is the value verifyForm treats as top level, so choosing this entry creates a
        // top-level item.
        root.setId("0");
        root.setName("一级菜单");
        root.setParentId("-1");
        // Appends to the list the service returned, which must therefore be mutable.
        menuList.add(root);

        return Result.ok(menuList);
    }

    /**
     * 信息
     */
    @GetMapping("/info/{menuId}")
    @RequiresPermissions("sys:sysMenu:info")
    @RequiresPermissionsDesc(menu = {"系统管理", "菜单管理"}, button = "查看")
    @ApiOperation(value = "菜单详情", notes = "")
    public Result info(@PathVariable("menuId") Long menuId) {
        // Binds the path id as Long, while delete and verifyForm use String ids.
        SysMenu menu = sysMenuService.getById(menuId);
        return Result.ok(menu);
    }

    /**
     * 保存
     */
    @SysLog("保存菜单")
    @PostMapping("/save")
    @RequiresPermissions("sys:sysMenu:add")
    @RequiresPermissionsDesc(menu = {"系统管理", "菜单管理"}, button = "添加")
    @ApiOperation(value = "保存菜单", notes = "")
    public Result save(@RequestBody SysMenu menu) {
        //数据校验
        verifyForm(menu);

        // Saves only if verifyForm returned; any rule it breaks throws a RuntimeException first.
        sysMenuService.save(menu);

        return Result.ok();
    }

    /**
     * 修改
     */
    @SysLog("修改菜单")
    @PostMapping("/update")
    @RequiresPermissions("sys:sysMenu:modify")
    @RequiresPermissionsDesc(menu = {"系统管理", "菜单管理"}, button = "编辑")
    @ApiOperation(value = "修改菜单", notes = "")
    public Result update(@RequestBody SysMenu menu) {
        //数据校验
        verifyForm(menu);

        // Update runs the same checks as save, so moving a menu under a parent of the wrong type
        // is rejected.
        sysMenuService.updateById(menu);

        return Result.ok();
    }

    /**
     * 删除
     */
    @SysLog("删除菜单")
    @PostMapping("/delete/{menuId}")
    @RequiresPermissions("sys:sysMenu:delete")
    @RequiresPermissionsDesc(menu = {"系统管理", "菜单管理"}, button = "删除")
    @ApiOperation(value = "删除菜单", notes = "")
    public Result delete(@PathVariable("menuId") String menuId) {
        //判断是否有子菜单或按钮
        List<SysMenu> menuList = sysMenuService.queryListParentId(menuId);
        // Any child, menu or button, blocks deletion; children must be removed bottom-up first.
        if (menuList.size() > 0) {
            return Result.serverError("请先删除子菜单或按钮");
        }

        sysMenuService.delete(menuId);

        return Result.ok();
    }

    /**
     * 验证参数是否正确
     */
    private void verifyForm(SysMenu menu) {
        if (StringUtils.isBlank(menu.getName())) {
            throw new RuntimeException("菜单名称不能为空");
        }

        // Only a null parent is rejected; an empty string passes this check and then fails the
        // parent lookup.
        if (menu.getParentId() == null) {
            throw new RuntimeException("上级菜单不能为空");
        }

        //菜单
        if (menu.getType() == Constants.MenuType.MENU.getValue()) {
            // Only the MENU type needs a URL; catalogs and buttons may leave it blank.
            if (StringUtils.isBlank(menu.getUrl())) {
                throw new RuntimeException("菜单URL不能为空");
            }
        }

        //上级菜单类型
        int parentType = Constants.MenuType.CATALOG.getValue();
        // Parent "0" counts as a catalog with no database lookup. Example: a button with parent
        // "0" gets parentType CATALOG, which is not MENU, so it is rejected.
        if (!"0".equals(menu.getParentId())) {
            SysMenu parentMenu = sysMenuService.getById(menu.getParentId());
            if (parentMenu == null) {
                throw new RuntimeException("上级菜单不存在");
            }
            parentType = parentMenu.getType();
        }

        //目录、菜单
        if (menu.getType() == Constants.MenuType.CATALOG.getValue() ||
                menu.getType() == Constants.MenuType.MENU.getValue()) {
            // A catalog or menu under a menu or a button fails here.
            if (parentType != Constants.MenuType.CATALOG.getValue()) {
                throw new RuntimeException("上级菜单只能为目录类型");
            }
            return;
        }

        //按钮
        if (menu.getType() == Constants.MenuType.BUTTON.getValue()) {
            // A button is valid only directly under a menu, never under a catalog or another
            // button.
            if (parentType != Constants.MenuType.MENU.getValue()) {
                throw new RuntimeException("上级菜单只能为菜单类型");
            }
            // A type value other than catalog, menu or button leaves the method without any
            // parent-type check.
            return;
        }
    }
}
