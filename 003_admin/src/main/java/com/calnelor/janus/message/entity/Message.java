/*
 * Maps one row of the message table, marked read-only, holding a message that the app in appKey
 * published under pubCode, with its body and the publisher's own business number.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 消息总线服务端保存的已发布消息（只读）
 */
@Data
@TableName("message")
public class Message {

    /**
     * The database assigns this id on insert (IdType.AUTO), so it stays null on a new object until
     * it has been saved.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 发布方 appKey */
    private String appKey;

    private String pubCode;

    /** 第三方（业务方）消息编号 */
    private String businessNo;

    private String content;

    private Date createdTime;
}
