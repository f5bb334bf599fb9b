/*
 * Serves the admin HTTP endpoints for public-account followers under /admin/wxUser: a sync
 * trigger, a paged list, a lookup by openid and a bulk delete by id. Each handler is gated by its
 * own Shiro permission string and passes the call straight to the injected WxUserServiceImpl.
 * Whatever the service returns is wrapped in a Result, and the controller keeps no state of its
 * own.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.WxUserQueryDto;
import com.calnelor.janus.message.core.service.impl.WxUserServiceImpl;
import com.calnelor.janus.message.entity.WxUser;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/wxUser")
@Api(tags = "公众号粉丝-管理后台")
public class AdminWxUserController {

    @PostMapping("/syncWxUsers")
    @RequiresPermissions("wx:wxUser:sync")
    @RequiresPermissionsDesc(menu={"微信管理" , "粉丝管理"},button="同步粉丝")
    @ApiOperation(value="同步用户列表到数据库")
    public Result syncWxUsers(String appid) {
        // The reply is a fixed message sent once the service call returns, and it carries no count
        // or outcome of the sync. If the service throws, that exception propagates and this return
        // is never reached.
        wxUserService.syncWxUsers(appid);
        return Result.ok("任务已建立");
    }

    /**
     * The concrete service class is field-injected, not an interface. Though declared below
     * syncWxUsers, it is set at injection time, before any handler can run.
     */
    @Autowired
    WxUserServiceImpl wxUserService;

    @GetMapping("/list")
    @RequiresPermissions("wx:wxUser:list")
    @RequiresPermissionsDesc(menu={"微信管理" , "粉丝管理"},button="查找")
    @ApiOperation(value="列表")
    public Result list(WxUserQueryDto queryDto, QueryPage queryPage) {
        // Query-string parameters bind into both objects. The paging object is passed first, which
        // is the reverse of this method's parameter order.
        PageUtils page = wxUserService.queryPage(queryPage,queryDto);
        return Result.ok(page);
    }

    @GetMapping("/info/{openid}")
    @RequiresPermissions("wx:wxUser:info")
    @RequiresPermissionsDesc(menu={"微信管理" , "粉丝管理"},button="查看")
    @ApiOperation(value="详情")
    public Result info(@PathVariable("openid") String openid) {
        // There is no not-found branch here: the service's return value becomes the Result data as
        // is.
        WxUser wxUser = wxUserService.findByOpenid(openid);
        return Result.ok(wxUser);
    }

    @PostMapping("/delete")
    @RequiresPermissions("wx:wxUser:delete")
    @RequiresPermissionsDesc(menu={"微信管理" , "粉丝管理"},button="删除")
    @ApiOperation(value="删除")
    public Result delete(@RequestBody Long[] ids) {
        // The body must be a JSON array of numeric ids such as [3, 7]. Arrays.asList wraps it as a
        // fixed-size list view.
        wxUserService.removeByIds(Arrays.asList(ids));
        return Result.ok();
    }

}
