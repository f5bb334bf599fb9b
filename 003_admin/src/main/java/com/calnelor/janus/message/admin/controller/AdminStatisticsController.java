/*
 * Exposes admin endpoints under /admin/statistics for message send and consume counts and for
 * lookups keyed by a producer (pub) or consumer (sub) app key. Count endpoints bind request
 * parameters into a QueryMessageCountDTO, and the app-key lookups take the key from the path. Each
 * handler that calls the service forwards its input to MessageStatisticsServiceImpl unchanged and
 * wraps the return value in Result.ok. Some handlers are guarded by Shiro permission strings, with
 * RequiresPermissionsDesc naming the menu path and button they belong to.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.api.QueryMessageCountDTO;
import com.calnelor.janus.message.core.service.impl.MessageStatisticsServiceImpl;
import com.calnelor.janus.message.entity.MessageTrace;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/statistics")
@Api(tags = "消息发送和消费统计 ")
public class AdminStatisticsController {

    private static final Logger log = LoggerFactory.getLogger(AdminStatisticsController.class);

    /**
     * Injected as the concrete implementation class rather than an interface. Every handler here
     * that returns data delegates to it.
     */
    @Autowired
    private MessageStatisticsServiceImpl messageStatisticsService;

    @ApiOperation(value = "消息发送统计", nickname = "messageStatistics")
    @GetMapping(value = "/messageStatistics")
    @RequiresPermissions("message:statistics:send")
    @RequiresPermissionsDesc(menu = {"消息管理", "发送统计"}, button = "查找")
    public Result queryMessageCount(QueryMessageCountDTO queryMessageCountDTO) {
        return Result.ok(messageStatisticsService.queryMessageCount(queryMessageCountDTO));
    }

    @ApiOperation(value = "消息发送实时统计", nickname = "messageCountWithActualTime")
    @GetMapping(value = "/messageCountWithActualTime")
    @RequiresPermissions("message:statistics:consumeCount")
    @RequiresPermissionsDesc(menu = {"消息管理", "消费积压"}, button = "查找")
    public Result messageCountWithActualTime(QueryMessageCountDTO queryMessageCountDTO) {
        return Result.ok(messageStatisticsService.messageCountWithActualTime(queryMessageCountDTO));
    }

    @ApiOperation(value = "消息发送根据生产APPkey获取业务编码", nickname = "queryPubCodeByPubAppKey")
    @GetMapping(value = "/queryPubCodeByPubAppKey/{pubAppKey}")
    public Result queryPubCodeByPubAppKey(@PathVariable("pubAppKey") String pubAppKey) {
        return Result.ok(messageStatisticsService.queryPubCodeByPubAppKey(pubAppKey));
    }

    @ApiOperation(value = "消息消费统计", nickname = "queryMessageConsumeCount")
    @GetMapping(value = "/queryMessageConsumeCount")
    public Result queryMessageConsumeCount(QueryMessageCountDTO queryMessageCountDTO) {
        return Result.ok(messageStatisticsService.queryMessageConsumeCount(queryMessageCountDTO));
    }

    @ApiOperation(value = "消息消费实时统计", nickname = "messageConsumeCountWithActualTime")
    @GetMapping(value = "/messageConsumeCountWithActualTime")
    @RequiresPermissions("message:statistics:consume")
    @RequiresPermissionsDesc(menu = {"消息管理", "消费统计"}, button = "查找")
    public Result messageConsumeCountWithActualTime(QueryMessageCountDTO queryMessageCountDTO) {
        return Result.ok(messageStatisticsService.messageConsumeCountWithActualTime(queryMessageCountDTO));
    }

    @ApiOperation(value = "消息消费根据消费者APPkey获取业务编码", nickname = "queryConsumePubCodeBySubAppKey")
    @GetMapping(value = "/queryConsumePubCodeBySubAppKey/{subAppKey}")
    public Result queryConsumePubCodeBySubAppKey(@PathVariable("subAppKey") String subAppKey) {
        return Result.ok(messageStatisticsService.queryConsumePubCodeBySubAppKey(subAppKey));
    }

    @ApiOperation(value = "消息统计", nickname = "message")
    @GetMapping(value = "message")
    public Result<Map<String, List<MessageTrace>>> message() {
        return Result.ok();
    }

    @ApiOperation(value = "消息消费统计", nickname = "messageConsumerStatistics")
    @GetMapping(value = "messageConsumerStatistics")
    public Result<Map<String, List<MessageTrace>>> messageConsumerStatistics() {
        return Result.ok();
    }

}
