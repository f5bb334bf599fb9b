/*
 * Offers the admin endpoint for listing system logs under /admin/sysLog, guarded by Shiro
 * permissions. It passes the query filters and paging straight to SysLogServiceImpl and returns
 * the page it builds.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.LogQueryDto;
import com.calnelor.janus.message.core.service.impl.SysLogServiceImpl;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统日志
 */
@RestController
@RequestMapping("/admin/sysLog")
@Api(tags = "系统日志管理")
public class AdminSysLogController extends AbstractController {
    @Autowired
    private SysLogServiceImpl sysLogService;

    /**
     * 列表
     */
    @GetMapping("/list")
    @RequiresPermissions("sys:sysLog:list")
    @RequiresPermissionsDesc(menu = {"系统管理", "日志管理"}, button = "列表")
    @ApiOperation(value = "日志管理", notes = "")
    public Result list(LogQueryDto queryDto, QueryPage queryPage) {
        // The filter fields and the paging are bound from request parameters; all filtering and
        // counting happen in the service.
        PageUtils page = sysLogService.queryPage(queryPage, queryDto);
        return Result.ok(page);
    }

    /**
     * 信息
     */
    @GetMapping("/info/{roleId}")
    @RequiresPermissions("sys:sysLog:info")
    @RequiresPermissionsDesc(menu = {"系统管理", "日志管理"}, button = "查看")
    @ApiOperation(value = "日志信息", notes = "")
    public Result info(@PathVariable("roleId") String roleId) {
        return Result.ok();
    }
}
