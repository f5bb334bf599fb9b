/*
 * Provides admin endpoints for email templates held by a remote message center, reached through
 * IMessageCenterService. Every call is scoped to the tenant id and app id from
 * ApplicationProperties' app-tenant settings, and these override whatever the request carries.
 * Create and update both go through saveEmailTemplate; create clears the id and fixes the template
 * type first. Listing fetches a remote page, adds to each template the placeholder names found in
 * its content, and repackages the result into the local PageUtils shape.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.admin.dto.EmailTemplateExtendDTO;
import com.calnelor.janus.message.admin.utils.TemplateParamsUtils;
import com.calnelor.janus.message.common.config.ApplicationProperties;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.core.restservice.IMessageCenterService;
import com.calnelor.janus.message.uitls.PageUtils;
import com.syletec.message.model.EmailTemplateDTO;
import com.syletec.message.model.EmailTemplateReq;
import com.syletec.message.model.PageResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/admin/email-templates")
@Api(tags = "邮件模版")
public class AdminEmailTemplateController {

    /**
     * Source of the email tenant id and app id used on every remote call.
     */
    @Resource
    private ApplicationProperties applicationProperties;

    @Resource
    private IMessageCenterService messageCenterService;


    /**
     * 创建邮件模版
     *
     * @param dto [body] 模版信息
     * @return {@link Result< String>}
     */
    @ApiOperation("创建邮件模版")
    @RequiresPermissions("template:email:add")
    @RequiresPermissionsDesc(menu = {"模板管理", "邮件模板"}, button = "添加")
    @PostMapping
    public Result<String> create(@Valid @RequestBody EmailTemplateReq dto) {
        // The id from the body is discarded, so the save is sent without one; this and the fixed
        // templateType are what set create apart from update, which calls the same save method.
        dto.setId(null);
        // The app id always comes from configuration, never from the client.
        dto.setAppId(applicationProperties.getAppTenant().getEmailAppId());
        // The template type is fixed to 1 on create, while update keeps whatever the client sent.
        dto.setTemplateType(1);
        dto.setRemark("message-bus");
        // The tenant id is converted with String.valueOf because the remote call takes it as a
        // string.
        messageCenterService.saveEmailTemplate(String.valueOf(applicationProperties.getAppTenant().getEmailTenantId()), dto);
        return Result.ok("创建成功");
    }
    /**
     * 页面条件检索
     *
     * @param query     [query] 模版检索
     * @param page      [query] 分页QueryPage
     * @return {@link Result< PageUtils>}
     */
    @ApiOperation("分页检索邮件模版列表")
    @RequiresPermissions("template:email:list")
    @RequiresPermissionsDesc(menu = {"模板管理", "邮件模板"}, button = "查找")
    @GetMapping
    public Result<PageUtils> find(QueryPage page, EmailTemplateReq query) {
        // The remote search uses the configured tenant and app, plus the code, name and type
        // filters from the query; page number and limit are forwarded from QueryPage.
        PageResult<EmailTemplateDTO> pageResult = messageCenterService.findEmailTemplates(String.valueOf(applicationProperties.getAppTenant().getEmailTenantId()),
                applicationProperties.getAppTenant().getEmailAppId(), query.getTemplateCode(), query.getTemplateName(), query.getTemplateType(),
                page.getPage(), page.getLimit());
        // A missing result or a total of zero returns an ok Result with null data rather than an
        // empty page, so callers must handle null.
        if (pageResult == null || pageResult.getTotal() == 0) {
            return Result.ok(null);
        }

        // Each remote DTO is copied into the extended DTO and given a map of its placeholder
        // names, each set to an empty string.
        List<EmailTemplateExtendDTO> contents = pageResult.getContents().stream()
                .map(x -> {
                    EmailTemplateExtendDTO dto = EmailTemplateExtendDTO.of(x);
                    List<String> strings = TemplateParamsUtils.extractParams(dto.getTemplateContent());
                    // LinkedHashMap keeps placeholders in the order extractParams returns them,
                    // and a repeated name collapses into one key; for example [name, code, name]
                    // yields {name=, code=}.
                    Map<String, String> params = new LinkedHashMap<>();
                    strings.forEach(key -> params.put(key, ""));
                    dto.setTemplateParams(params);
                    return dto;
                })
                .collect(Collectors.toList());

        // The total comes from the remote page, but size and current page come from QueryPage's
        // own page DTO, not from the remote response; all three are narrowed to int.
        PageUtils pageResults = new PageUtils(contents, (int)pageResult.getTotal(), (int) page.getPageDTO().getSize(), (int)page.getPageDTO().getCurrent());
        return Result.ok(pageResults);
    }

    /**
     * 修改邮件模版
     *
     * @param dto [body] 模版信息
     * @return {@link Result< String>}
     */
    @ApiOperation("更新邮件模版")
    @RequiresPermissions("template:email:modify")
    @RequiresPermissionsDesc(menu = {"模板管理", "邮件模板"}, button = "编辑")
    @PutMapping
    public Result<String> update(@Valid @RequestBody EmailTemplateReq dto) {
        // Update keeps the client's id and templateType, and forces only the app id and remark.
        dto.setAppId(applicationProperties.getAppTenant().getEmailAppId());
        dto.setRemark("message-bus");
        messageCenterService.saveEmailTemplate(String.valueOf(applicationProperties.getAppTenant().getEmailTenantId()), dto);
        return Result.ok("修改成功");
    }

}
