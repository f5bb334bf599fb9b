/*
 * Exposes admin HTTP endpoints over stored template-message send records: a paged search, a lookup
 * by id, and create, update and batch delete. Each handler delegates to the template-message-log
 * service and wraps the outcome in a Result. Shiro checks each handler's named permission before
 * its body runs, so a caller lacking that permission never reaches the service.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.TemplateMsgLogQuery;
import com.calnelor.janus.message.core.service.impl.WxTemplateMsgLogServiceImpl;
import com.calnelor.janus.message.entity.WxTemplateMsgLog;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;

import me.chanjar.weixin.mp.api.WxMpService;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/templateMsgLog")
@Api(tags = "模板消息发送记录-管理后台")
public class AdminTemplateMsgLogController {

	@Autowired
	private WxTemplateMsgLogServiceImpl templateMsgLogService;

	@Autowired
	private WxMpService wxMpService;

	/**
	 * 列表
	 */
	@GetMapping("/list")
	@RequiresPermissions("wx:templateMsg:list")
	@RequiresPermissionsDesc(menu={"微信管理" , "模板消息"}, button="查找")
    @ApiOperation("列表")
	public Result list(TemplateMsgLogQuery query, QueryPage queryPage) {
		// Spring binds both the filter fields and the paging fields from request parameters, not
		// from a body; the service takes paging first and filters second.
		PageUtils page = templateMsgLogService.queryPage(queryPage, query);
		return Result.ok(page);
	}


	/**
	 * 详情，通过ID
	 */
	@GetMapping("/info/{logId}")
	@RequiresPermissions("wx:templateMsg:info")
	@RequiresPermissionsDesc(menu={"微信管理" , "模板消息"}, button="查看")
    @ApiOperation("详情")
	public Result info(@CookieValue String appid, @PathVariable("logId") Integer logId) {
		// The appid cookie is required by Spring's default, so a request without it is rejected
		// before this lookup runs; whatever getById returns for the id is passed to Result.ok
		// unchanged.
		WxTemplateMsgLog templateMsgLog = templateMsgLogService.getById(logId);

		return Result.ok(templateMsgLog);
	}
	
	
	/**
	 * 保存
	 */
	@PostMapping("/save")
	@RequiresPermissions("wx:templateMsg:add")
	@RequiresPermissionsDesc(menu={"微信管理" , "模板消息"}, button="新增")
    @ApiOperation("保存")
	public Result save(@CookieValue String appid, @RequestBody WxTemplateMsgLog templateMsgLog) {
		templateMsgLogService.save(templateMsgLog);

		return Result.ok();
	}
	
	/**
	 * 修改
	 */
	@PostMapping("/update")
	@RequiresPermissions("wx:templateMsg:modify")
	@RequiresPermissionsDesc(menu={"微信管理" , "模板消息"}, button="编辑")
    @ApiOperation("修改")
	public Result update(@RequestBody WxTemplateMsgLog templateMsgLog) {
		templateMsgLogService.updateById(templateMsgLog);
		
		return Result.ok();
	}
	
	/**
	 * 删除
	 */
	@PostMapping("/delete")
	@RequiresPermissions("wx:templateMsg:delete")
	@RequiresPermissionsDesc(menu={"微信管理" , "模板消息"}, button="删除")
    @ApiOperation("删除")
	public Result delete(@RequestBody Integer[] logIds) {
		// Arrays.asList wraps the posted array as a fixed-size list view without copying it. For
		// example, a body of [3, 7] passes ids 3 and 7 to removeByIds in a single call. A missing
		// body is rejected by Spring, because @RequestBody is required by default.
		templateMsgLogService.removeByIds(Arrays.asList(logIds));

		return Result.ok();
	}

}
