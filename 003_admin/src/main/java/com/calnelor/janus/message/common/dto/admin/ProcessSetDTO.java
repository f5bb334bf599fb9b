/*
 * Binds a message process set; validation requires subscriptionTagId, so every set names one
 * subscription, while name, type and remark may be empty.
 */
package com.calnelor.janus.message.common.dto.admin;

import java.time.Instant;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 消息处理集合
 */
@Data
public class ProcessSetDTO {
    private String id;
    private String name;
    /** SMS / EMAIL / REST，按订阅应用定 */
    private String type;
    @NotBlank(message = "订阅不能为空")
    private String subscriptionTagId;
    private String remark;
    private Instant createdTime;
    private Instant modifiedTime;
}
