/*
 * Optional filters for listing businesses; any field may be null.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 业务查询条件
 */
@Data
public class QueryPubDto {
    private String appKey;
    private String pubCode;
    private String env;
    private String description;
    private String mqClusterCode;
}
