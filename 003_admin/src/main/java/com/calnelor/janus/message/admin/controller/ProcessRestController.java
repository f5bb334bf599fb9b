/*
 * Provides admin endpoints for REST-call processing records under /admin/process-rest: create,
 * paged search and update. Each write maps the validated ProcessRestDTO to a ProcessRest through
 * of, sets a creation or modification time and persists it through IProcessRestService. No cache
 * refresh follows a write here.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.ProcessRestDTO;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IProcessRestService;
import com.calnelor.janus.message.entity.ProcessRest;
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
 * REST调用处理
 * </p>
 *
 */
@RestController
@RequestMapping("/admin/process-rest")
@Api(tags = "REST调用处理")
public class ProcessRestController {

    private static final Logger log = LoggerFactory.getLogger(ProcessRestController.class);

    @Resource
    private IProcessRestService processRestService;

    @ApiOperation("创建REST调用处理")
    @PostMapping
    public Result<String> create(@Valid @RequestBody ProcessRestDTO dto) {
        ProcessRest domain = ProcessRest.of(dto);
        // The id is "S" joined to the timestamp id as decimal text, so a generated 123 becomes
        // "S123". The SMS controller uses the same "S" prefix.
        domain.setId("S" + IdGenerator.generateTimestampId());
        domain.setCreatedTime(Instant.now());
        // Only a fixed success message is returned. The new id is not sent back to the caller.
        processRestService.save(domain);
        return Result.ok("创建成功");
    }

    @ApiOperation("分页检索REST调用处理列表")
    @GetMapping
    public Result<PageUtils> find(QueryPage page, ProcessRestDTO query) {
        // The same DTO type doubles as the search filter, bound from query parameters.
        return Result.ok(processRestService.find(page, query));
    }

    @ApiOperation("更新REST调用处理")
    @PutMapping
    public Result<String> update(@Valid @RequestBody ProcessRestDTO dto) {
        ProcessRest domain = ProcessRest.of(dto);
        // Only the modified time is stamped. The target row is found by the id on the entity that
        // of builds from the DTO.
        domain.setModifiedTime(Instant.now());
        processRestService.updateById(domain);
        return Result.ok("修改成功");
    }
}
