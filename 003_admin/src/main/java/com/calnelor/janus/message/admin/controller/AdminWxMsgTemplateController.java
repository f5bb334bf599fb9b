/*
 * Manages stored message templates for official accounts: paged search, lookup by id or by name,
 * save, update, batch delete, and a sync that pulls templates for one account or for every
 * account. Only the sync touches WxMpService, switching it to an account before asking the
 * template service to sync that account. The other handlers pass their input straight to the
 * template service and wrap the outcome in a Result.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.WxMsgTemplateQueryDto;
import com.calnelor.janus.message.core.service.impl.WxAccountServiceImpl;
import com.calnelor.janus.message.core.service.impl.WxMsgTemplateServiceImpl;
import com.calnelor.janus.message.entity.WxAccount;
import com.calnelor.janus.message.entity.WxMsgTemplate;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.mp.api.WxMpService;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/wxMsgTemplate")
@Api(tags = "微信公众号-消息模板管理")
public class AdminWxMsgTemplateController {

    @Autowired
    private WxMsgTemplateServiceImpl wxMsgTemplateService;

    @Autowired
    private WxMpService wxMpService;

    @Autowired
    WxAccountServiceImpl wxAccountService;

    /**
     * 消息模板列表
     */
    @GetMapping("/list")
    @RequiresPermissions("wx:msgTemplate:list")
    @RequiresPermissionsDesc(menu={"微信管理" , "消息模板"}, button="查找")
    @ApiOperation("列表")
    public Result list(WxMsgTemplateQueryDto wxMsgTemplateQueryDto, QueryPage queryPage) {
        // Paging comes first and the filter DTO second; Spring fills both from request parameters.
        PageUtils pageUtils = wxMsgTemplateService.queryPage(queryPage, wxMsgTemplateQueryDto);

        return Result.ok(pageUtils);
    }


    /**
     * 消息模板详情
     */
    @GetMapping("/info/{id}")
    @RequiresPermissions("wx:msgTemplate:info")
    @RequiresPermissionsDesc(menu={"微信管理" , "消息模板"}, button="查看")
    @ApiOperation("详情-通过ID")
    public Result info(@PathVariable("id") Long id) {
        // The id path segment must parse as a Long, or Spring rejects the request before the
        // lookup runs.
        WxMsgTemplate wxMsgTemplate = wxMsgTemplateService.getById(id);
        return Result.ok(wxMsgTemplate);
    }

    /**
     * 消息模板详情
     */
    @GetMapping("/getByName")
    @RequiresPermissions("wx:msgTemplate:infoByName")
    @ApiOperation("详情-通过名称")
    public Result getByName(String name) {
        // name is an optional request parameter, so a request without it passes null to
        // selectByName.
        WxMsgTemplate msgTemplate = wxMsgTemplateService.selectByName(name);
        return Result.ok(msgTemplate);
    }

    /**
     * 保存
     */
    @PostMapping("/save")
    @RequiresPermissions("wx:msgTemplate:add")
    @RequiresPermissionsDesc(menu={"微信管理" , "消息模板"}, button="添加")
    @ApiOperation("保存")
    public Result save(@RequestBody WxMsgTemplate msgTemplate) {
        wxMsgTemplateService.save(msgTemplate);
        return Result.ok();
    }

    /**
     * 修改
     */
    @PostMapping("/update")
    @RequiresPermissions("wx:msgTemplate:modify")
    @RequiresPermissionsDesc(menu={"微信管理" , "消息模板"}, button="配置")
    @ApiOperation("修改")
    public Result update(@RequestBody WxMsgTemplate msgTemplate) {
        wxMsgTemplateService.updateById(msgTemplate);

        return Result.ok();
    }

    /**
     * 删除
     */
    @PostMapping("/delete")
    @RequiresPermissions("wx:msgTemplate:delete")
    @RequiresPermissionsDesc(menu={"微信管理" , "消息模板"}, button="删除")
    @ApiOperation("删除")
    public Result delete(@RequestBody String[] ids) {
        // Ids arrive as strings in a JSON array and reach removeByIds together in one call; for
        // example, ["5","9"] passes both.
        wxMsgTemplateService.removeByIds(Arrays.asList(ids));
        return Result.ok();
    }

    /**
     * 同步公众号模板
     */
    @PostMapping("/syncWxTemplate")
    @RequiresPermissions("wx:msgTemplate:syncWxTemplate")
    @RequiresPermissionsDesc(menu = {"微信管理" , "消息模板"}, button = "同步公众号模板")
    @ApiOperation("同步公众号模板")
    public Result syncWxTemplate(String appid) throws WxErrorException {
        // StringUtils.isEmpty is true only for null or "", so an omitted appid syncs every
        // account. A value such as " " is not empty and is treated as a single appid.
        if(StringUtils.isEmpty(appid)) {
            // 1.获取所有公众号账号
            List<WxAccount> wxAccounts = wxAccountService.findAll();
            // 2.遍历公众号，同步
            for (WxAccount wxAccount : wxAccounts) {
                // The switch must come before the sync so that WxMpService is set to this account
                // while its templates sync. An exception from syncWxTemplate is not caught, so it
                // ends the loop and leaves the remaining accounts unsynced.
                wxMpService.switchoverTo(wxAccount.getAppid());
                wxMsgTemplateService.syncWxTemplate(wxAccount.getAppid());
            }
        } else {
            // The single requested account follows the same switch-then-sync order.
            wxMpService.switchoverTo(appid);
            wxMsgTemplateService.syncWxTemplate(appid);
        }

        return Result.ok();
    }


}
