/*
 * Resolves permission strings for a user id. Id "1" receives every permission declared by
 * @RequiresPermissions annotations under the admin package, and other ids get whatever the user
 * service returns. The full set is scanned from the Spring context on first admin lookup and
 * cached in a field, so later calls reuse it.
 */
package com.calnelor.janus.message.admin.service.impl;

import com.calnelor.janus.message.admin.service.ShiroService;
import com.calnelor.janus.message.admin.utils.Permission;
import com.calnelor.janus.message.admin.utils.PermissionUtil;
import com.calnelor.janus.message.core.service.impl.SysUserServiceImpl;
import com.calnelor.janus.message.entity.SysUser;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class ShiroServiceImpl implements ShiroService {

    @Autowired
    private SysUserServiceImpl sysUserService;

    @Autowired
    private ApplicationContext context;

    /*** 当前系统所有注解的权限*/
    private Set<String> permissionOfAll = new TreeSet<>(new Comparator<String>(){

        @Override
        public int compare(String o1, String o2) {
            // Reverses natural string order, so "user:list" is placed before "pub:list".
            return o2.compareTo(o1);
        }
    });

    /**
     * 根据用户ID，查询用户权限
     * @param userId
     * @return
     */
    @Override
    public Set<String> getUserPermissions(String userId) {
        // The admin set is copied into this naturally ordered TreeSet; for other users the
        // variable is replaced by the service's result.
        Set<String> permsList = new TreeSet<>();

        //系统管理员，拥有最高权限
        if ("1".equalsIgnoreCase(userId)) {
            // The id is compared as a string, ignoring case, against "1".
            permsList.addAll(permissionsOfAdmin());
        } else {
            permsList = sysUserService.queryAllPerms(userId);
        }
        return permsList;
    }

    private void allPermissionOfAll() {
        // The scan runs only while the cached set is empty, so a scan that finds nothing is
        // repeated on the next admin lookup.
        if (CollectionUtils.isEmpty(permissionOfAll)) {
            String basicPackage = "com.calnelor.janus.message.admin";
            List<Permission> systemPermissions = PermissionUtil.listPermission(context, basicPackage);
            for (Permission permission : systemPermissions) {
                // Only the first value of each annotation is kept, so an annotation listing
                // several permissions contributes just one.
                String perm = permission.getRequiresPermissions().value()[0];
                permissionOfAll.add(perm);
            }
        }
    }

    private Set<String> permissionsOfAdmin() {
        allPermissionOfAll();
        // The shared cached set itself is returned; getUserPermissions copies it before handing it
        // out.
        return permissionOfAll;
    }


    @Override
    public SysUser queryUser(String userId) {
        // Delegates directly to the user service's lookup by id.
        return sysUserService.getById(userId);
    }


}
