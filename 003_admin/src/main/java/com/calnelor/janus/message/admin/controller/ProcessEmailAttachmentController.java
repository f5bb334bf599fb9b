/*
 * Provides admin endpoints for email-attachment processing records under
 * /admin/process-email-attachments: create, paged search and update. Create and update map the
 * validated DTO to a ProcessEmailAttachment through of, stamp a time and persist through
 * IProcessEmailAttachmentService. Each write is then followed by refreshCache on that same
 * service, while search does not touch the cache.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailAttachmentDTO;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IProcessEmailAttachmentService;
import com.calnelor.janus.message.entity.ProcessEmailAttachment;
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
 * 邮箱处理附件
 * </p>
 *
 */
@RestController
@RequestMapping("/admin/process-email-attachments")
@Api(tags = "邮箱处理附件")
public class ProcessEmailAttachmentController {

    private static final Logger log = LoggerFactory.getLogger(ProcessEmailAttachmentController.class);

    @Resource
    private IProcessEmailAttachmentService processEmailAttachmentService;

    @ApiOperation("创建邮箱处理附件")
    @PostMapping
    public Result<String> create(@Valid @RequestBody ProcessEmailAttachmentDTO dto) {
        ProcessEmailAttachment domain = ProcessEmailAttachment.of(dto);
        // The id is the bare timestamp id as a decimal string with no letter prefix, unlike the
        // ids made in the email, REST and SMS controllers.
        domain.setId(String.valueOf(IdGenerator.generateTimestampId()));
        domain.setCreatedTime(Instant.now());
        processEmailAttachmentService.save(domain);
        // The refresh runs only after save returns, so a reload it performs can include the new
        // row. If save throws, the refresh is skipped.
        processEmailAttachmentService.refreshCache();
        return Result.ok("创建成功");
    }

    @ApiOperation("分页检索邮箱处理附件列表")
    @GetMapping
    public Result<PageUtils> find(QueryPage page, ProcessEmailAttachmentDTO query) {
        // Search reuses the DTO type as its filter, bound from query parameters rather than a
        // body.
        return Result.ok(processEmailAttachmentService.find(page, query));
    }

    @ApiOperation("更新邮箱处理附件")
    @PutMapping
    public Result<String> update(@Valid @RequestBody ProcessEmailAttachmentDTO dto) {
        ProcessEmailAttachment domain = ProcessEmailAttachment.of(dto);
        // This method sets neither an id nor a created time. The row that updateById changes is
        // the one matching the id on the entity built by of.
        domain.setModifiedTime(Instant.now());
        processEmailAttachmentService.updateById(domain);
        // As in create, the refresh comes after the write, so it never runs for an update that
        // threw.
        processEmailAttachmentService.refreshCache();
        return Result.ok("修改成功");
    }
}
