/*
 * Shiro realm for admin login. Authentication loads the SysUser by name, checks the salted SHA-256
 * password and the lock flag, and returns that SysUser as the principal. Authorization casts the
 * same principal back to SysUser and loads its permission strings by id, so it relies on the
 * principal type set at authentication.
 */
package com.calnelor.janus.message.admin.oauth2;

import com.calnelor.janus.message.admin.service.impl.ShiroServiceImpl;
import com.calnelor.janus.message.core.service.impl.SysUserServiceImpl;
import com.calnelor.janus.message.entity.SysUser;

import java.security.InvalidParameterException;
import java.util.Set;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.StringUtils;

public class AdminAuthorizingRealm extends AuthorizingRealm {
    @Autowired
    @Lazy
    private SysUserServiceImpl userService;

    @Autowired
    @Lazy
    private ShiroServiceImpl shiroService;

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        if (principals == null) {
            throw new AuthorizationException("PrincipalCollection method argument cannot be null.");
        }
        // The principal is the SysUser placed in SimpleAuthenticationInfo by
        // doGetAuthenticationInfo.
        SysUser sysUser = (SysUser) getAvailablePrincipal(principals);

        //获取用户权限列表
        Set<String> permissions = shiroService.getUserPermissions(sysUser.getId());
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        // Only string permissions are set; no roles are granted.
        info.setStringPermissions(permissions);
        return info;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
        // Assumes a UsernamePasswordToken; any other token type throws ClassCastException.
        UsernamePasswordToken upToken = (UsernamePasswordToken) token;
        String username = upToken.getUsername();
        String password = new String(upToken.getPassword());

        if (StringUtils.isEmpty(username)) {
            throw new InvalidParameterException("用户名不能为空");
        }
        if (StringUtils.isEmpty(password)) {
            throw new InvalidParameterException("密码不能为空");
        }

        SysUser sysUser = userService.queryByUserName(username);

        if (sysUser == null) {
            throw new UnknownAccountException("账号不存在");
        }

        //对密码进行加密
        String passwordOfEncode = new Sha256Hash(password, sysUser.getSalt()).toHex();

        if (!sysUser.getPassword().equals(passwordOfEncode)) {
            throw new AuthenticationException("密码错误");
        }

        // Checked after the password, so a locked account given a wrong password reports a
        // password error.
        if (1 == sysUser.getIsLock()) {
            throw new LockedAccountException("账号被禁用");
        }

        // The credentials returned are the submitted plaintext, because the hash was already
        // verified above.
        return new SimpleAuthenticationInfo(sysUser, password, getName());
    }


}
