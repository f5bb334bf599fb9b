/*
 * Serves the system-user REST endpoints under /admin/sysUser: paging, the caller's own info and
 * password change, detail with role ids, and save, update and batch delete. Handlers read the
 * session user through the inherited getUserId and getUser and delegate to SysUserServiceImpl,
 * with SysUserRoleServiceImpl supplying role ids for the detail view. As in role management, user
 * id "1" is the super administrator: only that user sees users of every creator, and it can never
 * be deleted through this controller.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.admin.dto.PasswordForm;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.UserQueryDto;
import com.calnelor.janus.message.core.annotation.SysLog;
import com.calnelor.janus.message.core.service.impl.SysUserRoleServiceImpl;
import com.calnelor.janus.message.core.service.impl.SysUserServiceImpl;
import com.calnelor.janus.message.entity.SysUser;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统用户
 *
 */
@RestController
@RequestMapping("/admin/sysUser")
@Api(tags = "系统用户管理")
public class AdminSysUserController extends AbstractController {
	@Autowired
	private SysUserServiceImpl sysUserService;
	@Autowired
	private SysUserRoleServiceImpl sysUserRoleService;

	/**
	 * 所有用户列表
	 */
	@GetMapping("/list")
	@RequiresPermissions("sys:sysUser:list")
	@RequiresPermissionsDesc(menu = { "系统管理", "用户管理" }, button = "列表")
	@ApiOperation(value = "用户列表", notes = "")
	public Result list(UserQueryDto queryDto, QueryPage queryPage) {
		// 如果不是超级管理员，则只查询自己创建的用户
		if (!"1".equals(getUserId())) {
			// Overwrites any creator filter from the client, so a non-super user only pages
			// through users whose creator is their own id.
			queryDto.setCreator(String.valueOf(getUserId()));
		}
		PageUtils page = sysUserService.queryPage(queryPage, queryDto);
		return Result.ok(page);
	}

	/**
	 * 获取登录的用户信息
	 */
	@GetMapping("/info")
	@ApiOperation(value = "登录用户信息", notes = "")
	public Result info() {
		// Carries no permission string: any logged-in caller gets back only their own user from
		// getUser.
		return Result.ok(getUser());
	}

	/**
	 * 修改登录用户密码
	 */
	@SysLog("修改密码")
	@PostMapping("/password")
	@ApiOperation(value = "修改密码", notes = "")
	public Result password(@RequestBody PasswordForm form) {
		// Assert.hasText throws IllegalArgumentException for a null, empty or whitespace-only new
		// password, so nothing is hashed or updated in that case; the old password gets no such
		// check.
		Assert.hasText(form.getNewPassword(), "新密码不为能空");
		// sha256加密
		String password = new Sha256Hash(form.getPassword(), getUser().getSalt()).toHex();
		// sha256加密
		String newPassword = new Sha256Hash(form.getNewPassword(), getUser().getSalt()).toHex();
		// 更新密码
		boolean flag = sysUserService.updatePassword(getUserId(), password, newPassword);
		// Both the old and the new password are hashed with the logged-in user's stored salt, so
		// the old hash can be compared with the stored one; a false result from updatePassword is
		// reported as a wrong original password.
		if (!flag) {
			return Result.serverError("原密码不正确");
		}
		return Result.ok();
	}

	/**
	 * 用户信息
	 */
	@GetMapping("/info/{userId}")
	@RequiresPermissions("sys:sysUser:info")
	@RequiresPermissionsDesc(menu = { "系统管理", "用户管理" }, button = "查看")
	@ApiOperation(value = "用户信息", notes = "")
	public Result info(@PathVariable("userId") String userId) {
		SysUser user = sysUserService.getById(userId);
		// 获取用户所属的角色列表
		List<String> roleIdList = sysUserRoleService.queryRoleIdList(userId);
		// Role ids are set on the entity so one response carries both the user fields and the role
		// assignment.
		user.setRoleIdList(roleIdList);
		return Result.ok(user);
	}

	/**
	 * 保存用户
	 */
	@SysLog("保存用户")
	@PostMapping("/save")
	@RequiresPermissions("sys:sysUser:add")
	@RequiresPermissionsDesc(menu = { "系统管理", "用户管理" }, button = "添加")
	@ApiOperation(value = "保存用户", notes = "")
	public Result save(@RequestBody SysUser user) {
		// The creator comes from the session and replaces any value in the body, which places the
		// new user in this caller's list results.
		user.setCreator(getUserId());
		sysUserService.saveUser(user);
		return Result.ok();
	}

	/**
	 * 修改用户
	 */
	@SysLog("修改用户")
	@PostMapping("/update")
	@RequiresPermissions("sys:sysUser:modify")
	@RequiresPermissionsDesc(menu = { "系统管理", "用户管理" }, button = "编辑")
	@ApiOperation(value = "删除用户", notes = "")
	public Result update(@RequestBody SysUser user) {
		// Update also stamps the session user as creator, so after an edit the user appears in the
		// editor's list results.
		user.setCreator(getUserId().toString());
		sysUserService.updateInfo(user);
		return Result.ok();
	}

	/**
	 * 删除用户
	 */
	@SysLog("删除用户")
	@PostMapping("/delete")
	@RequiresPermissions("sys:sysUser:delete")
	@RequiresPermissionsDesc(menu = { "系统管理", "用户管理" }, button = "删除")
	@ApiOperation(value = "删除用户", notes = "")
	public Result delete(@RequestBody String[] userIds) {
		// Rejects the whole batch before anything is deleted if it holds the super administrator
		// id "1"; for example ["5","1"] deletes nothing, not even "5".
		if (Arrays.stream(userIds).anyMatch(id -> "1".equals(id))) {
			return Result.serverError("系统管理员不能删除");
		}
		// Then rejects the batch if it holds the caller's own id; since the super-admin check runs
		// first, user "1" trying to delete itself gets the first message.
		if (Arrays.stream(userIds).anyMatch(id -> getUserId().equals(id))) {
			return Result.serverError("当前用户不能删除");
		}
		// Reached only when neither check matched, so every id in the array goes to the service
		// together.
		sysUserService.deleteBatch(userIds);
		return Result.ok();
	}

}
