/*
 * Carries the rule list for one subscription, located by a required id; rules may be null or
 * empty.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import com.calnelor.janus.message.entity.SubscriptionRule;

import java.util.List;

import lombok.Data;

/**
 * 订阅规则配置：覆盖该订阅在所有环境的规则
 */
@Data
public class SubscriptionTagConfigDTO {
    /** 订阅ID */
    @NotBlank(message = "ID不能为空")
    private String id;
    private List<SubscriptionRule> rules;
}
