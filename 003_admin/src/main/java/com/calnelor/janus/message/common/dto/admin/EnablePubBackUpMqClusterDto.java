/*
 * Request to switch the backup MQ cluster on or off for one appKey and pubCode.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 启用/停用业务的备份集群
 */
@Data
public class EnablePubBackUpMqClusterDto {
    private String appKey;
    private String pubCode;
    private boolean enabled;
}
