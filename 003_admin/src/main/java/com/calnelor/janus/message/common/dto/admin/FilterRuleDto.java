/*
 * Filter rule for an appKey and pubCode, holding its conditions in filterRuleDTOS. Times are
 * stored as Instants and isLock is an Integer flag.
 */
package com.calnelor.janus.message.common.dto.admin;

import java.time.Instant;
import java.util.List;

import lombok.Data;

/**
 * 接口过滤规则及其条件树
 */
@Data
public class FilterRuleDto {
    private String id;
    private String appKey;
    private String pubCode;
    private String name;
    private String remark;
    private Integer isLock;
    private Instant createdTime;
    private Instant modifiedTime;
    private List<SubFilterRuleDTO> filterRuleDTOS;
}
