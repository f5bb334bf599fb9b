/*
 * Maps one row of message_replay_task. A task covers either the window from startTime to endTime
 * or, when messageId is set, a single message, and content optionally replaces the original body.
 * status and execFlag hold integer codes of the two enums named in their comments, and
 * messageCount tracks how many messages were queued.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 消息回放任务：把 pub 在时间段内（或单个）的消息重新放入该订阅方的 Redis 回放队列
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("message_replay_task")
public class MessageReplayTask extends BaseEntity {

    private String name;

    private String subAppKey;

    private String pubCode;

    private Date startTime;

    private Date endTime;

    /** 单个消息回放时的消息 ID */
    private Long messageId;

    /** 修改后回放的消息内容，为空时用原内容 */
    private String content;

    /** ReplayTaskStatusEnum */
    private Integer status;

    /** ReplayExecFlagEnum */
    private Integer execFlag;

    /** 已放入队列的消息数 */
    private Integer messageCount;

    private Date createdTime;

    private Date modifiedTime;
}
