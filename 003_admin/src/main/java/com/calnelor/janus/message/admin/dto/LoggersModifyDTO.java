package com.calnelor.janus.message.admin.dto;

import lombok.Data;

/**
 * 日志级别修改
 */
@Data
public class LoggersModifyDTO {
    /** admin 或 portal */
    private String platform;
    /** logger 名称 */
    private String className;
    /** 日志级别，如 DEBUG、INFO */
    private String level;
}
