/*
 * Carries a new topic queue for the cluster named by mqClusterCode, with a name and remark.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 新增集群topic队列
 */
@Data
public class MqClusterTopicQueueAddDTO {
    private String mqClusterCode;
    private String name;
    private String remark;
}
