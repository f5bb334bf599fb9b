/*
 * Optional filters for listing subscriptions; any field may be null.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 订阅查询条件
 */
@Data
public class QuerySubTagDto {
    private String subAppKey;
    private String pubAppKey;
    private String pubCode;
    private String env;
}
