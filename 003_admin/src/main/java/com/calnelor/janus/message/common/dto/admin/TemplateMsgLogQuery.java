/*
 * Optional filters for listing template message send records.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 模板消息发送记录查询条件
 */
@Data
public class TemplateMsgLogQuery {
    private String appid;
    private String toUser;
    private String templateId;
}
