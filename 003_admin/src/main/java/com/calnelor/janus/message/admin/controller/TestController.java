/*
 * Diagnostic endpoint that writes an error-level entry through ApolloLoggerUtil carrying the
 * current formatted time, then returns an empty success result.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.utils.ApolloLoggerUtil;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.utils.DateTimeUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "测试")
public class TestController {
    private static final Logger log = LoggerFactory.getLogger(TestController.class);

    @ApiOperation("测试日志")
    @GetMapping("/test/rest")
    public Result<Void> rest() {
        String dateStr = DateTimeUtils.formatDateTime(new Date());
        // The timestamp makes each call's log line distinguishable, so a given request can be
        // matched to its output.
        ApolloLoggerUtil.error(log, "/test/rest 测试日志 :" + dateStr + "\n");
        return Result.ok();
    }
}
