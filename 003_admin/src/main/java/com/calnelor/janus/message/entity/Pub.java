/*
 * One publisher business for one env, keyed by appKey and pubCode. It holds a primary cluster and
 * topic and an optional backup cluster and topic with their MQ types, plus lock and validity
 * flags, delay settings and a per-second rate limit. warnThreshold carries the JSON array that
 * ThresholdConfigCache.verificationThreshold checks, and a blank value means the defaults apply.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

/**
 * 业务（发布方）配置，每个环境一行
 */
@Data
public class Pub {
    /**
     * Filled in by MyBatis-Plus on insert when null (ASSIGN_ID).
     */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    private String env;
    private String appKey;
    private String pubCode;
    /** 消息体示例 */
    private String messageStruct;
    private String description;
    private String messageSource;
    /** 积压告警阈值 JSON：[{"code","value"}] */
    private String warnThreshold;
    /** 主集群 */
    private String mqClusterCode;
    private String topicName;
    private String mqType;
    /** 备集群 */
    private String mqClusterCodeB;
    /**
     * The topic and MQ type of the backup cluster named by mqClusterCodeB, read together with
     * backupMqClusterEnabled.
     */
    private String topicNameB;
    private String mqTypeB;
    /** 备集群是否启用，"1" 启用 */
    private String backupMqClusterEnabled;
    /** 1 锁定，0 启用 */
    private Integer isLock;
    private Integer isValid;
    /** 是否延迟消息 */
    private Integer delayMsg;
    /** 延迟单位 */
    private String delayUnit;
    /** 延迟时长 */
    private Integer delayPeriod;
    /** 限流：每秒许可数 */
    private Integer permitsPerSecond;
}
