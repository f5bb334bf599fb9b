/*
 * Describes one topic queue on the cluster named by mqClusterCode. serialNumber is a global
 * sequence used to name subscription groups, and isLock uses 1 for disabled and 0 for enabled.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

/**
 * mq集群topic队列
 */
@Data
public class MqClusterTopicQueue {
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    private String name;
    private String mqClusterCode;
    /** 全局序号，用于订阅组命名 */
    private Integer serialNumber;
    private String remark;
    /** 1 禁用，0 启用 */
    private Integer isLock;
}
