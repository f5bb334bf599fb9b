/*
 * Request to replay one stored message with edited content to a subscriber. All three fields are
 * required when validated.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 修改消息内容后回放给订阅方
 */
@Data
public class ModifyMessageReplayRequestDTO {

    @NotNull(message = "消息ID不能为空")
    private Long messageId;

    @NotBlank(message = "订阅方appKey不能为空")
    private String subAppKey;

    @NotBlank(message = "消息内容不能为空")
    private String content;
}
