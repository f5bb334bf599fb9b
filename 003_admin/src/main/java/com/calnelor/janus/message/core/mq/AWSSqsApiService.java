/*
 * Implements MQApiService for SQS by creating a queue named after the topic and returning its URL.
 * It uses the injected SqsClient and ignores serialNumber and connectionConfigJson, so the queue
 * is created wherever that client points.
 */
package com.calnelor.janus.message.core.mq;

import com.calnelor.janus.message.common.enums.MQTypeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.CreateQueueRequest;

/**
 * AWS SQS：topic 即同名队列
 */
@Service
public class AWSSqsApiService implements MQApiService {
    private static final Logger log = LoggerFactory.getLogger(AWSSqsApiService.class);

    @Autowired
    private SqsClient sqsClient;

    @Override
    public String getMqType() {
        return MQTypeEnum.AWS_SQS.getCode();
    }

    /** CreateQueue 对已存在的同名队列直接返回其 URL */
    @Override
    public Object openTopic(String topicName, Integer serialNumber, String connectionConfigJson) {
        // The result is the URL rather than a created-or-existing flag, so callers cannot tell
        // from it whether the queue is new.
        String queueUrl = sqsClient.createQueue(CreateQueueRequest.builder().queueName(topicName).build()).queueUrl();
        log.info("sqs queue [{}] opened: {}", topicName, queueUrl);
        return queueUrl;
    }
}
