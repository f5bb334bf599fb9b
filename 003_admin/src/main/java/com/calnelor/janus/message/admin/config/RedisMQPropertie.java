/*
 * Binds redis.mq.remove-cache-topic-name into removeCacheTopicName; Lombok supplies the getter and
 * setter.
 */
package com.calnelor.janus.message.admin.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "redis.mq")
@Data
public class RedisMQPropertie {
    private String removeCacheTopicName;
}
