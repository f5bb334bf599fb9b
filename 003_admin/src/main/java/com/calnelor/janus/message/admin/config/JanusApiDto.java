package com.calnelor.janus.message.admin.config;

import lombok.Data;

/**
 * Janus 接口配置
 */
@Data
public class JanusApiDto {
    /** 接口路径，拼接在 janus.host 之后 */
    private String action;
}
