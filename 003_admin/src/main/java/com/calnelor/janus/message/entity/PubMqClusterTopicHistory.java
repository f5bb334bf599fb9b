/*
 * Records a business's cluster, topic and rate-limit settings as they were before a change. It
 * mirrors the matching Pub fields for the primary and backup cluster, and createdTime stamps when
 * the snapshot was taken.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

import java.util.Date;

/**
 * 业务的集群/topic 配置变更历史（变更前的配置）
 */
@Data
public class PubMqClusterTopicHistory {
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    private String env;
    private String appKey;
    private String pubCode;
    private String mqClusterCode;
    private String topicName;
    private String mqType;
    private String mqClusterCodeB;
    private String topicNameB;
    private String mqTypeB;
    private Integer permitsPerSecond;
    private Date createdTime;
}
