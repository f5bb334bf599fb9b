/*
 * Admin REST endpoints for SMS recipient mobile numbers. Create and update turn the validated
 * request body into a ProcessSmsMobile entity, stamp a timestamp on it, persist it through the
 * service and then ask the service to refresh its cache. Find hands the paging and filter
 * parameters straight to the service. Each write calls refreshCache only after the save or update,
 * so the rebuild sees the stored row.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsMobileDTO;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IProcessSmsMobileService;
import com.calnelor.janus.message.entity.ProcessSmsMobile;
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
 * 短信接收者手机号
 */
@RestController
@RequestMapping("/admin/process-sms-mobiles")
@Api(tags = "短信接收者手机号")
public class ProcessSmsMobileController {
    private static final Logger log = LoggerFactory.getLogger(ProcessSmsMobileController.class);

    @Resource
    private IProcessSmsMobileService processSmsMobileService;

    @ApiOperation("创建短信接收者手机号")
    @PostMapping
    public Result<String> create(@Valid @RequestBody ProcessSmsMobileDTO dto) {
        ProcessSmsMobile domain = ProcessSmsMobile.of(dto);
        // Create assigns the id itself from a timestamp-based generator, so any id sent in the
        // request body is overwritten.
        domain.setId(String.valueOf(IdGenerator.generateTimestampId()));
        domain.setCreatedTime(Instant.now());
        processSmsMobileService.save(domain);
        // This runs after save, so the newly stored number is part of the refreshed cache.
        processSmsMobileService.refreshCache();
        return Result.ok("创建成功");
    }

    @ApiOperation("分页检索短信接收者手机号理列表")
    @GetMapping
    public Result<PageUtils> find(QueryPage page, ProcessSmsMobileDTO query) {
        return Result.ok(processSmsMobileService.find(page, query));
    }

    @ApiOperation("更新短信接收者手机号")
    @PutMapping
    public Result<String> update(@Valid @RequestBody ProcessSmsMobileDTO dto) {
        // Update generates no id, so the id carried in the request body is what selects the row to
        // change.
        ProcessSmsMobile domain = ProcessSmsMobile.of(dto);
        // Only modifiedTime is stamped here; createdTime is not set by this method.
        domain.setModifiedTime(Instant.now());
        processSmsMobileService.updateById(domain);
        processSmsMobileService.refreshCache();
        return Result.ok("修改成功");
    }

}
