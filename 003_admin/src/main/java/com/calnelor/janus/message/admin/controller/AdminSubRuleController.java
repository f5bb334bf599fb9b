/*
 * Exposes admin endpoints under /admin/subRule that save a subscription rule from a validated
 * request body and list rules for a given path id. Both endpoints delegate to
 * SubscriptionRuleServiceImpl. The controller keeps no state of its own and wraps service results
 * in Result.ok.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.SaveSubRuleDTO;
import com.calnelor.janus.message.core.service.impl.SubscriptionRuleServiceImpl;
import com.calnelor.janus.message.entity.SubscriptionRule;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/subRule")
@Api(tags = "订阅规则")
public class AdminSubRuleController {

    private static final Logger log = LoggerFactory.getLogger(AdminSubRuleController.class);
    @Autowired
    private SubscriptionRuleServiceImpl subscriptionRuleService;

    @ApiOperation("保存订阅规则")
    @PostMapping
    public Result<String> save(@Valid @RequestBody SaveSubRuleDTO saveSubRuleDTO) {
        // saveRule returns nothing, so the fixed success message is sent whenever it returns
        // without throwing. The @Valid constraints on the DTO are checked before this line runs.
        subscriptionRuleService.saveRule(saveSubRuleDTO);
        return Result.ok("创建成功");
    }

    @ApiOperation("根据订阅ID检索订阅规则集合")
    @GetMapping("/{id}")
    public Result<List<SubscriptionRule>> find(@PathVariable("id") String id) {
        // The path id is passed to findBySubTagId, so it is matched as a subscription tag id and
        // the matching rules are returned as a list.
        return Result.ok(subscriptionRuleService.findBySubTagId(id));
    }


}
