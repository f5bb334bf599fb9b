/*
 * Exposes admin REST endpoints under /admin/channel to list, create, edit and lock channel
 * records, each guarded by a Shiro permission string. Create and edit run the same required-field
 * check before handing the entity to IChannelService. Create also passes the environment list from
 * SystemEnv to the service along with the new channel. The lock toggle reads the stored channel
 * first and writes it back with only isLock changed.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.admin.config.SystemEnv;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.core.service.IChannelService;
import com.calnelor.janus.message.entity.Channel;

import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/admin/channel")
public class AdminChannelController {

    @Autowired
    private IChannelService channelService;

    /**
     * Supplies the environment list passed to channelService.add; only the create path reads it.
     */
    @Resource
    private SystemEnv systemEnv;



    @ApiOperation(value = "列表", nickname = "list")
    @RequiresPermissions("sys:channel:list")
    @RequiresPermissionsDesc(menu = {"系统管理", "渠道管理"}, button = "查找")
    @GetMapping
    public Result list(Channel query, QueryPage queryPage) {
        // Spring binds the filter fields and paging from request parameters into Channel and
        // QueryPage, and the service's page result is wrapped unchanged in an ok Result.
        return Result.ok(channelService.queryPage(queryPage, query));
    }

    @ApiOperation(value = "新增", nickname = "add")
    @RequiresPermissions("sys:channel:add")
    @RequiresPermissionsDesc(menu = {"系统管理", "渠道管理"}, button = "新增")
    @PostMapping
    public Result add(@RequestBody Channel channel) {
        // check returns null when code, apiUrl and name are all non-empty; a non-null Result is
        // the invalidParam for the first empty field and is returned as-is, so nothing is saved.
        Result r = check(channel);
        if (r != null) {
            return r;
        }
        // The environment list from SystemEnv goes to the service together with the new channel.
        channelService.add(channel, systemEnv.getEnvList());
        return Result.ok();
    }

    @ApiOperation(value = "更新", nickname = "modify")
    @RequiresPermissions("sys:channel:modify")
    @RequiresPermissionsDesc(menu = {"系统管理", "渠道管理"}, button = "编辑")
    @PutMapping
    public Result modify(@RequestBody Channel channel) {
        // An update without an id is rejected before field validation, so updateById is never
        // reached with an empty id; StringUtils.isEmpty treats both null and "" as empty.
        if (StringUtils.isEmpty(channel.getId())) {
            return Result.invalidParam("ID不能为空");
        }
        Result r = check(channel);
        if (r != null) {
            return r;
        }
        channelService.updateById(channel);
        return Result.ok();
    }

    /**
     * Checks fields in the fixed order code, apiUrl, name and stops at the first empty one, so a
     * body missing both code and name reports only code.
     */
    private Result check(Channel channel) {
        if (StringUtils.isEmpty(channel.getCode())) {
            return Result.invalidParam("code不存在 ");
        }
        if (StringUtils.isEmpty(channel.getApiUrl())) {
            return Result.invalidParam("apiUrl不存在 ");
        }
        if (StringUtils.isEmpty(channel.getName())) {
            return Result.invalidParam("名称不存在 ");
        }
        return null;
    }

    @ApiOperation(value = "启用/禁用", nickname = "open")
    @RequiresPermissions("sys:channel:open")
    @RequiresPermissionsDesc(menu = {"系统管理", "渠道管理"}, button = "开启/禁用")
    @PostMapping("open/{id}/{isLock}")
    public Result open(@PathVariable("id") String id, @PathVariable("isLock") Integer isLock) {
        // Loads the current record so that only the lock flag changes and every other field is
        // written back as stored.
        Channel channel = channelService.getById(id);
        // isLock is stored exactly as received from the path; no range of values is enforced here.
        channel.setIsLock(isLock);
        channelService.updateById(channel);
        return Result.ok();
    }

}
