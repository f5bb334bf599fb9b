/*
 * Maps one row of message_replay_detail, recording one message that a replay task put on the
 * queue. taskId identifies the task, messageId the message, and subAppKey, pubCode and businessNo
 * identify the subscription and the publisher's number.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 回放任务放入队列的每条消息
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("message_replay_detail")
public class MessageReplayDetail extends BaseEntity {

    private String taskId;

    private Long messageId;

    private String subAppKey;

    private String pubCode;

    private String businessNo;

    private Date createdTime;
}
