/*
 * Adds one attribute-name and attribute-value rule to a subscription; all three fields must be
 * non-blank.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 订阅的一条规则
 */
@Data
public class SubscriptionRuleAddDTO {
    @NotBlank(message = "订阅ID不能为空")
    private String subscriptionTagId;
    @NotBlank(message = "属性名不能为空")
    private String attrName;
    @NotBlank(message = "属性值不能为空")
    private String attrValue;
}
