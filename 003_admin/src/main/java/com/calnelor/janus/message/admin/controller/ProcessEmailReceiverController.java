/*
 * Provides admin endpoints for receiver-mailbox records under /admin/process-email-receivers:
 * create, paged search and update. Create and update map the validated DTO to a
 * ProcessEmailReceiver through of, stamp a time and persist through IProcessEmailReceiverService.
 * Each write is followed by refreshCache on the same service, so the write and the refresh always
 * run in that order.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailReceiverDTO;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IProcessEmailReceiverService;
import com.calnelor.janus.message.entity.ProcessEmailReceiver;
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
 * 邮箱处理接收者邮箱
 * </p>
 *
 */
@RestController
@RequestMapping("/admin/process-email-receivers")
@Api(tags = "邮箱处理接收者邮箱")
public class ProcessEmailReceiverController {

    private static final Logger log = LoggerFactory.getLogger(ProcessEmailReceiverController.class);

    @Resource
    private IProcessEmailReceiverService processEmailReceiverService;

    @ApiOperation("创建邮箱处理接收者邮箱")
    @PostMapping
    public Result<String> create(@Valid @RequestBody ProcessEmailReceiverDTO dto) {
        ProcessEmailReceiver domain = ProcessEmailReceiver.of(dto);
        // The id is the plain timestamp id turned into a decimal string, with no letter prefix.
        domain.setId(String.valueOf(IdGenerator.generateTimestampId()));
        domain.setCreatedTime(Instant.now());
        processEmailReceiverService.save(domain);
        // The refresh comes after save has returned, so any reload it performs can see the new
        // row. An exception from save skips it.
        processEmailReceiverService.refreshCache();
        return Result.ok("创建成功");
    }

    @ApiOperation("分页检索邮箱处理接收者邮箱列表")
    @GetMapping
    public Result<PageUtils> find(QueryPage page, ProcessEmailReceiverDTO query) {
        // Search binds paging and filter fields from the query string and leaves the cache alone.
        return Result.ok(processEmailReceiverService.find(page, query));
    }

    @ApiOperation("更新邮箱处理接收者邮箱")
    @PutMapping
    public Result<String> update(@Valid @RequestBody ProcessEmailReceiverDTO dto) {
        ProcessEmailReceiver domain = ProcessEmailReceiver.of(dto);
        // This method sets no id. updateById targets the row whose id is on the entity that of
        // builds.
        domain.setModifiedTime(Instant.now());
        processEmailReceiverService.updateById(domain);
        // The refresh follows the update, so it runs only when updateById returned without
        // throwing.
        processEmailReceiverService.refreshCache();
        return Result.ok("修改成功");
    }
}
