/*
 * Requests replay of one message, by numeric ID, to one subscriber app; both fields are required.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 回放单个消息给订阅方
 */
@Data
public class SingleMessageReplayTaskAddDTO {

    @NotNull(message = "消息ID不能为空")
    private Long messageId;

    @NotBlank(message = "订阅方appKey不能为空")
    private String subAppKey;
}
