package com.calnelor.standin.mc;

import com.syletec.message.model.EmailTemplateDTO;
import com.syletec.message.model.SmsTemplateDTO;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the message centre (not the real service): in-memory store of the SMS and email
 * templates and the sent emails, per tenant.
 */
@Component
public class McStore {

    final AtomicLong ids = new AtomicLong();
    /** tenantId -> (template id -> template) */
    final Map<String, Map<Long, SmsTemplateDTO>> smsTemplates = new ConcurrentHashMap<>();
    final Map<String, Map<Long, EmailTemplateDTO>> emailTemplates = new ConcurrentHashMap<>();
    final Map<String, List<Map<String, Object>>> emails = new ConcurrentHashMap<>();

    Map<Long, SmsTemplateDTO> sms(String tenantId) {
        return smsTemplates.computeIfAbsent(tenantId, k -> new ConcurrentHashMap<>());
    }

    Map<Long, EmailTemplateDTO> email(String tenantId) {
        return emailTemplates.computeIfAbsent(tenantId, k -> new ConcurrentHashMap<>());
    }

    List<Map<String, Object>> emails(String tenantId) {
        return emails.computeIfAbsent(tenantId, k -> new CopyOnWriteArrayList<>());
    }
}
