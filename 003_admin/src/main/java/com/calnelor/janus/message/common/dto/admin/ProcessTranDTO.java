/*
 * Links a transformation rule, by transRuleId, into a process set as one node.
 */
package com.calnelor.janus.message.common.dto.admin;

import java.time.Instant;

import lombok.Data;

/**
 * 流程中的转换规则节点
 */
@Data
public class ProcessTranDTO {
    private String id;
    private String processSetId;
    private Integer processSeq;
    private String transRuleId;
    private Instant createdTime;
}
