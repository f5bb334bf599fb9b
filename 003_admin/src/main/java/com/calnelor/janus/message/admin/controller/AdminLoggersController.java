/*
 * Lets admins view and change logger levels on the admin or portal application by relaying HTTP
 * calls to that application's /loggers endpoint. The platform string selects the base URL from
 * SystemEnv: a case-insensitive match on "admin" picks the admin URL, and any other value picks
 * the portal URL. Reads return the remote body as-is. Writes post a JSON object carrying
 * configuredLevel for one logger name.
 */
package com.calnelor.janus.message.admin.controller;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.utils.HttpUtil;
import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.admin.config.SystemEnv;
import com.calnelor.janus.message.admin.dto.LoggersModifyDTO;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.core.service.IFilterRuleDetailService;
import com.calnelor.janus.message.core.service.IFilterRuleService;

import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriUtils;

/**
 * 日志级别控制层
 */
@Slf4j
@RestController
@RequestMapping("/admin/loggers")
public class AdminLoggersController {

    @Autowired
    private IFilterRuleService filterRuleService;

    @Autowired
    private IFilterRuleDetailService filterRuleDetailService;

    @Autowired
    private IAppTokenService appTokenService;

    @Autowired
    private SystemEnv systemEnv;

    /**
     * Compared against the requested platform with case ignored; any other value, including
     * portal, routes to the portal URL.
     */
    private static String ADMIN_PLATFORM = "admin";
    private static String PORTAL_PLATFORM = "portal";

    @ApiOperation(value = "列表", nickname = "list")
    @GetMapping()
    @RequiresPermissions("system:loggers:list")
    @RequiresPermissionsDesc(menu = {"系统管理", "日志级别"}, button = "查找")
    public Result list(String platform, QueryPage queryPage) {
        String url = "";
        // For example, platform "Admin" selects the admin URL, while "portal" or "xyz" selects the
        // portal URL.
        if (ADMIN_PLATFORM.toUpperCase().equals(platform.toUpperCase())) {
            url = systemEnv.getAdminApiUrl();
        } else {
            url = systemEnv.getPortalApiUrl();
        }
        try {
            // The remote response text is put into the Result without being parsed.
            String loggers = HttpUtil.doGet(url + "/loggers");
            return Result.ok(loggers);
        } catch (IOException e) {
            e.printStackTrace();
            // IO failures become a server-error Result instead of propagating to the caller.
            return Result.serverError("查询失败");
        }
    }


    @ApiOperation(value = "修改", nickname = "update")
    @PostMapping()
    @RequiresPermissions("system:loggers:update")
    @RequiresPermissionsDesc(menu = {"系统管理", "日志级别"}, button = "修改")
    public Result update(@RequestBody LoggersModifyDTO modifyDTO) {
        String url = "";
        if (ADMIN_PLATFORM.toUpperCase().equals(modifyDTO.getPlatform().toUpperCase())) {
            url = systemEnv.getAdminApiUrl();
        } else {
            url = systemEnv.getPortalApiUrl();
        }
        try {
            JSONObject configuredLevel = new JSONObject();
            // The body sent is {"configuredLevel": level}, with the level passed through without
            // checking.
            configuredLevel.put("configuredLevel", modifyDTO.getLevel());
            // The logger name is encoded as a single UTF-8 path segment, so characters such as '/'
            // in it cannot split the URL path.
            HttpUtil.doPostJson(url + "/loggers/" + UriUtils.encodePathSegment(modifyDTO.getClassName(), "UTF-8"),
                    configuredLevel.toJSONString());
            return Result.ok();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.serverError("设置失败");
        }
    }
}
