/*
 * One message attribute name that a publisher business exposes, keyed by appKey and pubCode.
 * SubscriptionRule.attrName refers to these names.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

/**
 * 业务的消息属性（订阅规则可用的字段）
 */
@Data
public class PubAttr {
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    private String appKey;
    private String pubCode;
    private String attrName;
    private Integer isValid;
}
