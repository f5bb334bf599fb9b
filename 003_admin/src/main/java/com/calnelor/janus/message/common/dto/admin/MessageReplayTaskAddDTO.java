/*
 * Request to create a replay task. When validated, it rejects a blank name, subAppKey or pubCode
 * and any missing time, using the messages shown. Nothing here compares startTime with endTime.
 */
package com.calnelor.janus.message.common.dto.admin;

import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 新增回放任务：把 pub 在时间段内的消息重新投递给订阅方
 */
@Data
public class MessageReplayTaskAddDTO {

    @NotBlank(message = "任务名称不能为空")
    private String name;

    @NotBlank(message = "订阅方appKey不能为空")
    private String subAppKey;

    @NotBlank(message = "pubCode不能为空")
    private String pubCode;

    @NotNull(message = "开始时间不能为空")
    private Date startTime;

    @NotNull(message = "结束时间不能为空")
    private Date endTime;
}
