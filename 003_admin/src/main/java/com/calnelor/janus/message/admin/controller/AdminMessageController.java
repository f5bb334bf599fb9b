/*
 * Provides admin endpoints for browsing messages: a paged list filtered by QMessageDTO and a
 * lookup of one message's content. Both hand the work entirely to IMessageService. The content
 * endpoint returns the service's Result directly, so the service decides whether it succeeds or
 * fails.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.QueryMessageDTO;
import com.calnelor.janus.message.common.dto.query.QMessageDTO;
import com.calnelor.janus.message.core.service.IMessageService;
import com.calnelor.janus.message.entity.Message;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.text.ParseException;

import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *  消息管理控制层
 */
@Slf4j
@RestController
@RequestMapping("/admin/message")
@Api(tags = "消息管理 ")
public class AdminMessageController {

    @Autowired
    private IMessageService messageService;


    /**
     * 分页查询消息列表
     * @param query 查询条件
     * @param queryPage 分页信息
     * @return 分页结果
     */
    @ApiOperation(value = "列表", nickname = "list")
    @RequiresPermissions("message:message:list")
    @RequiresPermissionsDesc(menu = {"消息管理", "消息列表"}, button = "查找")
    @GetMapping()
    public Result list(QMessageDTO query, QueryPage queryPage) {
        // Query fields and paging bind from request parameters, and the service's page is wrapped
        // in an ok Result.
        return Result.ok(messageService.queryPage(queryPage, query));
    }


    /**
     * 查询消息内容
     * @param queryMessageDTO 查询条件
     * @return 消息信息
     */
    @ApiOperation(value = "查看消息内容", nickname = "info")
    @RequiresPermissions("message:message:info")
    @RequiresPermissionsDesc(menu = {"消息管理", "消息列表"}, button = "查看")
    @PostMapping("/queryMessageContent")
    public Result<Message> queryMessageContent(@Valid @RequestBody QueryMessageDTO queryMessageDTO) throws ParseException {
        // @Valid checks the body before the service is called; a ParseException from the service
        // propagates out of the controller unhandled.
        return messageService.queryMessageContent(queryMessageDTO);
    }

}
