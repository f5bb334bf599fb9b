/*
 * Stores system users with salted SHA-256 password hashes and keeps their role links in step
 * through SysUserRoleServiceImpl. New users get a fresh salt in encodePassword before saving,
 * while updates reuse the stored salt. The mapper handles permission lookup and password change.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.UserQueryDto;
import com.calnelor.janus.message.entity.SysUser;
import com.calnelor.janus.message.entity.SysUserRole;
import com.calnelor.janus.message.mapper.SysUserMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统用户
 */
@Service
public class SysUserServiceImpl extends ServiceImpl<SysUserMapper, SysUser> {

    @Autowired
    private SysUserRoleServiceImpl sysUserRoleService;

    public SysUser queryByUserName(String username) {
        // Passing false returns the first match instead of throwing when several rows share the
        // username, and returns null when none does.
        return getOne(Wrappers.<SysUser>lambdaQuery().eq(SysUser::getUsername, username), false);
    }

    /** 用户经角色获得的全部权限 */
    public Set<String> queryAllPerms(String userId) {
        Set<String> perms = new HashSet<>();
        // Each entry may hold several comma-separated permissions. For example, entries "a:list,
        // a:save" and "a:list" give {a:list, a:save}, with blanks skipped and duplicates removed
        // by the set.
        for (String p : baseMapper.queryAllPerms(userId)) {
            if (StringUtils.isNotBlank(p)) {
                for (String perm : p.split(",")) {
                    if (StringUtils.isNotBlank(perm)) {
                        perms.add(perm.trim());
                    }
                }
            }
        }
        return perms;
    }

    /** 注册：生成盐并保存 Sha256Hash(密码, 盐) */
    public void reg(SysUser user) {
        // Hashes the password in place before saving, so the plain password is never written; no
        // roles are assigned here.
        encodePassword(user);
        save(user);
    }

    @Transactional(rollbackFor = Exception.class)
    public void saveUser(SysUser user) {
        encodePassword(user);
        // Saving first provides the generated id used for the role links.
        save(user);
        sysUserRoleService.saveOrUpdate(user.getId(), user.getRoleIdList());
    }

    /** 修改用户及其角色；密码为空时不修改密码 */
    @Transactional(rollbackFor = Exception.class)
    public void updateInfo(SysUser user) {
        // A new password is hashed with the salt already stored for this user. Nulling salt keeps
        // any salt sent in the request from replacing the stored one, which existing hashes depend
        // on.
        if (StringUtils.isBlank(user.getPassword())) {
            user.setPassword(null);
        } else {
            user.setPassword(new Sha256Hash(user.getPassword(), getById(user.getId()).getSalt()).toHex());
        }
        user.setSalt(null);
        updateById(user);
        sysUserRoleService.saveOrUpdate(user.getId(), user.getRoleIdList());
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteBatch(String[] userIds) {
        List<String> ids = Arrays.asList(userIds);
        // Users and their role links are removed in one transaction.
        removeByIds(ids);
        sysUserRoleService.remove(Wrappers.<SysUserRole>lambdaQuery().in(SysUserRole::getUserId, ids));
    }

    @SuppressWarnings("unchecked")
    public PageUtils queryPage(QueryPage queryPage, UserQueryDto query) {
        IPage<SysUser> page = page(queryPage.getPageDTO(), Wrappers.<SysUser>lambdaQuery()
                .like(StringUtils.isNotBlank(query.getUsername()), SysUser::getUsername, query.getUsername())
                .eq(StringUtils.isNotBlank(query.getCreator()), SysUser::getCreator, query.getCreator()));
        return new PageUtils(page);
    }

    /** 原密码（已加密）匹配时改为新密码 */
    public boolean updatePassword(String userId, String password, String newPassword) {
        // Both passwords arrive already hashed; true means a row matched the user id and the old
        // password and was changed.
        return baseMapper.updatePassword(userId, password, newPassword) > 0;
    }

    private void encodePassword(SysUser user) {
        // Uses 20 random alphanumeric characters, regenerated on every call, so saving the same
        // password twice gives different hashes.
        String salt = RandomStringUtils.randomAlphanumeric(20);
        user.setSalt(salt);
        user.setPassword(new Sha256Hash(user.getPassword(), salt).toHex());
    }
}
