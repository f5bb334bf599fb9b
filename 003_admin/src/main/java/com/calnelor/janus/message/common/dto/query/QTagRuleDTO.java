/*
 * Optional filters for listing tag rules.
 */
package com.calnelor.janus.message.common.dto.query;

import lombok.Data;

/**
 * 标签规则查询条件
 */
@Data
public class QTagRuleDTO {
    private String projectId;
    private String requestName;
}
