/*
 * One official account with its appid, display name, secret, message verification token and
 * encryption key.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;

import lombok.Data;

/**
 * 公众号账号
 */
@Data
public class WxAccount implements Serializable {

    /**
     * Generated by the database on insert (IdType.AUTO).
     */
    @TableId(type = IdType.AUTO)
    private Long id;
    /** 公众号appid */
    private String appid;
    /** 公众号名称 */
    private String name;
    /** 公众号密钥 */
    private String secret;
    /** 消息校验token */
    private String token;
    /** 消息加解密密钥 */
    private String aesKey;
}
