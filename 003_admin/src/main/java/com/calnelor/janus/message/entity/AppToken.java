/*
 * Maps an application's credential row: key, secret, issued token, callback URL and environment,
 * with lock and validity flags.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

import java.time.Instant;

/**
 * 应用令牌（每个环境一行，appKey 带 -ENV 后缀）
 */
@Data
public class AppToken {
    /**
     * ASSIGN_ID lets MyBatis-Plus fill the id on insert when none is set.
     */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 应用类型，见 AppTypeEnum */
    private String appType;
    private String appKey;
    private String remark;
    private String env;
    private String appSecret;
    /** JWT 访问令牌 */
    private String appToken;
    private String creator;
    private String callbackUrl;
    /** 1 锁定，0 启用 */
    private Integer isLock;
    /** 1 有效 */
    private Integer isValid;
    private Instant modifiedTime;
}
