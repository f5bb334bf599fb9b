/*
 * Handles admin login, logout, registration and the current user's profile through Apache Shiro.
 * login authenticates the Shiro subject and returns its session id as the token. info then reads
 * the SysUser principal from that same subject to gather role names and permissions. The 401, 403
 * and index endpoints return fixed results.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.service.ShiroService;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.LoginDto;
import com.calnelor.janus.message.common.enums.Constants;
import com.calnelor.janus.message.core.service.impl.SysMenuServiceImpl;
import com.calnelor.janus.message.core.service.impl.SysRoleServiceImpl;
import com.calnelor.janus.message.core.service.impl.SysUserRoleServiceImpl;
import com.calnelor.janus.message.core.service.impl.SysUserServiceImpl;
import com.calnelor.janus.message.entity.SysUser;

import io.swagger.annotations.ApiOperation;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/auth")
public class AdminAuthController extends AbstractController {

    private static final Logger log = LoggerFactory.getLogger(AdminAuthController.class);

    @Autowired
    private SysUserServiceImpl sysUserService;
    @Autowired
    private SysMenuServiceImpl sysMenuService;
    @Autowired
    private SysRoleServiceImpl roleService;
    @Autowired
    private ShiroService shiroService;
    @Autowired
    private SysUserRoleServiceImpl userRoleService;
    private String tokenKey = "USER_TOKEN_INFO:%s";

    @ApiOperation(value = "登录", nickname = "login")
    @PostMapping("login")
    public Result<Map<String, Object>> login(@RequestBody LoginDto loginDto, HttpServletRequest request) {
        Subject currentUser = SecurityUtils.getSubject();
        // The catch order matters: both specific Shiro exceptions are subclasses of
        // AuthenticationException and must come before it, or Java rejects them as unreachable. An
        // unknown account gets the generic wrong account or password message, while other
        // authentication failures pass their own message through.
        try {
            currentUser.login(new UsernamePasswordToken(loginDto.getUsername(), loginDto.getPassword()));
        } catch (UnknownAccountException uae) {
            return Result.serverError("用户帐号或密码不正确");
        } catch (LockedAccountException lae) {
            return Result.serverError("用户帐号已锁定不可用");
        } catch (AuthenticationException ae) {
            return Result.serverError(ae.getMessage());
        } catch (InvalidParameterException ae) {
            return Result.serverError(ae.getMessage());
        }
        // The subject is read again after a successful login, so the token comes from the
        // authenticated subject's session.
        currentUser = SecurityUtils.getSubject();
        Map<String, String> adminInfo = new HashMap<>();
        adminInfo.put("nickName", loginDto.getUsername());
        adminInfo.put("avatar", "https://wpimg.wallstcn.com/f778738c-e4f8-4870-b634-56703b4acafe.gif");
        Map<String, Object> result = new HashMap<>();
        // The Shiro session id is the token the client sends back, and the same id is stored in
        // the HTTP session under Constants.TOKEN.
        result.put("token", currentUser.getSession().getId());
        result.put("adminInfo", adminInfo);
        request.getSession().setAttribute(Constants.TOKEN, currentUser.getSession().getId());
        return Result.ok(result);
    }

    @ApiOperation(value = "登出", nickname = "logout")
    @PostMapping("logout")
    public Result<Void> logout(String token) {
        Subject currentUser = SecurityUtils.getSubject();
        currentUser.logout();
        return Result.ok();
    }

    @PostMapping("/reg")
    @ApiOperation(value = "注册", notes = "")
    public Result save(@RequestBody SysUser user) {
        // The account is saved with isLock set to 1, whatever the client sent in the body.
        user.setIsLock(1);
        sysUserService.reg(user);
        return Result.ok();
    }

    @ApiOperation(value = "用户信息", nickname = "info")
    @GetMapping("info")
    public Result<Map<String, Object>> info(HttpServletRequest request) {
        Subject currentUser = SecurityUtils.getSubject();
        // Relies on the realm storing a SysUser as the principal, and the cast fails for any other
        // type. For an anonymous subject the principal is null.
        SysUser admin = (SysUser) currentUser.getPrincipal();
        Map<String, Object> data = new HashMap<>();
        data.put("name", admin.getUsername());
        data.put("avatar", "https://wpimg.wallstcn.com/f778738c-e4f8-4870-b634-56703b4acafe.gif");
        Set<String> permissions = new TreeSet<>();
        // Roles are resolved from user id to role ids to role names. Permissions come separately
        // from shiroService and replace the empty TreeSet created above.
        List<String> roleIds = userRoleService.queryRoleIdList(admin.getId());
        Set<String> roleNames = roleService.queryByIds(roleIds);
        permissions = shiroService.getUserPermissions(admin.getId());
        data.put("roles", roleNames);
        data.put("perms", permissions);
        return Result.ok(data);
    }

    @GetMapping("/401")
    public Object page401() {
        // Returns the not-logged-in result with an empty message, and page403 below does the same
        // for a missing permission.
        return Result.unlogin("");
    }

    @GetMapping("/index")
    public Object pageIndex() {
        return Result.ok();
    }

    @GetMapping("/403")
    public Object page403() {
        return Result.unauthz("");
    }
}
