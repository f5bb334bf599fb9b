package com.calnelor.janus.message.core.mq;

/**
 * MQ 管理接口，每种 MQ 类型一个实现
 */
public interface MQApiService {

    /** MQTypeEnum 的 code */
    String getMqType();

    /** 在集群（连接配置 JSON）上创建/启用该 topic */
    Object openTopic(String topicName, Integer serialNumber, String connectionConfigJson) throws Exception;
}
