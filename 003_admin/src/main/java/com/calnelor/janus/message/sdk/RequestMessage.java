package com.calnelor.janus.message.sdk;

import lombok.Data;

/**
 * 发布的消息：业务编号 + 消息内容（JSON 文本）
 */
@Data
public class RequestMessage {

    /** 业务方自己的消息编号（第三方 ID） */
    private String businessNo;

    /** 消息内容，JSON 文本 */
    private String content;
}
