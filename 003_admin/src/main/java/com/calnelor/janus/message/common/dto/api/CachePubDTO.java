/*
 * Holds one business's routing as cached in memory: primary cluster, topic and type, a B set, a
 * flag kept as text, and a rate.
 */
package com.calnelor.janus.message.common.dto.api;

import lombok.Data;

/**
 * 本地缓存中的业务路由配置
 */
@Data
public class CachePubDTO {
    private String appKey;
    private String pubCode;
    private String mqClusterCode;
    private String topicName;
    private String mqType;
    private String mqClusterCodeB;
    private String topicNameB;
    private String mqTypeB;
    private String backupMqClusterEnabled;
    private Integer permitsPerSecond;
}
