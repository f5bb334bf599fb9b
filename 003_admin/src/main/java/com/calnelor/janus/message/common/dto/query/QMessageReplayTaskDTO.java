/*
 * Optional filters for listing replay tasks by name, subscriber, business and status.
 */
package com.calnelor.janus.message.common.dto.query;

import lombok.Data;

/**
 * 回放任务查询条件
 */
@Data
public class QMessageReplayTaskDTO {

    private String name;

    private String subAppKey;

    private String pubCode;

    private Integer status;
}
