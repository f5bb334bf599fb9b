/*
 * Exposes admin REST endpoints under /admin/sms-templates that create, page through and update SMS
 * templates held by a remote message center service. All three handlers pin the call to the SMS
 * tenant id and app id read from ApplicationProperties, overriding whatever the request carries.
 * Create and update turn the service's BaseStatus into a Result: success gives a fixed message,
 * and any other code gives the status description as a server error. Listing also gives each
 * template a map of the parameter names found in its content.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.admin.dto.SmsTemplateExtendDTO;
import com.calnelor.janus.message.admin.utils.TemplateParamsUtils;
import com.calnelor.janus.message.common.config.ApplicationProperties;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.core.restservice.IMessageCenterService;
import com.calnelor.janus.message.uitls.PageUtils;
import com.syletec.message.model.BaseStatus;
import com.syletec.message.model.PageResult;
import com.syletec.message.model.SmsTemplateDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.Validate;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/sms-templates")
@Api(tags = "短信模版")
public class AdminSmsTemplateController {

    private static final Logger log = LoggerFactory.getLogger(AdminSmsTemplateController.class);

    /**
     * Supplies the SMS tenant id and app id. The tenant id is sent to the service as a String
     * through String.valueOf, and the app id is passed as is.
     */
    @Resource
    private ApplicationProperties applicationProperties;

    /**
     * Remote service that stores the templates; this controller keeps no template state of its
     * own.
     */
    @Resource
    private IMessageCenterService messageCenterService;

    @ApiOperation("创建短信模版")
    @RequiresPermissions("template:sms:add")
    @RequiresPermissionsDesc(menu = {"模板管理", "短信模板"}, button = "添加")
    @PostMapping
    public Result<String> create(@Valid @RequestBody SmsTemplateDTO dto) {
        // Both checks run before any field is changed or the service is called. A name such as
        // "order-paid" or "order_paid" fails with Validate's IllegalArgumentException and nothing
        // is sent.
        Validate.isTrue(!dto.getName().contains("-"), "模版名称不能包含-");
        Validate.isTrue(!dto.getName().contains("_"), "模版名称不能包含_");
        // Tenant and app come from configuration, not the client, so a body naming another tenant
        // is overwritten here.
        dto.setAppId(applicationProperties.getAppTenant().getSmsAppId());
        dto.setTenantId(applicationProperties.getAppTenant().getSmsTenantId());
        // The id is cleared so the service never receives a client-chosen id. A new template is
        // also always created enabled and with the fixed remark.
        dto.setId(null);
        dto.setEnabled(true);
        dto.setRemark("message-bus");
        BaseStatus status = messageCenterService.createSmsTemplate(String.valueOf(applicationProperties.getAppTenant().getSmsTenantId()), applicationProperties.getAppTenant().getSmsAppId(), dto);
        // Only the SUCCESS code counts as success. Any other code returns the service's
        // description as a server error instead of throwing.
        if (status.getCode() == BaseStatus.SUCCESS) {
            return Result.ok("创建成功");
        } else {
            return Result.serverError(status.getDesc());
        }
    }

    @ApiOperation("分页检索短信模版列表")
    @RequiresPermissions("template:sms:list")
    @RequiresPermissionsDesc(menu = {"模板管理", "短信模板"}, button = "查找")
    @GetMapping
    public Result<PageUtils> find(QueryPage page, SmsTemplateDTO query) {
        // Filters come from the bound query DTO (code, name, type, audited, enabled) and paging
        // from QueryPage. Tenant and app again come from configuration.
        PageResult<SmsTemplateDTO> pageResult = this.messageCenterService.findSmsTemplates(String.valueOf(applicationProperties.getAppTenant().getSmsTenantId()),
                applicationProperties.getAppTenant().getSmsAppId(), query.getCode(), query.getName(), query.getType(), query.getAudited(), query.getEnabled(), page.getPage(), page.getLimit(), page.getOrder());
        // A null page or a zero total yields an ok result with null data rather than an empty
        // page, so callers must handle null.
        if (pageResult == null || pageResult.getTotal() == 0) {
            return Result.ok(null);
        }
        // Each template is wrapped as SmsTemplateExtendDTO and given a map keyed by the parameter
        // names extracted from its content, each with an empty value. LinkedHashMap keeps
        // extraction order, and a repeated name becomes one key, so extracted names [a, b, a] give
        // {a="", b=""}.
        List<SmsTemplateExtendDTO> contents = pageResult.getContents().stream().map(x -> {
            SmsTemplateExtendDTO dto = SmsTemplateExtendDTO.of(x);
            List<String> strings = TemplateParamsUtils.extractParams(dto.getContent());
            Map<String, String> params = new LinkedHashMap<>();
            strings.forEach(key -> params.put(key, ""));
            dto.setTemplateParams(params);
            return dto;
        }).collect(Collectors.toList());
        // The total is narrowed to int. Page size and current page come from the request's
        // QueryPage, not from the service's result.
        PageUtils pageResults = new PageUtils(contents, (int) pageResult.getTotal(), (int) page.getPageDTO().getSize(), (int) page.getPageDTO().getCurrent());
        return Result.ok(pageResults);
    }

    @ApiOperation("更新短信模版")
    @RequiresPermissions("template:sms:modify")
    @RequiresPermissionsDesc(menu = {"模板管理", "短信模板"}, button = "编辑")
    @PutMapping
    public Result<String> update(@Valid @RequestBody SmsTemplateDTO dto) {
        // Unlike create, update applies no name checks and keeps the id, enabled flag and name
        // from the body. Only tenant, app and remark are forced.
        dto.setAppId(applicationProperties.getAppTenant().getSmsAppId());
        dto.setTenantId(applicationProperties.getAppTenant().getSmsTenantId());
        dto.setRemark("message-bus");
        BaseStatus status = messageCenterService.updateSmsTemplate(String.valueOf(applicationProperties.getAppTenant().getSmsTenantId()), applicationProperties.getAppTenant().getSmsAppId(), dto);
        if (status.getCode() == BaseStatus.SUCCESS) {
            return Result.ok("修改成功");
        } else {
            return Result.serverError(status.getDesc());
        }
    }
}
