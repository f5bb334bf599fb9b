/*
 * Request to add an MQ cluster, giving its code, name, MQ type and connection settings as a JSON
 * string.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 新增MQ集群
 */
@Data
public class MqClusterAddDTO {
    private String code;
    private String name;
    private String mqType;
    /** 连接配置 JSON */
    private String connectionConfig;
}
