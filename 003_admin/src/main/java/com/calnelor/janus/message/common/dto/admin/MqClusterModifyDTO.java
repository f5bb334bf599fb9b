/*
 * Carries the editable fields of an MQ cluster, located by id, for an update request.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 修改MQ集群
 */
@Data
public class MqClusterModifyDTO {
    private String id;
    private String name;
    private String mqType;
    private String connectionConfig;
}
