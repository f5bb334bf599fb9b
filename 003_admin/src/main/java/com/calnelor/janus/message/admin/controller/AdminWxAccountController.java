/*
 * Provides admin endpoints over official-account records: listing every account, looking one up by
 * its appid, and save, update and batch delete. Each handler passes its input straight to the
 * account service and returns a Result, and Shiro checks the named permission before the body
 * runs. The list check uses the permission prefix wx:wxAccount, while the other handlers use
 * wx:account.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.core.service.impl.WxAccountServiceImpl;
import com.calnelor.janus.message.entity.WxAccount;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/wxAccount")
@Api(tags = "公众号账号-管理后台")
public class AdminWxAccountController {

    @Autowired
    WxAccountServiceImpl wxAccountService;

    @GetMapping("/list")
    @RequiresPermissions("wx:wxAccount:list")
    @RequiresPermissionsDesc(menu={"微信管理" , "公众号管理"}, button="查找")
    @ApiOperation("列表")
    public Result list() {
        // No paging or filtering is applied; the whole result of list() is returned in one
        // response.
        List<WxAccount> list = wxAccountService.list();
        return Result.ok(list);
    }

    /**
     * 详情，通过appid
     */
    @GetMapping("/info/{appid}")
    @RequiresPermissions("wx:account:info")
    @RequiresPermissionsDesc(menu={"微信管理" , "公众号管理"}, button="查看")
    @ApiOperation("详情")
    public Result info(@PathVariable("appid") String appid) {
        // Looks up by the appid string from the path rather than by numeric key; whatever
        // findByAppid yields, including when nothing matches, goes into Result.ok.
        WxAccount wxAccount = wxAccountService.findByAppid(appid);
        return Result.ok(wxAccount);
    }

    /**
     * 保存
     */
    @PostMapping("/save")
    @RequiresPermissions("wx:account:add")
    @RequiresPermissionsDesc(menu={"微信管理" , "公众号管理"}, button="添加")
    @ApiOperation("保存")
    public Result save(@RequestBody WxAccount wxAccount) {
        wxAccountService.save(wxAccount);

        return Result.ok();
    }

    /**
     * 修改
     */
    @PostMapping("/update")
    @RequiresPermissions("wx:account:modify")
    @RequiresPermissionsDesc(menu={"微信管理" , "公众号管理"}, button="编辑")
    @ApiOperation("更新")
    public Result update(@RequestBody WxAccount wxAccount) {
        wxAccountService.updateById(wxAccount);
        return Result.ok();
    }

    /**
     * 删除
     */
    @PostMapping("/delete")
    @RequiresPermissions("wx:account:delete")
    @RequiresPermissionsDesc(menu={"微信管理" , "公众号管理"}, button="删除")
    @ApiOperation("删除")
    public Result delete(@RequestBody Long[] ids) {
        // Deletion takes numeric Long ids, not appids, so a client must read ids from list or
        // info. For example, [1, 2] passes both ids to removeByIds in one call.
        wxAccountService.removeByIds(Arrays.asList(ids));
        return Result.ok();
    }

}
