/*
 * Maps one message channel per environment: its code, display name, API URL and lock flag.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

/**
 * 消息渠道，每个环境一行
 */
@Data
public class Channel {
    /**
     * Without a preset id, MyBatis-Plus assigns one on insert.
     */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    private String env;
    private String code;
    private String name;
    private String apiUrl;
    /** 1 禁用，0 启用 */
    private Integer isLock;
}
