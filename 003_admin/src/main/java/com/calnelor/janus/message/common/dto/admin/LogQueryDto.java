package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 系统日志查询条件
 */
@Data
public class LogQueryDto {
    /** 操作人 */
    private String username;
    /** 操作，模糊匹配 */
    private String operation;
}
