/*
 * Maps one row of message_statistics, holding how many messages one publishing app sent under one
 * pubCode on statDate. Equality includes the BaseEntity fields because of callSuper = true.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 每日消息发送量
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("message_statistics")
public class MessageStatistics extends BaseEntity {

    private Date statDate;

    private String pubAppKey;

    private String pubCode;

    private Integer messageCount;

    private Date createdTime;
}
