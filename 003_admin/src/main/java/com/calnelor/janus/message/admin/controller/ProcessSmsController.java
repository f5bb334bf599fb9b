/*
 * Provides admin endpoints for SMS processing records under /admin/process-sms: create, paged
 * search and update. Each write maps the validated ProcessSmsDTO to a ProcessSms through of, sets
 * a timestamp and persists it through IProcessSmsService. No cache refresh follows a write.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsDTO;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IProcessSmsService;
import com.calnelor.janus.message.entity.ProcessSms;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.Instant;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 短信处理
 * </p>
 *
 */
@RestController
@RequestMapping("/admin/process-sms")
@Api(tags = "短信处理")
public class ProcessSmsController {

    private static final Logger log = LoggerFactory.getLogger(ProcessSmsController.class);

    @Resource
    private IProcessSmsService processSmsService;

    @ApiOperation("创建短信处理")
    @PostMapping
    public Result<String> create(@Valid @RequestBody ProcessSmsDTO dto) {
        ProcessSms domain = ProcessSms.of(dto);
        // The id is "S" joined to the timestamp id as decimal text, so a generated 123 becomes
        // "S123". This is the same prefix that ProcessRestController uses.
        domain.setId("S" + IdGenerator.generateTimestampId());
        domain.setCreatedTime(Instant.now());
        // After save, the caller gets only a fixed message, not the generated id.
        processSmsService.save(domain);
        return Result.ok("创建成功");
    }

    @ApiOperation("分页检索短信处理列表")
    @GetMapping
    public Result<PageUtils> find(QueryPage page, ProcessSmsDTO query) {
        // Paging and filter fields bind from the query string, with the DTO type reused as the
        // filter.
        return Result.ok(processSmsService.find(page, query));
    }

    @ApiOperation("更新短信处理")
    @PutMapping
    public Result<String> update(@Valid @RequestBody ProcessSmsDTO dto) {
        ProcessSms domain = ProcessSms.of(dto);
        // Only the modified time is stamped. updateById finds the row by the id on the entity that
        // of returns.
        domain.setModifiedTime(Instant.now());
        processSmsService.updateById(domain);
        return Result.ok("修改成功");
    }
}
