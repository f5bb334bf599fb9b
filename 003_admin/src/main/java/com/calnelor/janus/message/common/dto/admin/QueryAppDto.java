/*
 * Optional filters for listing apps; any field may be null.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 应用查询条件
 */
@Data
public class QueryAppDto {
    private String appKey;
    private String env;
    private String appType;
    private String remark;
}
