/*
 * Links a tag rule, by tagRuleId, into a process set as one node.
 */
package com.calnelor.janus.message.common.dto.admin;

import java.time.Instant;

import lombok.Data;

/**
 * 流程中的标签规则节点
 */
@Data
public class ProcessTagDTO {
    private String id;
    private String processSetId;
    private Integer processSeq;
    private String tagRuleId;
    private Instant createdTime;
}
