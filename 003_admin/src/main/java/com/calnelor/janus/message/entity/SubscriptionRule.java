/*
 * One attribute condition of a subscription. A SubscriptionTag receives only messages whose
 * attrName attribute equals attrValue.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

/**
 * 订阅规则：订阅只接收属性值匹配的消息
 */
@Data
public class SubscriptionRule {
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    private String subscriptionTagId;
    /** 业务属性名（PubAttr.attrName） */
    private String attrName;
    private String attrValue;
}
