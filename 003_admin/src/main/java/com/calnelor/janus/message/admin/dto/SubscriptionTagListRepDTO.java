/*
 * Subscription tag extended with environment, MQ cluster code and RocketMQ topic name for list
 * views; Lombok generates the accessors, and the Swagger annotations document the fields.
 */
package com.calnelor.janus.message.admin.dto;

import com.calnelor.janus.message.entity.SubscriptionTag;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class SubscriptionTagListRepDTO extends SubscriptionTag {
    @ApiModelProperty("环境")
    private String env;
    /** 所属MQ集群 */
    @ApiModelProperty("MQ集群编码")
    private String mqClusterCode;
    @ApiModelProperty("RocketMQ的topicName")
    private String topicName;
}
