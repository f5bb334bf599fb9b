/*
 * Describes one MQ cluster, identified by code, with its broker type and a JSON connection
 * configuration. With no @TableName, the table name follows MyBatis-Plus naming for the class, and
 * a null id is filled in by MyBatis-Plus on insert (ASSIGN_ID).
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

/**
 * MQ 集群
 */
@Data
public class MqCluster {
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    private String code;
    private String name;
    /** 见 MQTypeEnum */
    private String mqType;
    /** 连接配置 JSON */
    private String connectionConfig;
    private Integer isValid;
}
