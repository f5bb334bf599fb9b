/*
 * Carries an update to a cluster topic queue; only its remark can change, located by id.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 修改集群topic队列
 */
@Data
public class MqClusterTopicQueueModifyDTO {
    private String id;
    private String remark;
}
