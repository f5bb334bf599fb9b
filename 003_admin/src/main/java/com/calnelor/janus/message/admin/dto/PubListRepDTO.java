package com.calnelor.janus.message.admin.dto;

import com.calnelor.janus.message.entity.Pub;

import java.util.List;

import lombok.Data;

/**
 * pub表扩展添加环境的简单属性
 *
 */
@Data
public class PubListRepDTO extends Pub {
    /**
     * 环境
     */
    private String env;
    /** 备mq集群是否启用的描述 */
    private String backupMqClusterEnabledStr;
    /**
     * 名称
     */
    private List<String> attrNames;
}
