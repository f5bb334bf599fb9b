/*
 * Optional filters for listing message templates.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 消息模板列表查询条件
 */
@Data
public class WxMsgTemplateQueryDto {
    private String appid;
    /** 名称或标题，模糊匹配 */
    private String name;
}
