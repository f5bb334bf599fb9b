/*
 * Serves thread-pool monitoring data to the admin side: one endpoint returns the service's mapping
 * of servers to IP addresses, and the other returns detail filtered by application name, start
 * time and IP, both wrapped in Result.ok.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.core.service.impl.ThreadPoolMonitorServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/threadPoolMonitor")
@Api(tags = "线程池监控 ")
public class AdminThreadPoolMonitorController {

  private static final Logger log = LoggerFactory.getLogger(AdminThreadPoolMonitorController.class);

  @Autowired
  private ThreadPoolMonitorServiceImpl threadPoolMonitorService;

  @ApiOperation(value="server对应的ip列表", nickname="server2Ips")
  @GetMapping(value = "/server2Ips")
  public Result server2Ips() {
    return Result.ok(threadPoolMonitorService.server2Ips());
  }

  @ApiOperation(value="详情", nickname="detail")
  @RequiresPermissions("sys:threadMonitor:info")
  @GetMapping("/detail")
  public Result detail(String appName, String startTime, String ip) {
    return Result.ok(threadPoolMonitorService.detail(appName, startTime, ip));
  }
}
