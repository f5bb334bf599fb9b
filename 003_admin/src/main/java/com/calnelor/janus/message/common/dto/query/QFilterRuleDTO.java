/*
 * Optional filters for listing filter rules.
 */
package com.calnelor.janus.message.common.dto.query;

import lombok.Data;

/**
 * 过滤规则查询条件
 */
@Data
public class QFilterRuleDTO {
    private String appKey;
    private String pubCode;
    private String name;
}
