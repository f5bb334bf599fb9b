/*
 * Serves the read-only endpoints of the consumption-backlog monitor: a paged list and a detail
 * lookup. Shiro checks each handler's permission string. The handler then binds the request
 * parameters into a query object and passes it to the injected backlog statistics service.
 * Whatever the service returns is wrapped in a successful Result.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDTO;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDetailsDTO;
import com.calnelor.janus.message.core.service.IMessageOverstockStatisticsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
* @Description: 消息堆积监控 前端控制器
*/
@RestController
@RequestMapping("/admin/messageMonitor")
@Api(tags = "消费积压监控 ")
public class AdminMessageMonitorController {

    private static final Logger log = LoggerFactory.getLogger(AdminMessageMonitorController.class);

    @Autowired
    private IMessageOverstockStatisticsService messageOverstockStatisticsService;

    @ApiOperation(value = "列表", nickname = "list")
    @RequiresPermissions("message:monitor:list")
    @RequiresPermissionsDesc(menu = {"消息管理", "消费积压情况"}, button = "查找")
    @GetMapping
    public Result list(QMessageMonitorDTO query, QueryPage queryPage) {
        // Spring binds the filter fields and the paging fields from the same query string. The
        // service takes the paging object first and the filter second.
        return Result.ok(messageOverstockStatisticsService.queryPage(queryPage, query));
    }

    /**
     * Both /details and /info map to this handler under one permission, so a client can use either
     * path and get the same lookup.
     */
    @ApiOperation(value = "消息积压监控详情", nickname = "info")
    @RequiresPermissions("message:monitor:info")
    @RequiresPermissionsDesc(menu = {"消息管理", "消费积压情况"}, button = "详情")
    @GetMapping({"/details", "/info"})
    public Result details(QMessageMonitorDetailsDTO query) {
        return Result.ok(messageOverstockStatisticsService.queryDetails(query));
    }
}
