/*
 * Admin endpoint that switches the service's recording of cache-refresh history on or off, with
 * the boolean taken from the path; for example, PUT /admin/refresh-cache-histories/false turns
 * recording off.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.core.service.IRefreshCacheHistoryService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 刷新本地缓存历史
 *
 */
@RestController
@RequestMapping("/admin/refresh-cache-histories")
@Api(tags = "刷新本地缓存历史")
public class RefreshCacheHistoryController {
    private static final Logger log = LoggerFactory.getLogger(RefreshCacheHistoryController.class);

    @Resource
    private IRefreshCacheHistoryService refreshCacheHistoryService;

    @ApiOperation("启用或禁用刷新缓存历史")
    @PutMapping("{enabled}")
    public Result<String> enable(@PathVariable("enabled") boolean enabled) {
        // Either value returns the same fixed message, so the response does not reveal the
        // previous setting.
        refreshCacheHistoryService.setEnabledSaveHistory(enabled);
        return Result.ok("修改成功");
    }

}
