/*
 * Manages threshold configuration entries for the admin side: a paged list filtered by code and
 * memo, a manual refresh, and a combined add-or-update that refreshes right after writing. Bad
 * input fails in one of two ways. A bean-validation failure stops the request before the handler
 * runs, and an IllegalArgumentException becomes an invalid-parameter result.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.core.service.IThresholdConfigService;
import com.calnelor.janus.message.entity.ThresholdConfig;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/thresholdConfig")
@Api(tags = "阈值管理 ")
public class AdminThresholdConfigController {

  private static final Logger log = LoggerFactory.getLogger(AdminThresholdConfigController.class);

  @Autowired
  private IThresholdConfigService thresholdConfigService;

  @ApiOperation(value="列表", nickname="list")
  @RequiresPermissions("sys:thresholdConfig:list")
  @RequiresPermissionsDesc(menu={"系统管理" , "阈值管理"}, button="查找")
  @GetMapping
  public Result list(String code, String memo, QueryPage queryPage) {
    // code and memo are optional request parameters passed through unchanged, so an omitted filter
    // reaches queryPage as null.
    return Result.ok(thresholdConfigService.queryPage(code, memo, queryPage));
  }

  @ApiOperation(value="刷新", nickname="refresh")
  @RequiresPermissions("sys:thresholdConfig:refresh")
  @GetMapping("/refresh")
  public Result refresh() {
    // Here the refresh result is returned to the caller, while the refresh inside addOrUpdate
    // discards it.
    return Result.ok(thresholdConfigService.refresh());
  }

  @ApiOperation(value="新增", nickname="addOrUpdate")
  @RequiresPermissions("sys:thresholdConfig:saveOrUpdate")
  @PostMapping(value="/addOrUpdate")
  public Result addOrUpdate(@Valid @RequestBody ThresholdConfig entity) {

    // The refresh sits inside the try after the write, so it runs only when addOrUpdate completes.
    // An IllegalArgumentException from either call becomes Result.invalidParam carrying the
    // exception message instead of a success; other exceptions propagate.
    try {
      thresholdConfigService.addOrUpdate(entity);

      thresholdConfigService.refresh();
    } catch (IllegalArgumentException e) {
      return Result.invalidParam(e.getMessage());
    }

    return Result.ok();
  }
}
