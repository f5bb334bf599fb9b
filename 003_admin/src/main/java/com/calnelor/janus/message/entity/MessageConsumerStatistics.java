/*
 * Maps one row of message_consumer_statistics, holding daily pull and acknowledgement counts per
 * subscribing app and pubCode. Because of callSuper = true, equality also compares the fields
 * inherited from BaseEntity.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 每日消息消费量（拉取、回执）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("message_consumer_statistics")
public class MessageConsumerStatistics extends BaseEntity {

    private Date statDate;

    private String subAppKey;

    private String pubCode;

    private Integer pullCount;

    private Integer ackCount;

    private Date createdTime;
}
