/*
 * Client contract for the message center's SMS and email template endpoints. Every call is scoped
 * by tenantId, which fills the {tenantId} path segment.
 */
package com.calnelor.janus.message.core.restservice;

import com.syletec.message.model.BaseStatus;
import com.syletec.message.model.EmailTemplateDTO;
import com.syletec.message.model.EmailTemplateReq;
import com.syletec.message.model.PageResult;
import com.syletec.message.model.SmsTemplateDTO;

/**
 * 消息中心模版接口（/{tenantId}/message/v1/...）
 */
public interface IMessageCenterService {

    BaseStatus createSmsTemplate(String tenantId, Long appId, SmsTemplateDTO dto);

    BaseStatus updateSmsTemplate(String tenantId, Long appId, SmsTemplateDTO dto);

    /**
     * In the shown implementation, null or empty-string filters are left out of the query, so only
     * the criteria given narrow the search. page, limit and order are passed through as given.
     */
    PageResult<SmsTemplateDTO> findSmsTemplates(String tenantId, Long appId, String code, String name, Integer type,
                                                Boolean audited, Boolean enabled, Integer page, Integer limit, String order);

    /**
     * id 为空时新增，否则修改
     */
    BaseStatus saveEmailTemplate(String tenantId, EmailTemplateReq req);

    PageResult<EmailTemplateDTO> findEmailTemplates(String tenantId, Long appId, String templateCode, String templateName,
                                                    Integer templateType, Integer page, Integer limit);
}
