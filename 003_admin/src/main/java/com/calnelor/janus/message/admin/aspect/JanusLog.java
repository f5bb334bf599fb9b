/*
 * Operation log record for the integration platform. Lombok @Data generates getters, setters,
 * equals, hashCode and toString for every field.
 */
package com.calnelor.janus.message.admin.aspect;

import lombok.Data;

/**
 * 发往集成平台的操作日志
 */
@Data
public class JanusLog {
    private String ip;
    /** 集成平台令牌，作为 token 请求头发送 */
    private String token;
    private String menuUrl;
    /** 类名.方法名 */
    private String method;
    private String menuName;
    private String operation;
    /** 请求参数 JSON */
    private String params;
    private String response;
    /** 执行时长(毫秒) */
    private long time;
}
