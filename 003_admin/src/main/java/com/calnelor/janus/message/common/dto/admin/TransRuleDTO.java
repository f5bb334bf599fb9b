/*
 * Binds a transformation rule; ruleJson must be non-blank, while name and remark are optional.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 转换规则
 */
@Data
public class TransRuleDTO {
    private String id;
    private String name;
    /** 转换规则：目标字段到 JsonPath 的映射（JSON） */
    @NotBlank(message = "转换规则不能为空")
    private String ruleJson;
    private String remark;
}
