/*
 * Serves the system-role REST endpoints under /admin/sysRole: paging, detail with menu ids, a
 * selectable list, and save, update and batch delete. Handlers take the session user from the
 * inherited getUserId and delegate to SysRoleServiceImpl, with SysRoleMenuServiceImpl supplying
 * the menu ids for the detail view. User id "1" is treated as the super administrator: only that
 * user sees roles of every creator, while other users' list and select queries are limited to
 * roles whose creator is their own id.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.RoleQueryDto;
import com.calnelor.janus.message.core.annotation.SysLog;
import com.calnelor.janus.message.core.service.impl.SysRoleMenuServiceImpl;
import com.calnelor.janus.message.core.service.impl.SysRoleServiceImpl;
import com.calnelor.janus.message.entity.SysRole;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统角色管理
 *
 */
@RestController
@RequestMapping("/admin/sysRole")
@Api(tags = "系统角色管理")
public class AdminSysRoleController extends AbstractController {
	@Autowired
	private SysRoleServiceImpl sysRoleService;
	@Autowired
	private SysRoleMenuServiceImpl sysRoleMenuService;

	/**
	 * 角色列表
	 */
	@GetMapping("/list")
	@RequiresPermissions("sys:sysRole:list")
	@RequiresPermissionsDesc(menu = { "系统管理", "角色管理" }, button = "列表")
	@ApiOperation(value = "角色管理", notes = "")
	public Result list(RoleQueryDto queryDto, QueryPage queryPage) {
		// 如果不是超级管理员，则只查询自己创建的角色
		if (!"1".equals(getUserId())) {
			// Overwrites any creator filter the client sent, so a non-super user cannot widen the
			// query to roles made by others.
			queryDto.setCreator(String.valueOf(getUserId()));
		}
		PageUtils page = sysRoleService.queryPage(queryPage, queryDto);
		return Result.ok(page);
	}

	/**
	 * 角色信息
	 */
	@GetMapping("/info/{roleId}")
	@RequiresPermissions("sys:sysRole:info")
	@RequiresPermissionsDesc(menu = { "系统管理", "角色管理" }, button = "查看")
	@ApiOperation(value = "角色信息", notes = "")
	public Result info(@PathVariable("roleId") String roleId) {
		SysRole role = sysRoleService.getById(roleId);
		// 查询角色对应的菜单
		List<String> menuIdList = sysRoleMenuService.queryMenuIdList(roleId);
		// The menu ids are set on the entity itself, so one response carries both the role fields
		// and its menu assignment.
		role.setMenuIdList(menuIdList);
		return Result.ok(role);
	}

	/**
	 * 角色列表
	 */
	@GetMapping("/select")
	@ApiOperation(value="拥有的角色列表", notes="")
	public Result select() {
		Map<String, Object> map = new HashMap<>(4);
		// 如果不是超级管理员，则只查询自己所拥有的角色列表
		if (!"1".equals(getUserId())) {
			// For user "1" the map stays empty, so listByMap gets no creator condition and the
			// result is not narrowed by creator.
			map.put("creator", getUserId());
		}
		List<SysRole> list = sysRoleService.listByMap(map);
		return Result.ok(list);
	}

	/**
	 * 保存角色
	 */
	@SysLog("保存角色")
	@PostMapping("/save")
	@RequiresPermissions("sys:sysRole:add")
	@RequiresPermissionsDesc(menu = { "系统管理", "角色管理" }, button = "添加")
	@ApiOperation(value="保存角色", notes="")
	public Result save(@RequestBody SysRole role) {
		// The creator comes from the session and replaces any value in the request body; this is
		// what later ties the role to this user's list and select results.
		role.setCreator(getUserId());
		sysRoleService.add(role);
		return Result.ok();
	}

	/**
	 * 修改角色
	 */
	@SysLog("修改角色")
	@PostMapping("/update")
	@RequiresPermissions("sys:sysRole:modify")
	@RequiresPermissionsDesc(menu = { "系统管理", "角色管理" }, button = "编辑")
	@ApiOperation(value="删除角色", notes="")
	public Result update(@RequestBody SysRole role) {
		// Update also stamps the session user as creator, so after an edit the role shows up in
		// that user's list and select results.
		role.setCreator(getUserId().toString());
		sysRoleService.updateInfo(role);
		return Result.ok();
	}

	/**
	 * 删除角色
	 */
	@SysLog("删除角色")
	@PostMapping("/delete")
	@RequiresPermissions("sys:sysRole:delete")
	@RequiresPermissionsDesc(menu = { "系统管理", "角色管理" }, button = "删除")
	@ApiOperation(value="删除角色", notes="")
	public Result delete(@RequestBody String[] roleIds) {
		// All ids go to deleteBatch in one call; this controller rejects none of them beforehand.
		sysRoleService.deleteBatch(roleIds);
		return Result.ok();
	}
}
