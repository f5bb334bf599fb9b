/*
 * Implements IMessageCenterService with a RestTemplate. Each method builds a URI from baseUrl plus
 * a path template that holds {tenantId}, adds query parameters and calls exchange. exchange
 * expands tenantId into the path, sends the body when there is one and returns the decoded
 * response body. The ParameterizedTypeReference each method passes keeps the generic type, such as
 * PageResult<SmsTemplateDTO>, when the JSON is read.
 */
package com.calnelor.janus.message.core.restservice.impl;

import com.calnelor.janus.message.core.restservice.IMessageCenterService;
import com.syletec.message.model.BaseStatus;
import com.syletec.message.model.EmailTemplateDTO;
import com.syletec.message.model.EmailTemplateReq;
import com.syletec.message.model.PageResult;
import com.syletec.message.model.SmsTemplateDTO;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * 消息中心 HTTP 客户端，地址取自 message-center.url
 */
@Service
public class MessageCenterServiceImpl implements IMessageCenterService {

    private static final String SMS_TEMPLATES = "/{tenantId}/message/v1/sms-templates";
    private static final String EMAIL_TEMPLATES = "/{tenantId}/message/v1/email-templates";

    /**
     * The RestTemplate is built here with defaults rather than injected, so only RestTemplate's
     * own converters and error handling apply. Its default error handler throws on error statuses
     * instead of returning them.
     */
    private final RestTemplate restTemplate = new RestTemplate();

    @Value("${message-center.url}")
    private String baseUrl;

    @Override
    public BaseStatus createSmsTemplate(String tenantId, Long appId, SmsTemplateDTO dto) {
        // appId is added directly rather than through param. For example, tenant t1 and appId 5
        // give baseUrl + /t1/message/v1/sms-templates?appId=5.
        return exchange(HttpMethod.POST, uri(SMS_TEMPLATES).queryParam("appId", appId), tenantId, dto,
                new ParameterizedTypeReference<BaseStatus>() {});
    }

    @Override
    public BaseStatus updateSmsTemplate(String tenantId, Long appId, SmsTemplateDTO dto) {
        return exchange(HttpMethod.PUT, uri(SMS_TEMPLATES).queryParam("appId", appId), tenantId, dto,
                new ParameterizedTypeReference<BaseStatus>() {});
    }

    @Override
    public PageResult<SmsTemplateDTO> findSmsTemplates(String tenantId, Long appId, String code, String name, Integer type,
                                                       Boolean audited, Boolean enabled, Integer page, Integer limit, String order) {
        UriComponentsBuilder b = uri(SMS_TEMPLATES);
        param(b, "appId", appId);
        param(b, "code", code);
        param(b, "name", name);
        param(b, "type", type);
        param(b, "audited", audited);
        param(b, "enabled", enabled);
        param(b, "page", page);
        param(b, "limit", limit);
        param(b, "order", order);
        return exchange(HttpMethod.GET, b, tenantId, null, new ParameterizedTypeReference<PageResult<SmsTemplateDTO>>() {});
    }

    @Override
    public BaseStatus saveEmailTemplate(String tenantId, EmailTemplateReq req) {
        // A null id means create with POST, and any id means update with PUT. Both go to the same
        // email-templates path without query parameters.
        HttpMethod method = req.getId() == null ? HttpMethod.POST : HttpMethod.PUT;
        return exchange(method, uri(EMAIL_TEMPLATES), tenantId, req, new ParameterizedTypeReference<BaseStatus>() {});
    }

    @Override
    public PageResult<EmailTemplateDTO> findEmailTemplates(String tenantId, Long appId, String templateCode, String templateName,
                                                           Integer templateType, Integer page, Integer limit) {
        UriComponentsBuilder b = uri(EMAIL_TEMPLATES);
        param(b, "appId", appId);
        param(b, "templateCode", templateCode);
        param(b, "templateName", templateName);
        param(b, "templateType", templateType);
        param(b, "page", page);
        param(b, "limit", limit);
        return exchange(HttpMethod.GET, b, tenantId, null, new ParameterizedTypeReference<PageResult<EmailTemplateDTO>>() {});
    }

    private UriComponentsBuilder uri(String path) {
        // fromHttpUrl throws IllegalArgumentException if baseUrl plus the path is not a valid http
        // or https URL.
        return UriComponentsBuilder.fromHttpUrl(baseUrl + path);
    }

    private static void param(UriComponentsBuilder b, String name, Object value) {
        // Null and the empty string are skipped, so an omitted filter is absent from the query
        // rather than sent as name=. false and 0 are still sent.
        if (value != null && !"".equals(value)) {
            b.queryParam(name, value);
        }
    }

    private <T> T exchange(HttpMethod method, UriComponentsBuilder b, String tenantId, Object body, ParameterizedTypeReference<T> type) {
        // encode() is applied before expansion, so tenantId is encoded as a URI variable when it
        // is filled in. A null body sends no entity, which is how the GET calls are made.
        return restTemplate.exchange(b.encode().buildAndExpand(tenantId).toUri(), method,
                body == null ? null : new HttpEntity<>(body), type).getBody();
    }
}
