/*
 * Binds a business's MQ routing: primary cluster, topic and MQ type plus messageSource are all
 * required, with an optional rate and attribute names.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import java.util.List;

import lombok.Data;

/**
 * 业务的集群、topic与属性配置
 */
@Data
public class PubConfigDTO {
    /** 业务ID */
    @NotBlank(message = "ID不能为空")
    private String id;
    @NotBlank(message = "集群不能为空")
    private String mqClusterCode;
    @NotBlank(message = "topic不能为空")
    private String topicName;
    @NotBlank(message = "MQ类型不能为空")
    private String mqType;
    /**
     * The B cluster, topic and type are not validated, so they may all be null.
     */
    private String mqClusterCodeB;
    private String topicNameB;
    private String mqTypeB;
    @NotBlank(message = "消息来源不能为空")
    private String messageSource;
    private Integer permitsPerSecond;
    private List<String> attrNames;
}
