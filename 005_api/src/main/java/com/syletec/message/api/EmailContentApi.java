/*
 * Declares a tenant-scoped Spring MVC contract with two POST endpoints that send email from a
 * template code or from given content. Both take the tenant id from the path and a validated JSON
 * body.
 */
package com.syletec.message.api;

import com.syletec.message.model.BaseStatus;
import com.syletec.message.model.EmailContentReq;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.request.async.DeferredResult;

/**
 * The tenant id is the first path segment, so tenant t1 posts to /t1/message/v1/email.
 */
@RequestMapping({"/{tenantId}/message/v1"})
@Api(tags = {"邮件发送API"})
@Validated
public interface EmailContentApi {
    // The status is returned as soon as the method returns, so a success status may come back even
    // when the later send fails.
    @RequestMapping(value = {"/email"}, method = RequestMethod.POST)
    @ApiOperation(value = "通过邮件模版代码或邮件内容发送邮件，异步处理性能比较高，但会存在发送失败却返回成功的情况")
    BaseStatus  send(@ApiParam(value = "tenantId",required = true) @PathVariable("tenantId") String tenantId,@ApiParam(required = false, value = "发送邮件参数") @Valid @RequestBody EmailContentReq emailContentReq);

    // DeferredResult releases the request thread, and the response is written only once the result
    // is set, which lets send errors reach the caller.
    @RequestMapping(value = {"/sync-email"}, method = RequestMethod.POST)
    @ApiOperation(value = "通过邮件模版代码或邮件内容发送邮件，并可以同步返回错误结果")
    DeferredResult<BaseStatus> syncSend(@ApiParam(value = "tenantId",required = true) @PathVariable("tenantId") String tenantId,@ApiParam(required = true, value = "发送邮件参数") @Valid @RequestBody EmailContentReq emailContentReq);
}
