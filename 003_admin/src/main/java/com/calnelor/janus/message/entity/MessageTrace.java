/*
 * Maps one row of message_trace, marked read-only. One message yields separate rows for its
 * publish, pull and acknowledgement, linked by messageId and businessNo, and appKey changes
 * meaning with action.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 消息轨迹：发布、拉取、回执各一行（只读）
 */
@Data
@TableName("message_trace")
public class MessageTrace {

    /**
     * Database-generated on insert (IdType.AUTO).
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private Long messageId;

    private String businessNo;

    private String pubCode;

    /** 执行动作的应用：PUB 为发布方，SUB/ACK 为订阅方 */
    private String appKey;

    /** PUB / SUB / ACK */
    private String action;

    private String remark;

    private Date createdTime;
}
