package com.calnelor.standin.mc;

import com.syletec.message.model.BaseStatus;
import com.syletec.message.model.EmailTemplateDTO;
import com.syletec.message.model.EmailTemplateReq;
import com.syletec.message.model.PageResult;
import com.syletec.message.model.SmsTemplateDTO;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the message centre's template API (not the real service): creates, updates and
 * pages the SMS and email templates it is sent, per tenant.
 */
@RestController
@RequestMapping("/mc/{tenantId}/message/v1")
public class McTemplateController {

    private final McStore store;

    public McTemplateController(McStore store) {
        this.store = store;
    }

    @PostMapping("/sms-templates")
    public BaseStatus createSms(@PathVariable String tenantId, @RequestParam(required = false) Long appId, @RequestBody SmsTemplateDTO dto) {
        dto.setId(store.ids.incrementAndGet());
        dto.setTenantId(Long.valueOf(tenantId));
        dto.setAppId(appId);
        store.sms(tenantId).put(dto.getId(), dto);
        return new BaseStatus(BaseStatus.SUCCESS, String.valueOf(dto.getId()));
    }

    @PutMapping("/sms-templates")
    public BaseStatus updateSms(@PathVariable String tenantId, @RequestParam(required = false) Long appId, @RequestBody SmsTemplateDTO dto) {
        if (dto.getId() == null || !store.sms(tenantId).containsKey(dto.getId())) {
            return new BaseStatus(0, "sms template not found: " + dto.getId());
        }
        dto.setTenantId(Long.valueOf(tenantId));
        dto.setAppId(appId);
        store.sms(tenantId).put(dto.getId(), dto);
        return new BaseStatus(BaseStatus.SUCCESS, String.valueOf(dto.getId()));
    }

    @GetMapping("/sms-templates")
    public PageResult<SmsTemplateDTO> findSms(@PathVariable String tenantId, Long appId, String code, String name, Integer type,
                                              Boolean audited, Boolean enabled, Integer page, Integer limit, String order) {
        Predicate<SmsTemplateDTO> p = t -> eq(appId, t.getAppId()) && eq(code, t.getCode()) && like(name, t.getName())
                && eq(type, t.getType()) && eq(audited, t.getAudited()) && eq(enabled, t.getEnabled());
        return page(store.sms(tenantId).values(), p, SmsTemplateDTO::getId, page, limit, order);
    }

    @PostMapping("/email-templates")
    public BaseStatus createEmail(@PathVariable String tenantId, @RequestBody EmailTemplateReq req) {
        EmailTemplateDTO dto = new EmailTemplateDTO();
        BeanUtils.copyProperties(req, dto);
        dto.setId(store.ids.incrementAndGet());
        dto.setTenantId(Long.valueOf(tenantId));
        store.email(tenantId).put(dto.getId(), dto);
        return new BaseStatus(BaseStatus.SUCCESS, String.valueOf(dto.getId()));
    }

    @PutMapping("/email-templates")
    public BaseStatus updateEmail(@PathVariable String tenantId, @RequestBody EmailTemplateReq req) {
        EmailTemplateDTO dto = req.getId() == null ? null : store.email(tenantId).get(req.getId());
        if (dto == null) {
            return new BaseStatus(0, "email template not found: " + req.getId());
        }
        BeanUtils.copyProperties(req, dto);
        return new BaseStatus(BaseStatus.SUCCESS, String.valueOf(dto.getId()));
    }

    @GetMapping("/email-templates")
    public PageResult<EmailTemplateDTO> findEmail(@PathVariable String tenantId, Long appId, String templateCode, String templateName,
                                                  Integer templateType, Integer page, Integer limit) {
        Predicate<EmailTemplateDTO> p = t -> eq(appId, t.getAppId()) && eq(templateCode, t.getTemplateCode())
                && like(templateName, t.getTemplateName()) && eq(templateType, t.getTemplateType());
        return page(store.email(tenantId).values(), p, EmailTemplateDTO::getId, page, limit, null);
    }

    /** A null or empty filter matches everything. */
    private static boolean eq(Object filter, Object value) {
        return filter == null || "".equals(filter) || Objects.equals(filter, value);
    }

    private static boolean like(String filter, String value) {
        return filter == null || filter.isEmpty() || (value != null && value.contains(filter));
    }

    /** Pages (1-based) in id order; an order ending in "desc" reverses it. */
    private static <T> PageResult<T> page(Collection<T> all, Predicate<T> p, Function<T, Long> id,
                                          Integer page, Integer limit, String order) {
        Comparator<T> cmp = Comparator.comparing(id);
        if (order != null && order.toLowerCase().endsWith("desc")) {
            cmp = cmp.reversed();
        }
        List<T> hits = all.stream().filter(p).sorted(cmp).collect(Collectors.toList());
        int size = limit == null || limit < 1 ? 10 : limit;
        int from = Math.min(hits.size(), ((page == null || page < 1 ? 1 : page) - 1) * size);
        return new PageResult<>(hits.subList(from, Math.min(hits.size(), from + size)), hits.size());
    }
}
