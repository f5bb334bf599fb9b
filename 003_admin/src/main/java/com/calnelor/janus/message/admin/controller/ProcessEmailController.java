/*
 * Provides admin endpoints for email-processing records under /admin/process-emails: create, paged
 * search and update. Each write maps the validated ProcessEmailDTO to a ProcessEmail through of,
 * stamps a time and persists it through IProcessEmailService. Unlike the attachment and receiver
 * controllers, no cache refresh follows a write.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailDTO;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IProcessEmailService;
import com.calnelor.janus.message.entity.ProcessEmail;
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
 * 邮件处理
 * </p>
 *
 */
@RestController
@RequestMapping("/admin/process-emails")
@Api(tags = "邮件处理")
public class ProcessEmailController {

    private static final Logger log = LoggerFactory.getLogger(ProcessEmailController.class);

    @Resource
    private IProcessEmailService processEmailService;

    @ApiOperation("创建邮件处理")
    @PostMapping
    public Result<String> create(@Valid @RequestBody ProcessEmailDTO dto) {
        ProcessEmail domain = ProcessEmail.of(dto);
        // The id is "E" joined to the timestamp id as decimal text, so a generated 123 becomes
        // "E123".
        domain.setId("E" + IdGenerator.generateTimestampId());
        domain.setCreatedTime(Instant.now());
        // The reply carries only a fixed message, not the new id.
        processEmailService.save(domain);
        return Result.ok("创建成功");
    }

    @ApiOperation("分页检索邮件处理列表")
    @GetMapping
    public Result<PageUtils> find(QueryPage page, ProcessEmailDTO query) {
        // Filters bind from query parameters into the same DTO type used for writes.
        return Result.ok(processEmailService.find(page, query));
    }

    @ApiOperation("更新邮件处理")
    @PutMapping
    public Result<String> update(@Valid @RequestBody ProcessEmailDTO dto) {
        ProcessEmail domain = ProcessEmail.of(dto);
        // Only the modified time is stamped. updateById matches the row by the id on the entity
        // that of builds from the DTO.
        domain.setModifiedTime(Instant.now());
        processEmailService.updateById(domain);
        return Result.ok("修改成功");
    }
}
