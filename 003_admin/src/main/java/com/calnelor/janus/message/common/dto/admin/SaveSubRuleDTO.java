/*
 * Carries all rules of one subscription in one request; subscriptionTagId must be non-blank, while
 * rules may be null or empty.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import com.calnelor.janus.message.entity.SubscriptionRule;

import java.util.List;

import lombok.Data;

/**
 * 保存一个订阅的全部规则
 */
@Data
public class SaveSubRuleDTO {
    @NotBlank(message = "订阅ID不能为空")
    private String subscriptionTagId;
    private List<SubscriptionRule> rules;
}
