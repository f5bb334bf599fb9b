/*
 * Admin REST endpoints for conversion rules, each guarded by its own Shiro permission for add,
 * list or modify. Create and update map the validated body to a TransRule entity, set a timestamp,
 * persist it through the service and then refresh the service's cache. Find passes the paging and
 * filter parameters to the service unchanged. Each write calls refreshCache after the save or
 * update, so the cache reflects the stored rule.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.TransRuleDTO;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.ITransRuleService;
import com.calnelor.janus.message.entity.TransRule;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.Instant;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 转换规则
 */
@RestController
@RequestMapping("/admin/trans-rules")
@Api(tags = "转换规则")
public class TransRuleController {
    private static final Logger log = LoggerFactory.getLogger(TransRuleController.class);

    @Resource
    private ITransRuleService transRuleService;

    @ApiOperation("创建转换规则")
    @RequiresPermissions("app:transRule:add")
    @PostMapping
    public Result<String> create(@Valid @RequestBody TransRuleDTO dto) {
        TransRule domain = TransRule.of(dto);
        // The id is generated here from a timestamp, replacing any id sent in the body.
        domain.setId(String.valueOf(IdGenerator.generateTimestampId()));
        domain.setCreatedTime(Instant.now());
        transRuleService.save(domain);
        // The refresh runs after save, so the new rule is included.
        transRuleService.refreshCache();
        return Result.ok("创建成功");
    }

    @ApiOperation("分页检索转换规则")
    @RequiresPermissions("app:transRule:list")
    @GetMapping
    public Result<PageUtils> find(QueryPage page, TransRuleDTO query) {
        return Result.ok(transRuleService.find(page, query));
    }

    @ApiOperation("更新转换规则")
    @RequiresPermissions("app:transRule:modify")
    @PutMapping
    public Result<String> update(@Valid @RequestBody TransRuleDTO dto) {
        // No id is set here, so the id in the request body selects the rule to update, and only
        // modifiedTime is stamped.
        TransRule domain = TransRule.of(dto);
        domain.setModifiedTime(Instant.now());
        transRuleService.updateById(domain);
        transRuleService.refreshCache();
        return Result.ok("修改成功");
    }

}
