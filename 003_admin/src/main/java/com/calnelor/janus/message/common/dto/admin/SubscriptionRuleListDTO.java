/*
 * Flat list row joining a subscription rule with its subscription's app keys and pubCode for
 * display.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 订阅规则列表项
 */
@Data
public class SubscriptionRuleListDTO {
    private String ruleId;
    private String subscriptionTagId;
    private String subAppKey;
    private String pubAppKey;
    private String pubCode;
    private String attrName;
    private String attrValue;
}
