/*
 * Shape of the connection config stored for an Aliyun RocketMQ cluster: endpoint, key pair, region
 * and instance.
 */
package com.calnelor.janus.message.common.dto.mq;

import lombok.Data;

/**
 * 阿里云 RocketMQ 集群的连接配置（mq_cluster.connection_config）
 */
@Data
public class AliyunRocketMQConnectionConfigDTO {
    /** HTTP 接入点 */
    private String accountEndpoint;
    private String accessKey;
    private String secretKey;
    private String regionId;
    private String instanceId;
}
