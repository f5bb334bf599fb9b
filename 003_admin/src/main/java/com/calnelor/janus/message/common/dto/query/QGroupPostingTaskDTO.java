/*
 * Optional filters for listing group posting tasks.
 */
package com.calnelor.janus.message.common.dto.query;

import lombok.Data;

/**
 * 群发任务查询条件
 */
@Data
public class QGroupPostingTaskDTO {

    private String name;

    private String channel;

    private Integer status;
}
