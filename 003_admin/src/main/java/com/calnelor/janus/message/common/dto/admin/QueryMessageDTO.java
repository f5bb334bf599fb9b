/*
 * Identifies one message to view by its numeric ID and creation time.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 查看消息内容的条件：消息 ID 及其创建时间（yyyy-MM-dd HH:mm:ss，按天定位消息）
 */
@Data
public class QueryMessageDTO {

    @NotNull(message = "消息ID不能为空")
    private Long messageId;

    @NotBlank(message = "消息创建时间不能为空")
    private String createdTime;
}
