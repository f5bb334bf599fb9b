/*
 * Serves the admin endpoints for message traces: a paged, validated trace search, trace lookups by
 * the internal message id or by a third-party id, and retrieval of a message's content. Lookups
 * wrap the service data in Result.ok. The content query returns the service's own Result, so its
 * failures pass through to the client.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.QueryMessageDTO;
import com.calnelor.janus.message.common.dto.query.QMessageTraceDTO;
import com.calnelor.janus.message.core.service.IMessageTraceService;
import com.calnelor.janus.message.entity.MessageTrace;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
* @Description: 消息轨迹 前端控制器
*/
@RestController
@RequestMapping("/admin/messageTrace")
@Api(tags = "消息轨迹 管理 ")
public class AdminMessageTraceController {

    private static final Logger log = LoggerFactory.getLogger(AdminMessageTraceController.class);

    @Autowired
    private IMessageTraceService messageTraceService;

    @ApiOperation(value = "列表", nickname = "list")
    @RequiresPermissions("message:messageTrace:list")
    @RequiresPermissionsDesc(menu = {"消息管理", "消息轨迹"}, button = "查找")
    @GetMapping
    public Result list(@Valid QMessageTraceDTO query, QueryPage queryPage) {
        // @Valid checks the query-string filter before the service runs, so a constraint failure
        // never reaches the paged query.
        return Result.ok(messageTraceService.queryPage(queryPage, query));
    }

    @ApiOperation(value = "根据MB的消息ID查询消息轨迹", nickname = "traceByMessageId")
    @RequiresPermissions("message:messageTrace:traceByMessageId")
    @RequiresPermissionsDesc(menu = {"消息管理", "消息列表"}, button = "轨迹")
    @GetMapping({"traceByMessageId/{messageId}"})
    public Result<Map<String, List<MessageTrace>>> traceByMessageId(@PathVariable("messageId") Long messageId) {
        // The id is a Long path variable, so a non-numeric id fails Spring's conversion before
        // this method runs. The result maps String keys to lists of MessageTrace.
        return Result.ok(messageTraceService.traceByMessageId(messageId));
    }

    @ApiOperation(value = "根据第三方的消息ID查询消息轨迹", nickname = "traceByThirdId")
    @RequiresPermissions("message:messageTrace:traceByThirdId")
    @RequiresPermissionsDesc(menu = {"消息管理", "消息轨迹"}, button = "轨迹")
    @GetMapping({"traceByThirdId/{thirdId}"})
    public Result traceByThirdId(@PathVariable("thirdId") String thirdId) {
        // The third-party id stays a String with no numeric conversion, unlike the lookup by
        // message id.
        return Result.ok(messageTraceService.traceByThirdId(thirdId));
    }

    @ApiOperation(value = "消息详情", nickname = "queryMessageContent")
    @RequiresPermissions("message:messageTrace:queryMessageContent")
    @RequiresPermissionsDesc(menu = {"消息管理", "消息列表"}, button = "查看消息")
    @PostMapping("/queryMessageContent")
    public Result queryMessageContent(@Valid @RequestBody QueryMessageDTO queryMessageDTO) {
        // The query arrives as a validated JSON body rather than query parameters. The service's
        // Result is returned unwrapped, so it may carry an error.
        return messageTraceService.queryMessageContent(queryMessageDTO);
    }
}
