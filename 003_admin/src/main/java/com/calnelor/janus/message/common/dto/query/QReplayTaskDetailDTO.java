/*
 * Optional filters for listing details of one replay task.
 */
package com.calnelor.janus.message.common.dto.query;

import lombok.Data;

/**
 * 回放明细查询条件
 */
@Data
public class QReplayTaskDetailDTO {

    private String taskId;

    private Long messageId;
}
