/*
 * One subscription in one env: the subscribing app subAppKey receives the business identified by
 * pubAppKey and pubCode. isLock uses 1 for locked and 0 for enabled.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

/**
 * 订阅关系：订阅应用订阅某个业务
 */
@Data
public class SubscriptionTag {
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    private String env;
    private String subAppKey;
    private String pubAppKey;
    private String pubCode;
    /** 1 锁定，0 启用 */
    private Integer isLock;
    private Integer isValid;
}
