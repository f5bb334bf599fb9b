/*
 * Links a filter rule, by filterRuleId, into a process set as one node.
 */
package com.calnelor.janus.message.common.dto.admin;

import java.time.Instant;

import lombok.Data;

/**
 * 流程中的过滤规则节点
 */
@Data
public class ProcessFilterDTO {
    private String id;
    private String processSetId;
    private Integer processSeq;
    private String filterRuleId;
    private Instant createdTime;
}
