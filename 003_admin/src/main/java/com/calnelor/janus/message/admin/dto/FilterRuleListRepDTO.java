package com.calnelor.janus.message.admin.dto;

import com.calnelor.janus.message.entity.FilterRule;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 过滤规则列表项，加上应用的环境
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FilterRuleListRepDTO extends FilterRule {
    /** 环境 */
    private String env;
}
